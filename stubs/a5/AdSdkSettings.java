// Stand-in for the CSJ ad SDK's init settings: app id, app name, debug and personal recommendation.
package a5;

public final class AdSdkSettings {
    final String appId;
    final String appName;
    final boolean debug;
    final boolean personalRecommend;

    AdSdkSettings(SettingsBuilder builder) {
        appId = builder.appId;
        appName = builder.appName;
        debug = builder.debug;
        personalRecommend = builder.personalRecommend;
    }

    public static final class SettingsBuilder {
        private String appId;
        private String appName;
        private boolean debug;
        private boolean personalRecommend;

        public SettingsBuilder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public SettingsBuilder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public SettingsBuilder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public SettingsBuilder personalRecommend(boolean personalRecommend) {
            this.personalRecommend = personalRecommend;
            return this;
        }

        public AdSdkSettings build() {
            return new AdSdkSettings(this);
        }
    }
}
