/*
 * Groups constant ad-slot identifiers, feature flags and retry/timeout limits into nested holder
 * classes. Each holder exposes an INSTANCE singleton, in the style of an object declaration.
 * getTestAdUnitId maps a slot key string to one of the test identifiers in TestUnitIds; the other
 * nested classes only hold constants.
 */
package app.ads;

import org.jetbrains.annotations.NotNull;

/**
 * 统一管理各场景广告位 ID
 */
public final class AdSlotIds {
    /** 测试模式开关 */
    public static final boolean TEST_MODE = true;

    @NotNull
    public static final AdSlotIds INSTANCE = new AdSlotIds();

    // ---------- 测试广告位 ID ----------
    public static final class TestUnitIds {
        @NotNull
        public static final String SPLASH_ID = "testq6zq98hecj";
        @NotNull
        public static final String BANNER_ID = "testw6vs28auh3";
        @NotNull
        public static final String INTERSTITIAL_ID = "testb4znbuh3n2";
        /** 默认测试位 */
        @NotNull
        public static final String DEFAULT_SLOT_ID = "testx9dtjwj8hp";

        @NotNull
        public static final TestUnitIds INSTANCE = new TestUnitIds();
    }

    /** 按广告位类型返回测试广告位 ID，其余类型返回默认测试位 */
    @NotNull
    public final String getTestAdUnitId(@NotNull String slotKey) {
        // Matching is exact and case-sensitive, so "reward_video", "Splash" or any unlisted key
        // falls through to DEFAULT_SLOT_ID. A null key throws NullPointerException, because a
        // string switch calls hashCode first.
        switch (slotKey) {
            case "splash":
                return TestUnitIds.SPLASH_ID;
            case "banner":
                return TestUnitIds.BANNER_ID;
            case "interstitial":
                return TestUnitIds.INTERSTITIAL_ID;
            case "reward_video":
            default:
                return TestUnitIds.DEFAULT_SLOT_ID;
        }
    }

    /** 开关常量 */
    public static final class FeatureFlags {
        public static final boolean ENABLED_FLAG = true;
        public static final boolean DISABLED_FLAG = false;

        @NotNull
        public static final FeatureFlags INSTANCE = new FeatureFlags();
    }

    /** 重试与超时参数 */
    public static final class Thresholds {
        public static final int TIMEOUT_SECONDS = 15;
        public static final int RETRY_LIMIT = 10;

        @NotNull
        public static final Thresholds INSTANCE = new Thresholds();
    }
}
