// Stand-in for the mediation host's logger: writes what it is given to the Android log.
package com.byazt.mt;

import android.util.Log;

public final class Logger {
    public static final String TAG = "Mediation";

    public static void i(Throwable t) {
        Log.i(TAG, String.valueOf(t), t);
    }
}
