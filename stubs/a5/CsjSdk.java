// Stand-in for the CSJ ad SDK's entry class (a() the ad manager, i() isSdkReady):
// init keeps the settings, start succeeds once they hold an app id (the SDK is then ready) and fails
// otherwise; the result arrives on the main looper. The ad manager creates the ad loaders, which show their
// ads over an activity: for any other context it gives none.
package a5;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class CsjSdk {
    private static final AdManager AD_MANAGER = new AdManager();
    private static AdSdkSettings settings;
    private static boolean ready;

    public interface SdkInitCallback {
        void onSuccess();

        void onFailure(int code, String msg);
    }

    public static final class AdManager {
        public y_2 createAdNative(Context context) {
            return context instanceof Activity ? new y_2(context) : null;
        }

        /**
         * A fixed text, unlike the CSJ SDK, which gives its own version.
         */
        public String getSDKVersion() {
            return "stand-in";
        }
    }

    public static void init(Context context, AdSdkSettings settings) {
        CsjSdk.settings = settings;
    }

    public static void start(SdkInitCallback callback) {
        boolean hasAppId = settings != null && settings.appId != null && !settings.appId.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (hasAppId) {
                ready = true;
                callback.onSuccess();
            } else {
                callback.onFailure(4000, "no app id");
            }
        });
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static AdManager getAdManager() {
        return AD_MANAGER;
    }
}
