/*
 * Brings up CsjSdk in two stages, init and then startSdk, each guarded by a static flag so that
 * repeated calls only log and return. init builds AdSdkSettings from the AppId held by
 * CSJPAdConfig and calls startSdk only after CsjSdk.init succeeds. started is set only from the
 * callback passed to CsjSdk.start. updateConfig forwards a remote config map to the same
 * CSJPAdConfig instance.
 */
package app.ads;

import a5.AdSdkSettings;
import a5.CsjSdk;

import android.content.Context;
import android.util.Log;

import cc.garlerel.app.CSJPAdConfig;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 穿山甲广告管理器：负责SDK初始化、启动与配置查询
 */
public final class CsjAdsManager {

    @NotNull
    public static final CsjAdsManager INSTANCE = new CsjAdsManager();

    @NotNull
    public static final String TAG = "CSJPAdsManager";

    public static boolean initialized = false;
    public static boolean started = false;

    /**
     * 初始化穿山甲SDK
     */
    public final void init(@NotNull Context context, boolean isDebug) {
        // If CsjSdk.init threw on an earlier call, initialized is still false, so this call
        // retries.
        if (initialized) {
            Log.d(TAG, "穿山甲广告SDK已初始化，跳过重复初始化");
            return;
        }

        try {
            // 1. 构建SDK配置
            AdSdkSettings settings = new AdSdkSettings.SettingsBuilder()
                    .appId(CSJPAdConfig.instance.getAppId()) // 从配置获取AppId
                    .appName("世界书") // 应用名称
                    .debug(isDebug)
                    .personalRecommend(true)
                    .build();

            // 2. 初始化SDK
            CsjSdk.init(context, settings);
            // This flag is set before startSdk runs, so a failed start leaves initialized true and
            // later init calls return early; to retry, call startSdk directly.
            initialized = true;
            Log.i(TAG, "穿山甲广告SDK初始化成功，AppId: " + CSJPAdConfig.instance.getAppId());

            // 3. 启动SDK
            startSdk();
        } catch (Exception e) {
            Log.e(TAG, "穿山甲广告SDK初始化失败", e);
        }
    }

    /**
     * 启动SDK
     */
    public final void startSdk() {
        if (started) {
            Log.d(TAG, "穿山甲广告SDK已启动");
            return;
        }

        // started changes only inside this callback, so each call to startSdk made before the
        // callback fires calls CsjSdk.start again.
        CsjSdk.start(new CsjSdk.SdkInitCallback() {
            @Override
            public void onSuccess() {
                started = true;
                Log.i(TAG, "穿山甲广告SDK启动成功，isSdkReady: " + CsjSdk.isSdkReady());
            }

            @Override
            public void onFailure(int code, String msg) {
                started = false;
                Log.e(TAG, "穿山甲广告SDK启动失败: code=" + code + ", msg=" + msg);
            }
        });
    }

    /**
     * 检查SDK是否已初始化
     */
    public final boolean isInitialized() {
        return initialized;
    }

    /**
     * 检查SDK是否就绪
     */
    public final boolean isSdkReady() {
        // Asks the SDK directly instead of reading the local flags.
        return CsjSdk.isSdkReady();
    }

    /**
     * 处理远程配置更新
     */
    public final void updateConfig(@NotNull Map<String, ? extends Object> config) {
        CSJPAdConfig.instance.applyRemoteConfig(config);
        Log.i(TAG, "穿山甲广告配置已更新: " + config);
    }
}
