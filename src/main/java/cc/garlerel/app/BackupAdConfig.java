/*
 * Holds a second set of ad settings: an app ID, replaceable reward, splash and feed position IDs,
 * and fixed load limits, all in static fields. The `instance` objects let callers reach these
 * values through getters and setters. Every instance shares the same static state, so a value set
 * through one instance is seen through all of them and by any direct field access.
 */
package cc.garlerel.app;

/**
 * 备用广告配置
 */
public final class BackupAdConfig {

    /**
     * 是否开启调试模式
     */
    public static final boolean debugMode = false;

    /**
     * 实例
     */
    public static final BackupAdConfig instance = new BackupAdConfig();

    /**
     * 应用ID
     */
    public static String appId = "YOUR_BACKUP_APP_ID";

    /**
     * 获取应用ID
     */
    public final String getAppId() {
        // Reads the static field, so this returns the last value set through any instance, or the
        // initial value if none was set.
        return appId;
    }

    /**
     * 设置应用ID
     */
    public final void setAppId(String appId) {
        // Writes the class-wide field without any check, so null or an empty string is stored
        // exactly as given.
        BackupAdConfig.appId = appId;
    }

    /**
     * 备份广告加载配置
     */
    public static final class BackupLoadConfig {

        /**
         * 广告加载超时时间（秒）
         */
        public static final int TIMEOUT_SECONDS = 10;

        /**
         * A compile-time constant like TIMEOUT_SECONDS, so callers that read it have the value
         * inlined, and a change needs those callers recompiled too.
         */
        public static final int MAX_RETRY_COUNT = 15;

        /**
         * 单例实例
         */
        public static final BackupLoadConfig instance = new BackupLoadConfig();
    }

    /**
     * 备份广告位ID
     */
    public static final class BackupAdPositionIds {

        /**
         * 历史遗留激励广告位ID
         */
        public static final String LEGACY_REWARD_ID = "YOUR_LEGACY_AD_ID";

        /**
         * 默认激励广告位ID
         */
        public static final String DEFAULT_REWARD_ID = "YOUR_BACKUP_REWARD_AD_ID";

        /**
         * 历史遗留开屏广告位ID
         */
        public static final String LEGACY_SPLASH_ID = "YOUR_LEGACY_AD_ID";

        /**
         * 默认开屏广告位ID
         */
        public static final String DEFAULT_SPLASH_ID = "YOUR_BACKUP_SPLASH_AD_ID";

        /**
         * 历史遗留信息流广告位ID
         */
        public static final String LEGACY_FEED_ID = "YOUR_LEGACY_FEED_AD_ID";

        /**
         * 默认信息流广告位ID
         */
        public static final String DEFAULT_FEED_ID = "YOUR_BACKUP_FEED_AD_ID";

        /**
         * 单例实例
         */
        public static final BackupAdPositionIds instance = new BackupAdPositionIds();

        /**
         * 支持动态替换的激励广告位ID
         */
        public static String rewardAdId = DEFAULT_REWARD_ID;

        /**
         * 支持动态替换的开屏广告位ID
         */
        public static String splashAdId = DEFAULT_SPLASH_ID;

        /**
         * 支持动态替换的信息流广告位ID
         */
        public static String feedAdId = DEFAULT_FEED_ID;

        /**
         * 获取信息流广告位ID（支持动态替换）
         */
        public final String getFeedAdId() {
            // Returns the replaceable field, which starts as DEFAULT_FEED_ID and afterwards holds
            // whatever setFeedAdId last stored.
            return feedAdId;
        }

        /**
         * 获取激励广告位ID（支持动态替换）
         */
        public final String getRewardAdId() {
            return rewardAdId;
        }

        /**
         * 获取开屏广告位ID（支持动态替换）
         */
        public final String getSplashAdId() {
            return splashAdId;
        }

        /**
         * 设置信息流广告位ID（供远程配置调用）
         */
        public final void setFeedAdId(String feedAdId) {
            // Replaces the ID for every caller at once because the field is static;
            // DEFAULT_FEED_ID itself is final and unchanged, so the default stays available for
            // restoring.
            BackupAdPositionIds.feedAdId = feedAdId;
        }

        /**
         * 设置激励广告位ID（供远程配置调用）
         */
        public final void setRewardAdId(String rewardAdId) {
            BackupAdPositionIds.rewardAdId = rewardAdId;
        }

        /**
         * 设置开屏广告位ID（供远程配置调用）
         */
        public final void setSplashAdId(String splashAdId) {
            // Like the other two setters, this stores the value unchecked and shared class-wide,
            // so null reaches whoever reads getSplashAdId next.
            BackupAdPositionIds.splashAdId = splashAdId;
        }
    }
}
