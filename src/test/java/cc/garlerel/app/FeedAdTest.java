package cc.garlerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import adconfig.AdConfigServer;

import android.view.ViewGroup;

import app.ad.feed.FeedAdManager;
import app.ad.feed.GDTExpressFeedAdService;

import io.flutter.plugin.common.MethodCall;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedAdTest {
    static final String UNIFIED = "cc.garlerel.app/unified_ads";

    private AdConfigServer server;
    private DartSide app;

    @Before
    public void launchWithConsent() throws Exception {
        server = new AdConfigServer();
        // Each test starts with consent given and the SDKs started.
        app = DartSide.launchWithConsent(server);
    }

    @After
    public void restore() {
        // Pools and the feed platform are static and outlive the test. They are emptied and put
        // back to gdt so the next test starts clean.
        FeedAdManager.INSTANCE.destroyAll();
        GDTExpressFeedAdService.INSTANCE.destroyAllAds();
        app.call(UNIFIED, "setFeedPlatform", Map.of("platform", "gdt"));
        server.close();
    }

    /** Preloads two ads on the platform and takes both: the pool is then empty. */
    private String[] preloadTwoAndTakeThem(String platform) {
        app.call(UNIFIED, "setFeedPlatform", Map.of("platform", platform));
        // A count of 2 loads two ads, and the wait lets both loads finish before they are taken.
        assertEquals(true, app.call(UNIFIED, "preloadFeedAds", Map.of("codeId", "f1", "width", 360, "count", 2)).value);
        DartSide.waitFor(20);
        String first = (String) app.call(UNIFIED, "getFeedAdId", null).value;
        String second = (String) app.call(UNIFIED, "getFeedAdId", null).value;
        assertNotEquals(first, second);
        // A third take from the empty pool fails with NO_AD instead of answering an id.
        assertEquals("NO_AD", app.call(UNIFIED, "getFeedAdId", null).errorCode);
        return new String[] {first, second};
    }

    private Map<?, ?> heightSent(int viewId, String adId) {
        // Each view has its own channel, named by its view id.
        List<MethodCall> calls = app.received("cc.garlerel.app/feed_ad_detail_" + viewId);
        assertEquals("onAdHeightChanged", calls.get(0).method);
        Map<?, ?> arguments = (Map<?, ?>) calls.get(0).arguments;
        assertEquals(adId, arguments.get("adId"));
        // The height arrives as a Float, and a positive one shows the ad was measured.
        assertTrue((Float) arguments.get("height") > 0);
        return arguments;
    }

    /** Flutter drops the view, as on a scroll away, and makes a new one for the same ad; answers its id. */
    private int disposeAndShowAgain(int viewId, String viewType, Object arguments, String adId) {
        // Disposing the view must not destroy the ad: a new view shows the same ad and reports its
        // height again.
        app.activity.getFlutterEngine().getPlatformViewsController().disposePlatformView(viewId);
        int again = app.view(viewType, arguments);
        DartSide.waitFor(20);
        heightSent(again, adId);
        return again;
    }

    @Test
    public void csjpAdsAreHandedOutShownInTheirViewAndDestroyed() {
        String[] ids = preloadTwoAndTakeThem("csjp");
        // The csjp view takes the bare ad id as its arguments; the gdt view takes a map.
        int viewId = app.view("feed_ad_view", ids[0]);
        DartSide.waitFor(20);
        heightSent(viewId, ids[0]);
        disposeAndShowAgain(viewId, "feed_ad_view", ids[0], ids[0]);

        assertEquals(true, app.call(UNIFIED, "destroyFeedAd", Map.of("adId", ids[0])).value);
        // Two ads were taken and one destroyed, so one stays active.
        assertEquals(1, FeedAdManager.INSTANCE.getActiveCount());
        assertEquals("INVALID_PARAMS", app.call(UNIFIED, "destroyFeedAd", Map.of()).errorCode);
        // Without width and count the preload is refused.
        assertEquals("INVALID_PARAMS", app.call(UNIFIED, "preloadFeedAds", Map.of("codeId", "f1")).errorCode);
    }

    @Test
    public void gdtAdsAreHandedOutShownInTheirViewAndAClosedOneIsReported() {
        String[] ids = preloadTwoAndTakeThem("gdt");
        Map<String, Object> arguments = Map.of("adId", ids[0], "width", 360.0);
        int viewId = app.view("gdt_feed_ad_view", arguments);
        DartSide.waitFor(20);
        heightSent(viewId, ids[0]);
        // The reassigned id matters because the close is reported on the new view's channel.
        viewId = disposeAndShowAgain(viewId, "gdt_feed_ad_view", arguments, ids[0]);

        ViewGroup adView = GDTExpressFeedAdService.INSTANCE.getActiveAd(ids[0]);
        // Clicking the ad view's second child closes the ad.
        adView.getChildAt(1).performClick();
        DartSide.waitFor(20);
        List<MethodCall> calls = app.received("cc.garlerel.app/feed_ad_detail_" + viewId);
        // The height call comes first, so the close is the second call.
        assertEquals("onAdClosed", calls.get(1).method);
        assertEquals(Map.of("adId", ids[0]), calls.get(1).arguments);
        // The closed ad leaves the active set, and only ids[1] remains.
        assertEquals(1, GDTExpressFeedAdService.INSTANCE.getActiveCount());

        assertEquals(true, app.call(UNIFIED, "destroyFeedAd", Map.of("adId", ids[1])).value);
        assertEquals(0, GDTExpressFeedAdService.INSTANCE.getActiveCount());
        assertEquals("INVALID_PARAMS", app.call(UNIFIED, "destroyFeedAd", Map.of()).errorCode);
    }
}
