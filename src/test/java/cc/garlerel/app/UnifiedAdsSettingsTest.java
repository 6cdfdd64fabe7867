/*
 * Checks that the unified channel's settings calls write through. Each platform reads back through
 * its matching getter and through SplashAdManager, and each platform config lands in the ad config
 * singletons. An unclaimed gdt reward still reaches Dart on the gdt channel.
 */
package cc.garlerel.app;

import static org.junit.Assert.assertEquals;

import app.splash.SplashAdManager;

import io.flutter.plugin.common.MethodCall;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnifiedAdsSettingsTest {
    static final String UNIFIED = "cc.garlerel.app/unified_ads";

    @Test
    public void platformsAreSetAndReadBackAndAMissingOneMeansGdt() {
        DartSide app = DartSide.launch();
        // The empty kind covers setPlatform and getPlatform themselves, next to the splash, feed
        // and reward variants.
        for (String kind : new String[] {"", "Splash", "Feed", "Reward"}) {
            assertEquals(true, app.call(UNIFIED, "set" + kind + "Platform", Map.of("platform", "csjp")).value);
            assertEquals("csjp", app.call(UNIFIED, "get" + kind + "Platform", null).value);
        }
        assertEquals("csjp", SplashAdManager.INSTANCE.getPlatform());
        // A call without a platform argument sets the splash platform to gdt.
        app.call(UNIFIED, "setSplashPlatform", Map.of());
        assertEquals("gdt", app.call(UNIFIED, "getSplashPlatform", null).value);
        assertEquals("gdt", SplashAdManager.INSTANCE.getPlatform());
        // The reward platform outlives the test, so it is set back to gdt.
        app.call(UNIFIED, "setRewardPlatform", Map.of("platform", "gdt"));
    }

    @Test
    public void platformConfigsReachTheAdConfigs() {
        DartSide app = DartSide.launch();
        // SSV is disabled first, so the true read below shows that setCsjpConfig turned it on.
        CSJPAdConfig.SsvConfig.instance.setSsvEnabled(false);
        assertEquals(true, app.call(UNIFIED, "setCsjpConfig", Map.of("appId", "ca", "splashAdId", "cs",
                "rewardAdId", "cr", "feedAdId", "cf", "ssvUrl", "https://ssv.example/cb")).value);
        assertEquals("ca", CSJPAdConfig.instance.getAppId());
        assertEquals("cs", CSJPAdConfig.AdPositionIds.instance.getSplashAdId());
        assertEquals("cr", CSJPAdConfig.AdPositionIds.instance.getRewardAdId());
        assertEquals("cf", CSJPAdConfig.AdPositionIds.instance.getFeedAdId());
        assertEquals(true, CSJPAdConfig.SsvConfig.instance.isSsvEnabled());
        assertEquals("https://ssv.example/cb", CSJPAdConfig.SsvConfig.instance.getSsvUrl());

        // setGdtConfig is given no feedAdId, so the feed slot must stay as it was.
        String feed = BackupAdConfig.BackupAdPositionIds.instance.getFeedAdId();
        app.call(UNIFIED, "setGdtConfig", Map.of("appId", "ga", "splashAdId", "gs", "rewardAdId", "gr"));
        assertEquals("ga", BackupAdConfig.instance.getAppId());
        assertEquals("gs", BackupAdConfig.BackupAdPositionIds.instance.getSplashAdId());
        assertEquals("gr", BackupAdConfig.BackupAdPositionIds.instance.getRewardAdId());
        assertEquals(feed, BackupAdConfig.BackupAdPositionIds.instance.getFeedAdId());
    }

    @Test
    public void unclaimedGdtRewardsReachDartOnTheGdtChannel() {
        DartSide app = DartSide.launch();
        // Called directly, with no reward ad shown through the channel.
        GdtRewardAdManager.notifyReward(true);
        List<MethodCall> calls = app.received("cc.garlerel.app/gdt_ads");
        assertEquals("onRewardVerify", calls.get(0).method);
        assertEquals(Map.of("isValid", true), calls.get(0).arguments);
    }
}
