/*
 * Initializes GDTAdSdk with the AppId from BackupAdConfig, tracking progress in two static flags.
 * init sets the channel, calls initWithoutStart and then start, and marks initialized. started
 * becomes true only when GdtStartListener reports success, so the two flags can disagree.
 */
package app.ads;

import android.content.Context;
import android.util.Log;

import cc.garlerel.app.BackupAdConfig;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

import org.jetbrains.annotations.NotNull;

/**
 * 优量汇广告 SDK 状态管理器
 * 管理 GDT SDK 的初始化状态
 */
public final class GdtSdkState {

    @NotNull
    public static final GdtSdkState INSTANCE = new GdtSdkState();

    @NotNull
    public static final String TAG = "GDTAdsManager";

    public static boolean initialized = false;
    public static boolean started = false;

    /**
     * 初始化优量汇广告 SDK
     */
    public final void init(@NotNull Context context) {
        if (initialized) {
            Log.d(TAG, "优量汇广告SDK已初始化，跳过重复初始化");
            return;
        }

        try {
            // 1. 设置渠道号
            GlobalSetting.setChannel(1);

            // 2. 初始化 SDK
            GDTAdSdk.initWithoutStart(context, BackupAdConfig.instance.getAppId());
            // initialized is set as soon as start has been requested, before the listener reports.
            // isInitialized can therefore be true while isStarted is still false, or stays false
            // after a failure.
            GDTAdSdk.start(new GdtStartListener());
            
            initialized = true;
            Log.i(TAG, "优量汇广告SDK初始化成功");
        } catch (Exception e) {
            Log.e(TAG, "优量汇广告SDK初始化失败", e);
        }
    }

    /**
     * GDT SDK 启动监听器
     */
    public static final class GdtStartListener implements GDTAdSdk.OnStartListener {
        @Override
        public void onStartSuccess() {
            started = true;
            Log.i(TAG, "优量汇广告SDK初始化并启动成功");
        }

        @Override
        public void onStartFailed(Exception e) {
            // A failed start leaves started false, and init will not retry it, because it returns
            // early once initialized is true.
            Log.e(TAG, "优量汇广告SDK启动失败: " + (e != null ? e.getMessage() : null));
        }
    }

    /**
     * 检查 SDK 是否已初始化
     */
    public final boolean isInitialized() {
        return initialized;
    }

    /**
     * 检查 SDK 是否已启动
     */
    public final boolean isStarted() {
        return started;
    }
}
