/*
 * Checks splash ads over the splash channel and through SplashAdManager and SplashAdOverlay: when
 * the overlay shows, how long an ad stays, what result Dart hears, and how preloads are reused or
 * fail. Before each test a local server serves the ad config at the address in the adconfig.url
 * property, consent is given, and the manager's ad and preloading flag are cleared. Time moves
 * only when a test idles the main looper, so countdowns and timeouts are checked at exact points.
 * After each test, the slot ids read at construction are written back and the channel is disposed
 * with its splash platform reset to gdt.
 */
package cc.garlerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adconfig.AdConfigServer;

import android.os.Looper;
import android.view.ViewGroup;

import app.ads.GdtSdkState;
import app.splash.SplashAdManager;
import app.splash.SplashAdOverlay;

import io.flutter.plugin.common.MethodCall;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    static final String SPLASH = "cc.garlerel.app/splash_ad";

    private AdConfigServer server;
    /**
     * These are read when JUnit creates the test instance, before the launch and the served config
     * can change them, so restore puts back the values from before the test.
     */
    private final String gdtFeed = BackupAdConfig.BackupAdPositionIds.instance.getFeedAdId();
    private final String gdtSplash = BackupAdConfig.BackupAdPositionIds.instance.getSplashAdId();
    private final String csjSplash = CSJPAdConfig.AdPositionIds.instance.getSplashAdId();

    @Before
    public void serveConfigWithConsent() throws Exception {
        server = new AdConfigServer();
        // The app reads the config address from this property, so each launch fetches whatever
        // server.serve set up.
        System.setProperty("adconfig.url", server.url());
        DartSide.agreeToPrivacyPolicy();
        SplashAdManager.INSTANCE.release();
        // Cleared directly; the timeout test shows this flag stays set while a preload is still
        // waiting.
        SplashAdManager.preloading = false;
    }

    @After
    public void restore() {
        server.close();
        BackupAdConfig.BackupAdPositionIds.instance.setFeedAdId(gdtFeed);
        BackupAdConfig.BackupAdPositionIds.instance.setSplashAdId(gdtSplash);
        CSJPAdConfig.AdPositionIds.instance.setSplashAdId(csjSplash);
        UnifiedAdsChannel.INSTANCE.dispose();
        UnifiedAdsChannel.INSTANCE.setSplashPlatform("gdt");
    }

    private static void idle(long ms) {
        // Robolectric's main looper is paused; this runs everything that falls due within the next
        // ms of its clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Launches, waits for the launch's config fetch and splash ad, and closes it, so none of the launch runs
     * on into what the test does next, or into the next test.
     */
    private static DartSide launchAndCloseItsSplash() {
        DartSide app = DartSide.launch();
        // Polls until the splash ad's view is in the container, since the ad only arrives after
        // the config fetch.
        DartSide.waitUntil(() -> SplashAdManager.container != null && SplashAdManager.container.getChildCount() > 0);
        app.call(SPLASH, "closeSplashAd", null);
        // 400 ms lets the overlay's removal finish, the same wait these tests use after every
        // close.
        idle(400);
        return app;
    }

    private static Object showing(DartSide app) {
        return app.call(SPLASH, "isAdStillShowing", null).value;
    }

    private static Map<String, Boolean> closed(boolean success) {
        return Map.of("success", success);
    }

    @Test
    public void gdtSplashFromTheSplashSlotIsDismissedAfterItsCountdownAndAFailedOneNotBeforeMinShow() {
        server.serve(200, "{\"data\":{\"splashPlatform\":\"gdt\",\"platforms\":{\"gdt\":{\"splashAdId\":\"gs1\"}}}}");
        BackupAdConfig.BackupAdPositionIds.instance.setFeedAdId("");
        DartSide app = DartSide.launch();
        // The overlay is up from launch, before any ad has loaded.
        assertEquals(true, showing(app));
        DartSide.waitUntil(() -> SplashAdManager.container != null && SplashAdManager.container.getChildCount() > 0);
        // Four seconds after the ad appears, the countdown has not ended and Dart has heard
        // nothing.
        idle(4000);
        assertEquals(true, showing(app));
        assertEquals(List.of(), app.received(SPLASH));
        idle(2000);
        // Two seconds later the countdown has dismissed the ad, reported as success true.
        assertEquals(closed(true), app.received(SPLASH).get(0).arguments);
        assertEquals(false, showing(app));

        // After a background stay the overlay loads again; with the launch's preload dropped, an empty
        // slot fails, reported after 1.5 s.
        BackupAdConfig.BackupAdPositionIds.instance.setSplashAdId("");
        SplashAdManager.INSTANCE.clearPreloadedAd();
        // Interval 0 lets the overlay come back on the very next resume; it is set back to 60 at
        // the end.
        app.call(SPLASH, "setSplashAdInterval", Map.of("interval", 0));
        app.stop();
        app.resume();
        idle(1000);
        assertEquals(true, showing(app));
        // At one second the failure is still held back; only at 1.6 s is it reported, with success
        // false.
        assertEquals(1, app.received(SPLASH).size());
        idle(600);
        assertEquals(closed(false), app.received(SPLASH).get(1).arguments);
        idle(400);
        // The overlay itself is gone after another 400 ms.
        assertEquals(false, showing(app));

        // showSplashAd only puts the overlay up; closeSplashAd takes it down without a result.
        assertEquals(true, app.call(SPLASH, "showSplashAd", null).value);
        idle(10);
        assertEquals(true, showing(app));
        assertEquals(true, app.call(SPLASH, "closeSplashAd", null).value);
        idle(400);
        assertEquals(false, showing(app));
        // Still two results: closing what showSplashAd put up reports nothing.
        assertEquals(2, app.received(SPLASH).size());
        app.call(SPLASH, "setSplashAdInterval", Map.of("interval", 60));
    }

    @Test
    public void csjpSplashIsSkippedAndClosingTheOverlayStopsItsCountdown() {
        server.serve(200, "{\"data\":{\"splashPlatform\":\"csjp\",\"platforms\":{\"csjp\":{\"splashAdId\":\"cs1\"}}}}");
        DartSide app = DartSide.launch();
        DartSide.waitUntil(() -> SplashAdManager.container != null && SplashAdManager.container.getChildCount() > 0);
        idle(1500);
        assertEquals(true, showing(app));
        ViewGroup splashView = (ViewGroup) SplashAdManager.container.getChildAt(0);
        // Clicks the splash view's first child, which the test treats as the skip; Dart hears it
        // as success true.
        splashView.getChildAt(0).performClick();
        idle(400);
        assertEquals(List.of(closed(true)), arguments(app.received(SPLASH)));
        assertEquals(false, showing(app));

        // The ad preloaded at launch shows after a background stay; closeSplashAd ends it unheard.
        app.call(SPLASH, "setSplashAdInterval", Map.of("interval", 0));
        app.stop();
        app.resume();
        // The ad preloaded at launch is already on hand, so 200 ms is enough to show it in the
        // container.
        idle(200);
        assertEquals(true, showing(app));
        assertEquals(1, SplashAdManager.container.getChildCount());
        app.call(SPLASH, "closeSplashAd", null);
        // 6 s is longer than the countdown that ended the gdt ad, yet no second result arrives, so
        // the close stopped the countdown.
        idle(6000);
        assertEquals(false, showing(app));
        assertEquals(1, app.received(SPLASH).size());
        app.call(SPLASH, "setSplashAdInterval", Map.of("interval", 60));
    }

    @Test
    public void aDismissCallbackGivenToHideRunsEvenWhenTheAdThenHidesTheOverlayToo() {
        // A config with no data leaves the default platform in charge of the launch's ad.
        server.serve(200, "{\"code\":0}");
        // The launch's own splash is closed first, so it cannot hide this overlay.
        DartSide app = launchAndCloseItsSplash();
        SplashAdOverlay overlay = new SplashAdOverlay(app.activity);
        overlay.show(null);
        idle(10);
        List<String> heard = new ArrayList<>();
        overlay.hide(() -> {
            heard.add("dismissed");
            return Unit.INSTANCE;
        });
        // A second hide, standing for the ad hiding the overlay itself, must not drop the callback
        // handed to the first hide.
        overlay.hide(null);
        idle(400);
        // Exactly one entry: the callback runs once, not once per hide.
        assertEquals(List.of("dismissed"), heard);
    }

    private static List<Object> arguments(List<MethodCall> calls) {
        List<Object> arguments = new ArrayList<>();
        for (MethodCall call : calls) {
            arguments.add(call.arguments);
        }
        return arguments;
    }

    /** Records what a preload reports. */
    static final class Preloads implements SplashAdManager.PreloadCallback {
        /**
         * Each entry is the platform followed by "ok" or by the error code.
         */
        final List<String> heard = new ArrayList<>();

        @Override
        public void onPreloadSuccess(String platform) {
            heard.add(platform + " ok");
        }

        @Override
        public void onPreloadError(String platform, int errorCode, String errorMsg) {
            heard.add(platform + " " + errorCode);
        }
    }

    @Test
    public void preloadIsReusedAndAPreloadedGdtAdReportsItsDismissalAfterABackgroundStay() {
        server.serve(200, "{\"code\":0}");
        UnifiedAdsChannel.INSTANCE.setSplashPlatform("gdt");
        BackupAdConfig.BackupAdPositionIds.instance.setSplashAdId("gs2");
        DartSide app = launchAndCloseItsSplash();

        Preloads first = new Preloads();
        SplashAdManager.INSTANCE.preload(app.activity, "gdt", first);
        idle(10);
        // The first preload loads a new ad, reported after the 10 ms idle.
        assertEquals(List.of("gdt ok"), first.heard);
        Object ad = SplashAdManager.gdtSplashAd;
        Preloads again = new Preloads();
        SplashAdManager.INSTANCE.preload(app.activity, "gdt", again);
        // A second preload while an ad is held answers at once, with no idle, and keeps the same
        // ad object.
        assertEquals(List.of("gdt ok"), again.heard);
        assertSame(ad, SplashAdManager.gdtSplashAd);

        app.call(SPLASH, "setSplashAdInterval", Map.of("interval", 0));
        app.stop();
        app.resume();
        idle(200);
        // After the background stay, the ad shown is the very one that was preloaded.
        assertSame(ad, SplashAdManager.currentAd);
        idle(6000);
        // Its countdown ends within 6 s, and the dismissal reaches Dart as success true.
        assertEquals(List.of(closed(true)), arguments(app.received(SPLASH)));
        assertEquals(false, showing(app));
        app.call(SPLASH, "setSplashAdInterval", Map.of("interval", 60));

        // A shown ad is not reused.
        Preloads next = new Preloads();
        SplashAdManager.INSTANCE.preload(app.activity, "gdt", next);
        idle(10);
        assertEquals(List.of("gdt ok"), next.heard);
        // A preload after a show loads a fresh ad object.
        assertNotSame(ad, SplashAdManager.gdtSplashAd);
    }

    @Test
    public void preloadReportsUnknownPlatformsUnreadySdksAndTimesOutAfterTenSeconds() {
        server.serve(200, "{\"code\":0}");
        DartSide app = launchAndCloseItsSplash();
        Preloads unknown = new Preloads();
        SplashAdManager.INSTANCE.preload(app.activity, "baidu", unknown);
        idle(10_000);
        // An unknown platform reports -1 by the end of the ten seconds.
        assertEquals(List.of("baidu -1"), unknown.heard);

        // Without an activity the CSJ SDK gives no loader, so nothing answers until the timeout.
        Preloads silent = new Preloads();
        SplashAdManager.INSTANCE.preload(RuntimeEnvironment.getApplication(), "csjp", silent);
        // Just short of ten seconds nothing has answered and the preload is still marked as
        // running; the last 100 ms bring the timeout, reported as -2.
        idle(9_900);
        assertTrue(silent.heard.isEmpty());
        assertTrue(SplashAdManager.preloading);
        idle(100);
        assertEquals(List.of("csjp -2"), silent.heard);

        // With the SDK marked as not started, the gdt preload fails with -1 before any idle; the
        // flag is restored in finally for the tests that follow.
        GdtSdkState.started = false;
        Preloads unready = new Preloads();
        try {
            SplashAdManager.INSTANCE.preload(app.activity, "gdt", unready);
        } finally {
            GdtSdkState.started = true;
        }
        assertEquals(List.of("gdt -1"), unready.heard);
    }
}
