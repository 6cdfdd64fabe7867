// Stand-in for the Huawei ads SDK's HwAds: init starts the SDK (its app id comes with the app itself);
// until then ads fail to load.
package com.huawei.hms.ads;

import android.content.Context;

public final class HwAds {
    private static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
