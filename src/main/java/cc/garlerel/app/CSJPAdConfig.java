/*
 * Keeps the main ad network's app ID, reward, splash and feed position IDs, and server-side reward
 * verification settings in static fields with local defaults. applyRemoteConfig lets a remote
 * key-value map overwrite them: it looks up six fixed keys and forwards each non-null value to the
 * matching setter. The outer position-ID getters delegate to AdPositionIds, so they and the nested
 * getters always read the same state. The remaining nested classes only hold fixed load, timeout
 * and feature-switch constants, which the remote map cannot change.
 */
package cc.garlerel.app;

import java.util.Map;

/**
 * 广告位ID管理类
 *
 * 应用ID及各广告位ID使用本地默认值，可通过 applyRemoteConfig() 用远程配置覆盖。
 */
public final class CSJPAdConfig {

    /**
     * 实例
     */
    public static final CSJPAdConfig instance = new CSJPAdConfig();

    /**
     * 应用ID（运行时可通过远程配置更新）
     */
    public static String appId = "YOUR_CSJ_APP_ID";

    /**
     * 获取当前使用的应用ID
     */
    public final String getAppId() {
        return appId;
    }

    /**
     * 设置应用ID
     */
    public final void setAppId(String appId) {
        CSJPAdConfig.appId = appId;
    }

    /**
     * 获取开屏广告位ID
     */
    public final String getSplashAdId() {
        // Delegates to AdPositionIds, so this returns whatever applyRemoteConfig or setSplashAdId
        // last stored, or the nested default.
        return AdPositionIds.instance.getSplashAdId();
    }

    /**
     * 获取激励广告位ID
     */
    public final String getRewardAdId() {
        return AdPositionIds.instance.getRewardAdId();
    }

    /**
     * 获取信息流广告位ID
     */
    public final String getFeedAdId() {
        return AdPositionIds.instance.getFeedAdId();
    }

    /**
     * 设置远程配置
     */
    public final void applyRemoteConfig(Map<String, ? extends Object> config) {
        // Each key is applied on its own: a map holding only splashAdId changes that ID and
        // nothing else. A missing key and a key mapped to null are treated alike and keep the
        // current value. The map itself must not be null.
        Object appIdValue = config.get("appId");
        if (appIdValue != null) {
            // The cast throws ClassCastException when the value is not a String, and the method
            // stops there, so every key checked after it is left unapplied.
            appId = (String) appIdValue;
        }
        Object splashAdIdValue = config.get("splashAdId");
        if (splashAdIdValue != null) {
            // Goes through the nested setter, so the new ID is seen by both getSplashAdId methods
            // at once.
            AdPositionIds.instance.setSplashAdId((String) splashAdIdValue);
        }
        Object rewardAdIdValue = config.get("rewardAdId");
        if (rewardAdIdValue != null) {
            AdPositionIds.instance.setRewardAdId((String) rewardAdIdValue);
        }
        Object feedAdIdValue = config.get("feedAdId");
        if (feedAdIdValue != null) {
            AdPositionIds.instance.setFeedAdId((String) feedAdIdValue);
        }
        Object ssvEnabledValue = config.get("ssvEnabled");
        if (ssvEnabledValue != null) {
            // The value must be a Boolean object, which is unboxed for the boolean setter. Any
            // other type, such as the string "true", throws ClassCastException here, and ssvUrl is
            // then not applied.
            SsvConfig.instance.setSsvEnabled((Boolean) ssvEnabledValue);
        }
        Object ssvUrlValue = config.get("ssvUrl");
        if (ssvUrlValue != null) {
            SsvConfig.instance.setSsvUrl((String) ssvUrlValue);
        }
    }

    /**
     * 广告位ID管理
     */
    public static final class AdPositionIds {

        /**
         * 单例实例
         */
        public static final AdPositionIds instance = new AdPositionIds();

        /**
         * 默认开屏广告位ID
         */
        public static String splashAdId = "YOUR_SPLASH_AD_ID";

        /**
         * 默认激励广告位ID（穿山甲激励广告位）
         */
        public static String rewardAdId = "YOUR_REWARD_AD_ID";

        /**
         * 默认信息流广告位ID（穿山甲信息流）
         */
        public static String feedAdId = "YOUR_FEED_AD_ID";

        /**
         * 获取信息流广告位ID
         */
        public final String getFeedAdId() {
            return feedAdId;
        }

        /**
         * 获取激励广告位ID
         */
        public final String getRewardAdId() {
            return rewardAdId;
        }

        /**
         * 获取开屏广告位ID
         */
        public final String getSplashAdId() {
            return splashAdId;
        }

        /**
         * 设置信息流广告位ID（由远程配置调用）
         */
        public final void setFeedAdId(String feedAdId) {
            AdPositionIds.feedAdId = feedAdId;
        }

        /**
         * 设置激励广告位ID（由远程配置调用）
         */
        public final void setRewardAdId(String rewardAdId) {
            AdPositionIds.rewardAdId = rewardAdId;
        }

        /**
         * 设置开屏广告位ID（由远程配置调用）
         */
        public final void setSplashAdId(String splashAdId) {
            AdPositionIds.splashAdId = splashAdId;
        }
    }

    /**
     * 服务端奖励验证配置
     */
    public static final class SsvConfig {

        /**
         * 单例实例
         */
        public static final SsvConfig instance = new SsvConfig();

        /**
         * Starts enabled; only setSsvEnabled, including a call through the ssvEnabled remote key,
         * changes it.
         */
        public static boolean ssvEnabled = true;

        /**
         * The default verification endpoint, replaced by the ssvUrl remote key or by setSsvUrl.
         */
        public static String ssvUrl = "https://www.app.example/ad/ssv";

        public final String getSsvUrl() {
            return ssvUrl;
        }

        public final boolean isSsvEnabled() {
            return ssvEnabled;
        }

        public final void setSsvUrl(String ssvUrl) {
            SsvConfig.ssvUrl = ssvUrl;
        }

        public final void setSsvEnabled(boolean ssvEnabled) {
            SsvConfig.ssvEnabled = ssvEnabled;
        }
    }

    /**
     * 广告加载配置
     */
    public static final class AdLoadConfig {

        /**
         * 广告加载超时时间（秒）
         */
        public static final int TIMEOUT_SECONDS = 10;

        /**
         * Fixed at compile time. applyRemoteConfig does not reach this class or TimeoutConfig and
         * FeatureFlags, so changing them needs a rebuild.
         */
        public static final int MAX_RETRY_COUNT = 15;

        /**
         * 单例实例
         */
        public static final AdLoadConfig instance = new AdLoadConfig();
    }

    /**
     * 时间常量配置
     */
    public static final class TimeoutConfig {

        /**
         * 默认超时时间（毫秒）
         */
        public static final int TIMEOUT_MILLIS = 5000;

        /**
         * 默认是否启用缓存
         */
        public static final boolean CACHE_ENABLED = true;

        /**
         * 单例实例
         */
        public static final TimeoutConfig instance = new TimeoutConfig();
    }

    /**
     * 特性开关
     */
    public static final class FeatureFlags {

        /**
         * 是否启用开屏广告
         */
        public static final boolean ENABLE_SPLASH_AD = false;

        /**
         * 是否启用激励广告
         */
        public static final boolean ENABLE_REWARD_AD = true;

        /**
         * 是否启用信息流广告
         */
        public static final boolean ENABLE_FEED_AD = false;

        /**
         * 单例实例
         */
        public static final FeatureFlags instance = new FeatureFlags();
    }
}
