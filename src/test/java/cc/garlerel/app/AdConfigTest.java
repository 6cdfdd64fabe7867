package cc.garlerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import adconfig.AdConfigServer;

import app.ads.GdtSdkState;
import app.splash.SplashAdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
    private AdConfigServer server;

    @Before
    public void serveConfigWithConsent() throws Exception {
        server = new AdConfigServer();
        // Points the config fetch at the local server.
        System.setProperty("adconfig.url", server.url());
        DartSide.agreeToPrivacyPolicy();
        // Cleared so that launchAndFetch waits for the callback of this launch, not one left by an
        // earlier test.
        SplashAdManager.showCallback = null;
        // Every platform starts at gdt, so a test can tell whether the config changed it.
        UnifiedAdsChannel.INSTANCE.setSplashPlatform("gdt");
        UnifiedAdsChannel.INSTANCE.setFeedPlatform("gdt");
        UnifiedAdsChannel.INSTANCE.setRewardPlatform("gdt");
    }

    @After
    public void stopServer() {
        server.close();
    }

    /** Launches with consent and waits until the overlay loads an ad, which ends every fetch. */
    private void launchAndFetch() {
        DartSide app = DartSide.launch();
        assertTrue(GdtSdkState.INSTANCE.isInitialized());
        assertEquals(true, app.call("cc.garlerel.app/splash_ad", "isAdStillShowing", null).value);
        DartSide.waitUntil(() -> SplashAdManager.showCallback != null);
        assertNotNull(SplashAdManager.showCallback);
    }

    @Test
    public void configSetsThePlatformsAndIdsAndPreloadsOnItsSplashPlatform() {
        server.serve(200, "{\"data\":{\"splashPlatform\":\"csjp\",\"feedPlatform\":\"csjp\",\"rewardPlatform\":\"huawei\","
                + "\"platforms\":{\"csjp\":{\"appId\":\"c1\",\"splashAdId\":\"c2\",\"rewardAdId\":\"c3\",\"feedAdId\":\"c4\"},"
                + "\"gdt\":{\"appId\":\"g1\",\"splashAdId\":\"g2\",\"rewardAdId\":\"g3\",\"feedAdId\":\"\"}}}}");
        // Read before the fetch, for the check on the empty gdt feedAdId below.
        String gdtFeed = BackupAdConfig.BackupAdPositionIds.instance.getFeedAdId();
        launchAndFetch();
        assertEquals("csjp", UnifiedAdsChannel.INSTANCE.getSplashPlatform());
        assertEquals("csjp", UnifiedAdsChannel.INSTANCE.getFeedPlatform());
        assertEquals("huawei", UnifiedAdsChannel.INSTANCE.getRewardPlatform());
        // The splash manager follows the config's splashPlatform and preloads on it.
        assertEquals("csjp", SplashAdManager.INSTANCE.getPlatform());
        assertEquals("csjp", SplashAdManager.preloadPlatform);
        assertEquals("c1", CSJPAdConfig.instance.getAppId());
        assertEquals("c2", CSJPAdConfig.AdPositionIds.instance.getSplashAdId());
        assertEquals("c4", CSJPAdConfig.AdPositionIds.instance.getFeedAdId());
        assertEquals("g1", BackupAdConfig.instance.getAppId());
        assertEquals("g3", BackupAdConfig.BackupAdPositionIds.instance.getRewardAdId());
        // An empty id never clears the one already set.
        assertEquals(gdtFeed, BackupAdConfig.BackupAdPositionIds.instance.getFeedAdId());
    }

    @Test
    public void aConfigWithoutDataChangesNothing() {
        // A body without a data key.
        server.serve(200, "{\"code\":0}");
        // Set after serving and before launch; the asserts below show the fetch left them.
        UnifiedAdsChannel.INSTANCE.setSplashPlatform("csjp");
        UnifiedAdsChannel.INSTANCE.setRewardPlatform("csjp");
        launchAndFetch();
        assertEquals("csjp", UnifiedAdsChannel.INSTANCE.getRewardPlatform());
        assertEquals("csjp", UnifiedAdsChannel.INSTANCE.getSplashPlatform());
    }

    @Test
    public void aFailedFetchStillLoadsAnAd() {
        // An error status is ignored even though its body carries data, so rewardPlatform stays
        // gdt.
        server.serve(500, "{\"data\":{\"rewardPlatform\":\"csjp\"}}");
        launchAndFetch();
        // Cleared between launches so each wait sees the callback of its own launch.
        SplashAdManager.showCallback = null;
        server.serve(200, "not json");
        launchAndFetch();
        SplashAdManager.showCallback = null;
        // A request that reaches no server, the third kind of failure.
        System.setProperty("adconfig.url", "https://localhost:1/api/v1/ad/config");
        launchAndFetch();
        // None of the three failures changed the platform set before the test.
        assertEquals("gdt", UnifiedAdsChannel.INSTANCE.getRewardPlatform());
    }
}
