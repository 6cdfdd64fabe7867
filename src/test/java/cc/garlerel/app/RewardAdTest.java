/*
 * Drives the reward ad through the unified ads channel as Dart would, once per platform, and
 * checks what Dart is told back. Each test launches the app with consent against a local ad-config
 * server; afterwards the reward platform is set back to gdt and the server is closed. The managers
 * keep their state in static fields, which the tests read and set directly. Slot ids that a test
 * changes are restored in finally blocks, because the config objects outlive the test.
 */
package cc.garlerel.app;

import static org.junit.Assert.assertEquals;

import adconfig.AdConfigServer;

import huawei.HuaweiRewardAdManager;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardAdTest {
    static final String UNIFIED = "cc.garlerel.app/unified_ads";

    private AdConfigServer server;
    private DartSide app;

    @Before
    public void launchWithConsent() throws Exception {
        server = new AdConfigServer();
        app = DartSide.launchWithConsent(server);
    }

    @After
    public void restore() {
        // The reward platform outlives the test, so it is set back to gdt, the platform a missing
        // one means.
        app.call(UNIFIED, "setRewardPlatform", Map.of("platform", "gdt"));
        server.close();
    }

    /**
     * Collects the arguments of every onRewardAdResult call since launch, in order, so later
     * checks in a test also see earlier results.
     */
    private List<Object> results() {
        List<Object> results = new ArrayList<>();
        for (MethodCall call : app.received(UNIFIED)) {
            if (call.method.equals("onRewardAdResult")) {
                results.add(call.arguments);
            }
        }
        return results;
    }

    /** Loads with a user id, shows, and answers what Dart heard; the shown ad is used up. */
    private List<Object> loadAndShow(String platform) {
        app.call(UNIFIED, "setRewardPlatform", Map.of("platform", platform));
        assertEquals(true, app.call(UNIFIED, "loadRewardAd", Map.of("userId", "u1")).value);
        // The load call answers at once; the 20 ms on the looper's clock let its callbacks land
        // before the loaded state is read.
        DartSide.waitFor(20);
        assertEquals(true, app.call(UNIFIED, "isRewardAdLoaded", null).value);
        assertEquals(true, app.call(UNIFIED, "showRewardAd", null).value);
        DartSide.waitFor(20);
        // Showing uses the ad up, so nothing counts as loaded afterwards.
        assertEquals(false, app.call(UNIFIED, "isRewardAdLoaded", null).value);
        return results();
    }

    @Test
    public void gdtRewardReachesDartAndANewUserIdDropsTheLoadedAd() {
        assertEquals(List.of(Map.of("success", true)), loadAndShow("gdt"));
        assertEquals("u1", GdtRewardAdManager.userId);
        app.call(UNIFIED, "preloadRewardAd", null);
        DartSide.waitFor(20);
        // A new user id drops the ad that the preload just fetched.
        assertEquals(true, app.call(UNIFIED, "updateRewardAdUserId", Map.of("userId", "u2")).value);
        assertEquals("u2", GdtRewardAdManager.userId);
        assertEquals(false, app.call(UNIFIED, "isRewardAdLoaded", null).value);

        // The slot id set by the config is the one loaded: an empty one fills nothing.
        String slot = BackupAdConfig.BackupAdPositionIds.instance.getRewardAdId();
        // setGdtConfig writes this slot id into the shared BackupAdPositionIds, hence the restore
        // in finally.
        app.call(UNIFIED, "setGdtConfig", Map.of("rewardAdId", ""));
        try {
            app.call(UNIFIED, "loadRewardAd", Map.of("userId", "u2"));
            DartSide.waitFor(20);
            assertEquals(false, app.call(UNIFIED, "isRewardAdLoaded", null).value);
        } finally {
            BackupAdConfig.BackupAdPositionIds.instance.setRewardAdId(slot);
        }

        // A shown ad closed before its reward reports false.
        GdtRewardAdManager.showPending = true;
        new GdtRewardAdManager.GdtRewardAdListener().onADClose();
        // The first entry is still the earlier show's success; the second comes from the close.
        assertEquals(List.of(Map.of("success", true), Map.of("success", false)), results());
    }

    @Test
    public void csjpRewardReachesDartAndAFailedLoadAfterAShowRequestReportsFalse() {
        assertEquals(List.of(Map.of("success", true)), loadAndShow("csjp"));
        assertEquals("u1", RewardAdService.userId);

        String slot = CSJPAdConfig.AdPositionIds.instance.getRewardAdId();
        // With an empty slot id no load can succeed, so the show below finds nothing ready and
        // answers false; the failed load left behind reports false to Dart after the wait.
        CSJPAdConfig.AdPositionIds.instance.setRewardAdId("");
        try {
            app.call(UNIFIED, "updateRewardAdUserId", Map.of("userId", "u2"));
            assertEquals(false, app.call(UNIFIED, "showRewardAd", null).value);
            DartSide.waitFor(20);
        } finally {
            CSJPAdConfig.AdPositionIds.instance.setRewardAdId(slot);
        }
        assertEquals(List.of(Map.of("success", true), Map.of("success", false)), results());
        // The user id is updated even though the load under it failed.
        assertEquals("u2", RewardAdService.userId);
    }

    @Test
    public void csjpReloadsAnExpiredAdOnShowAndAShowWithoutAValidRewardReportsFalse() {
        app.call(UNIFIED, "setRewardPlatform", Map.of("platform", "csjp"));
        app.call(UNIFIED, "loadRewardAd", Map.of("userId", "u1"));
        DartSide.waitFor(20);
        // Past the half hour the SDK no longer holds the ad ready.
        RewardAdService.cachedAtMillis -= RewardAdService.CACHE_EXPIRY_MS + 1;
        RewardAdService.rewardAd.getMediationManager().destroy();
        // The show answers false but starts a reload, which counts as loaded once the 20 ms have
        // run.
        assertEquals(false, app.call(UNIFIED, "showRewardAd", null).value);
        DartSide.waitFor(20);
        assertEquals(true, app.call(UNIFIED, "isRewardAdLoaded", null).value);

        // What the SDK reports on a shown ad: an invalid reward; a skip, then the close, with no reward.
        RewardAdService.showRequested = true;
        RewardAdService.interactionCallback.g(false, 0, null);
        // showRequested is set before each sequence, and the two sequences give the two false
        // entries checked below.
        RewardAdService.showRequested = true;
        RewardAdService.interactionCallback.d();
        RewardAdService.interactionCallback.c();
        DartSide.waitFor(20);
        assertEquals(List.of(Map.of("success", false), Map.of("success", false)), results());
    }

    @Test
    public void huaweiRewardReachesDartAndAShowBeforeALoadLoadsWithoutShowing() {
        assertEquals(List.of(Map.of("success", true)), loadAndShow("huawei"));
        // With the shown ad used up, a show answers false and loads instead of showing, as the
        // loaded check and the unchanged result count confirm.
        assertEquals(false, app.call(UNIFIED, "showRewardAd", null).value);
        DartSide.waitFor(20);
        assertEquals(true, app.call(UNIFIED, "isRewardAdLoaded", null).value);
        app.call(UNIFIED, "updateRewardAdUserId", Map.of("userId", "u2"));
        // Read from the manager directly: the user id change has dropped the ad.
        assertEquals(false, HuaweiRewardAdManager.INSTANCE.isRewardAdLoaded());
        // Neither the show without a loaded ad nor the dropped ad sends a result to Dart.
        assertEquals(1, results().size());
    }

    @Test
    public void aRewardPlatformChangeLoadsTheNewPlatformsAd() {
        // Clears the cached ad, so the load checked below can only come from the platform change.
        RewardAdService.INSTANCE.reset();
        app.call(UNIFIED, "setRewardPlatform", Map.of("platform", "csjp"));
        // Polls until the ad is cached rather than waiting a fixed time.
        DartSide.waitUntil(() -> RewardAdService.INSTANCE.isCacheValid());
        assertEquals(true, app.call(UNIFIED, "isRewardAdLoaded", null).value);
    }

    @Test
    public void rewardCallsWithoutAnActivityAnswerNoActivity() {
        // Detaches the channel from its activity, so each reward call fails before reaching a
        // platform.
        UnifiedAdsChannel.INSTANCE.dispose();
        List<String> errors = new ArrayList<>();
        for (String platform : new String[] {"gdt", "csjp", "huawei"}) {
            UnifiedAdsChannel.INSTANCE.setRewardPlatform(platform);
            DartExecutor.Reply reply = new DartExecutor.Reply();
            // Called directly with a Reply, so the error code can be read without a live channel.
            UnifiedAdsChannel.INSTANCE.onFlutterMethodCall("loadRewardAd", Map.of("userId", "u"), reply);
            errors.add(reply.errorCode);
        }
        assertEquals(List.of("NO_ACTIVITY", "NO_ACTIVITY", "NO_ACTIVITY"), errors);
        UnifiedAdsChannel.INSTANCE.setRewardPlatform("gdt");
        // The disposed app is replaced by a fresh launch, so the call in restore has a working
        // channel.
        app = DartSide.launch();
    }
}
