// Stand-in for the GDT ad SDK's GDTAdSdk: keeps the app id it is given and starts once it has one; the
// start result arrives on the main looper.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class GDTAdSdk {
    private static String appId;

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String appId) {
        GDTAdSdk.appId = appId;
    }

    public static void start(OnStartListener listener) {
        boolean hasAppId = appId != null && !appId.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (hasAppId) {
                listener.onStartSuccess();
            } else {
                listener.onStartFailed(new IllegalStateException("no app id"));
            }
        });
    }
}
