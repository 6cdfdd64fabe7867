/*
 * Calls HwAds.init and records success in a static flag, so that later calls only log and return.
 * A thrown exception is logged and leaves the flag false, which allows a retry.
 */
package app.ads;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.ads.HwAds;

import org.jetbrains.annotations.NotNull;

/**
 * 华为广告SDK管理器：负责SDK初始化
 */
public final class HuaweiAdsManager {

    @NotNull
    public static final HuaweiAdsManager INSTANCE = new HuaweiAdsManager();

    @NotNull
    public static final String TAG = "HuaweiAdsManager";

    public static boolean initialized = false;

    /**
     * 初始化华为广告SDK
     */
    public final void init(@NotNull Context context) {
        if (initialized) {
            Log.d(TAG, "华为广告SDK已初始化，跳过重复初始化");
            return;
        }

        try {
            // 初始化华为广告SDK
            HwAds.init(context);
            initialized = true;
            Log.i(TAG, "华为广告SDK初始化成功");
        } catch (Exception e) {
            Log.e(TAG, "华为广告SDK初始化失败", e);
        }
    }

    /**
     * 检查SDK是否已初始化
     */
    public final boolean isInitialized() {
        return initialized;
    }

    /**
     * 获取SDK版本号
     */
    @NotNull
    public final String getVersion() {
        // Returns a fixed literal instead of querying the SDK, so it has to be kept in step with
        // the library dependency by hand.
        return "ads-lite:13.4.83.301";
    }
}
