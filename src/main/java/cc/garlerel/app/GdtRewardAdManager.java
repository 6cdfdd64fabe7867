/*
 * Manages one GDT rewarded video ad through static state shared by the singleton and its listener.
 * loadAd builds a new RewardVideoAD wired to a fresh listener, attaches server-side verification
 * when a user id is set, and starts loading; onADLoad then marks it loaded. showAd shows a loaded,
 * valid ad, or otherwise marks a show as pending, starts a load and returns false. The reward
 * callback gets true from onReward and false when a pending show ends through close, error or an
 * exception. By default that callback forwards to AdEventSink.
 */
package cc.garlerel.app;

import android.app.Activity;
import android.util.Log;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;

import app.ads.AdEventSink;
import app.ads.GdtSdkState;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * GDT 激励广告服务
 * 封装广点通（GDT）激励式视频广告，提供服务端验证以确保奖励真实性
 */
public final class GdtRewardAdManager {
    /**
     * All state below is static, so this instance and every listener read and write the same
     * single ad.
     */
    public static final GdtRewardAdManager INSTANCE = new GdtRewardAdManager();
    public static final String TAG = "GDTRewardAdService";

    // 服务端验证使用的用户ID
    public static String userId = "";

    // 激励广告对象
    public static RewardVideoAD rewardVideoAd;
    /**
     * True from the start of loadAd until onADLoad, onError or a load exception; while set,
     * further loadAd calls return early.
     */
    public static boolean loading = false;
    public static boolean loaded = false;
    public static Activity currentActivity;
    /**
     * Set by showAd and cleared by onReward, onADClose, onError or a failed load or show, so false
     * is reported only while a show request is outstanding.
     */
    public static boolean showPending = false;
    /**
     * Set when showAD is called and cleared on close or error; if still set at the next loadAd,
     * that call drops the old load state.
     */
    public static boolean shownOnce = false;  // 标记广告是否已展示过

    // 奖励回调（true=获得奖励, false=加载或展示失败）
    public static Function1<? super Boolean, Unit> rewardCallback = GdtRewardAdManager::notifyReward;

    /**
     * 监听器类
     */
    public static final class GdtRewardAdListener implements RewardVideoADListener {
        @Override
        public void onADLoad() {
            loading = false;
            loaded = true;
            // Stays null when no ad object exists yet.
            final Integer adType = rewardVideoAd != null ? rewardVideoAd.getRewardAdType() : null;
            Log.d(TAG, "========== 激励广告加载成功 ==========");
            Log.d(TAG, "广告是否有效: " + (rewardVideoAd != null ? rewardVideoAd.isValid() : null));
            Log.d(TAG, "广告类型: " + adType + " (0=视频, 1=互动)");
        }

        @Override
        public void onReward(Map<String, Object> map) {
            Log.d(TAG, "========== 激励广告奖励达成 ==========");
            Log.d(TAG, "奖励回调参数: " + map);
            if (map != null) {
                Object transId = map.get("transId");
                Log.d(TAG, "交易ID(TRANS_ID): " + transId);
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    Log.d(TAG, "奖励参数 - " + entry.getKey() + ": " + entry.getValue());
                }
            }
            showPending = false;
            if (rewardCallback != null) {
                rewardCallback.invoke(true);
            }
        }

        @Override
        public void onADShow() {
            Log.d(TAG, "========== 激励广告展示 ==========");
        }

        @Override
        public void onADExpose() {
            Log.d(TAG, "激励广告曝光");
        }

        @Override
        public void onADClick() {
            Log.d(TAG, "激励广告被点击");
        }

        @Override
        public void onVideoComplete() {
            Log.d(TAG, "激励广告视频播放完毕");
        }

        @Override
        public void onADClose() {
            Log.d(TAG, "========== 激励广告关闭 ==========");
            // Closing without a reward reports false; a close after onReward has already reported
            // true and cleared showPending.
            loaded = false;
            if (showPending && rewardCallback != null) {
                rewardCallback.invoke(false);
            }
            showPending = false;
            shownOnce = false;  // 重置展示标记
        }

        @Override
        public void onVideoCached() {
            Log.d(TAG, "激励广告视频缓存成功");
        }

        @Override
        public void onError(AdError error) {
            // Clearing both flags lets the next loadAd proceed instead of being skipped as loading
            // or loaded.
            loading = false;
            loaded = false;
            Log.e(TAG, "========== 激励广告出错 ==========");
            Log.e(TAG, "错误码: " + (error != null ? error.getErrorCode() : null));
            Log.e(TAG, "错误信息: " + (error != null ? error.getErrorMsg() : null));
            shownOnce = false;  // 重置展示标记
            // An error during a plain preload reports nothing; only a show that is waiting on this
            // ad gets false.
            if (showPending) {
                showPending = false;
                if (rewardCallback != null) {
                    rewardCallback.invoke(false);
                }
            }
        }
    }

    /**
     * 设置用户ID（服务端验证必填项）
     * @param userId 用户ID
     */
    public void setUserId(@NotNull String userId) {
        GdtRewardAdManager.userId = userId;
        Log.d(TAG, "设置用户ID: " + userId);
    }

    /**
     * 预加载激励广告
     * @param activity 当前 Activity
     */
    public void loadAd(@NotNull Activity activity) {
        // 如果广告已展示过，强制重新加载
        if (shownOnce) {
            Log.d(TAG, "广告已被展示过，强制重新加载");
            // Clearing loaded makes the already-loaded check below fail, so a new ad object is
            // built.
            loading = false;
            loaded = false;
            shownOnce = false;
        }

        // 检查 GDT SDK 是否就绪
        if (!GdtSdkState.INSTANCE.isStarted()) {
            Log.w(TAG, "GDT SDK尚未就绪，跳过加载（将由Flutter端重试）");
            return;
        }
        if (loading) {
            Log.d(TAG, "广告正在加载中，跳过重复加载");
            return;
        }
        // isValid is checked as well as the flag because a loaded ad can stop being valid.
        if (loaded && rewardVideoAd != null && rewardVideoAd.isValid()) {
            Log.d(TAG, "广告已加载完成，无需重新加载");
            return;
        }

        currentActivity = activity;
        loading = true;
        // loaded stays false until onADLoad fires on the listener created below.
        loaded = false;

        Log.d(TAG, "========== 开始加载激励广告 ==========");
        // The slot id is read at each load, so one set later by the config is used.
        Log.d(TAG, "广告位ID: " + BackupAdConfig.BackupAdPositionIds.instance.getRewardAdId());
        Log.d(TAG, "用户ID: " + userId);
        Log.d(TAG, "用户ID长度: " + userId.length());

        try {
            // 创建激励广告对象
            rewardVideoAd = new RewardVideoAD(
                    activity,
                    BackupAdConfig.BackupAdPositionIds.instance.getRewardAdId(),
                    new GdtRewardAdListener(),
                    true
            );

            // 设置服务端验证参数
            if (userId.length() > 0) {
                Log.d(TAG, "设置服务端验证参数，用户ID: " + userId);
                ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                        .setUserId(userId)
                        .build();
                if (rewardVideoAd != null) {
                    rewardVideoAd.setServerSideVerificationOptions(options);
                }
                Log.d(TAG, "服务端验证参数设置完成");
            } else {
                Log.w(TAG, "警告：用户ID为空，不会触发服务端验证！");
            }

            // 加载广告
            Log.d(TAG, "调用loadAD()加载广告...");
            if (rewardVideoAd != null) {
                rewardVideoAd.loadAD();
            }

        } catch (Exception e) {
            // loaded is already false from before the try, so only loading needs resetting.
            loading = false;
            Log.e(TAG, "加载激励广告异常", e);
            if (showPending) {
                showPending = false;
                if (rewardCallback != null) {
                    rewardCallback.invoke(false);
                }
            }
        }
    }

    /**
     * 展示激励广告
     * @param activity 当前 Activity
     * @return true 表示开始展示，false 表示未就绪或展示失败
     */
    public boolean showAd(@NotNull Activity activity) {
        currentActivity = activity;
        Log.d(TAG, "========== 请求显示激励广告 ==========");
        Log.d(TAG, "广告是否已加载: " + loaded);
        Log.d(TAG, "广告是否有效: " + (rewardVideoAd != null ? rewardVideoAd.isValid() : null));
        Log.d(TAG, "当前用户ID: " + userId);

        // Example: loaded is true but isValid returns false. showPending is set, and in loadAd
        // neither loading nor the valid-ad check stops it, so a new ad is built. The caller gets
        // false now and must call showAd again once the ad has loaded.
        if (!loaded || rewardVideoAd == null || !rewardVideoAd.isValid()) {
            Log.w(TAG, "广告未加载完成或已失效，无法显示，先尝试加载");
            showPending = true;
            loadAd(activity);
            return false;
        }

        Log.d(TAG, "调用showAD()展示广告...");
        // Set before showAD so the next loadAd rebuilds even if no close event arrives.
        shownOnce = true;  // 标记广告已展示过
        showPending = true;
        try {
            if (rewardVideoAd != null) {
                rewardVideoAd.showAD();
            }
            Log.d(TAG, "showAD()调用成功");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "展示激励广告异常", e);
            // shownOnce stays true here, so the next loadAd still rebuilds the ad.
            showPending = false;
            if (rewardCallback != null) {
                rewardCallback.invoke(false);
            }
            return false;
        }
    }

    /**
     * 广告是否已加载且可展示
     */
    public boolean isAdValid() {
        // Same three conditions showAd uses to decide whether it can show directly.
        return loaded && rewardVideoAd != null && rewardVideoAd.isValid();
    }

    /**
     * 设置奖励回调
     */
    public void setRewardCallback(@Nullable Function1<? super Boolean, Unit> callback) {
        rewardCallback = callback;
    }

    // 包装 AdEventSink 方法
    public static Unit notifyReward(boolean isValid) {
        // Returns Unit so this method fits the Function1 type of rewardCallback.
        AdEventSink.INSTANCE.notifyReward(isValid);
        return Unit.INSTANCE;
    }

    /**
     * 获取当前奖励回调
     */
    @Nullable
    public Function1<Boolean, Unit> getRewardCallback() {
        return (Function1<Boolean, Unit>) rewardCallback;
    }

    /**
     * 重置状态，允许重新加载广告
     */
    public void reset() {
        // Leaves userId, rewardCallback and shownOnce unchanged, and clears a pending show without
        // invoking the callback.
        loading = false;
        loaded = false;
        showPending = false;
        rewardVideoAd = null;
        currentActivity = null;
    }

    /**
     * 是否正在加载
     */
    public boolean isLoading() {
        return loading;
    }
}
