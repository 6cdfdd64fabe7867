package cc.garlerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import app.ads.CsjAdsManager;
import app.ads.GdtSdkState;
import app.ads.HuaweiAdsManager;
import app.splash.SplashAdManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String SPLASH = "cc.garlerel.app/splash_ad";
    static final String SHARE = "cc.garlerel.app/share";
    static final String UPDATE = "cc.garlerel.app/update";

    @Before
    public void forgetEarlierLaunches() {
        // These flags are static and outlive a test in the same JVM. Resetting them lets each
        // launch start the SDKs again.
        HuaweiAdsManager.initialized = false;
        GdtSdkState.initialized = false;
        CsjAdsManager.initialized = false;
        SplashAdManager.showCallback = null;
        // A URL with no server behind it, so any config fetch fails.
        System.setProperty("adconfig.url", "https://localhost:1/api/v1/ad/config");
    }

    @Test
    public void withoutConsentOnlyTheChannelsAreSetUpUntilDartGivesIt() {
        DartSide app = DartSide.launch();
        // Without consent this call starts no SDK.
        app.call(SPLASH, "initAdSDKs", null);
        assertFalse(GdtSdkState.INSTANCE.isInitialized() || HuaweiAdsManager.INSTANCE.isInitialized()
                || CsjAdsManager.INSTANCE.isInitialized());
        assertEquals(false, app.call(SPLASH, "isAdStillShowing", null).value);

        assertEquals("prefsName is required",
                app.call(SPLASH, "setSharedPreference", Map.of("key", "k", "value", true)).errorMessage);
        assertEquals("key is required",
                app.call(SPLASH, "setSharedPreference", Map.of("prefsName", "p", "value", true)).errorMessage);
        assertEquals("value is required",
                app.call(SPLASH, "setSharedPreference", Map.of("prefsName", "p", "key", "k")).errorMessage);
        // Dart stores consent through this call, with the same prefs name and key that
        // agreeToPrivacyPolicy writes.
        assertEquals(true, app.call(SPLASH, "setSharedPreference",
                Map.of("prefsName", "app_settings", "key", "privacy_policy_agreed", "value", true)).value);
        // Once consent is stored, the same call starts all three SDKs.
        assertEquals(true, app.call(SPLASH, "initAdSDKs", null).value);
        assertTrue(GdtSdkState.INSTANCE.isInitialized() && HuaweiAdsManager.INSTANCE.isInitialized()
                && CsjAdsManager.INSTANCE.isInitialized());
        assertTrue(app.call(SPLASH, "unknown", null).notImplemented);
    }

    @Test
    public void splashShowsAfterALongEnoughStayInTheBackgroundOnly() {
        DartSide app = DartSide.launch();
        // With an interval of 1, half a second away shows nothing and a full second shows the
        // splash.
        assertEquals(true, app.call(SPLASH, "setSplashAdInterval", Map.of("interval", 1)).value);

        app.stop();
        DartSide.waitFor(500);
        app.resume();
        assertEquals(false, app.call(SPLASH, "isAdStillShowing", null).value);

        app.stop();
        DartSide.waitFor(1_000);
        app.resume();
        assertEquals(true, app.call(SPLASH, "isAdStillShowing", null).value);
        // The config was never fetched, so the overlay fetches it first and then loads an ad.
        DartSide.waitUntil(() -> SplashAdManager.showCallback != null);
        assertNotNull(SplashAdManager.showCallback);
    }

    @Test
    public void shareToAppOpensTheTargetThenItsPackageThenFails() throws Exception {
        DartSide app = DartSide.launch();
        assertEquals(true, app.call(SHARE, "shareToApp", Map.of("packageName", "com.chat", "text", "hi")).value);
        // The first try starts the named package's SplashActivity directly with the text.
        Intent direct = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.chat", "com.chat.ui.activity.SplashActivity"), direct.getComponent());
        assertEquals("hi", direct.getStringExtra(Intent.EXTRA_TEXT));

        Application application = RuntimeEnvironment.getApplication();
        // From here on, starting an activity that is not registered fails. The direct start to
        // com.other therefore fails and the package's ACTION_SEND activity is used.
        shadowOf(application).checkActivities(true);
        ComponentName other = new ComponentName("com.other", "com.other.ShareActivity");
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("*/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(other, filter);
        assertEquals(true, app.call(SHARE, "shareToApp", Map.of("packageName", "com.other", "text", "hi")).value);
        assertEquals("com.other", shadowOf(app.activity).getNextStartedActivity().getPackage());
        // A package with neither activity fails with SHARE_FAILED.
        assertEquals("SHARE_FAILED", app.call(SHARE, "shareToApp", Map.of("packageName", "com.none")).errorCode);
        // Without packageName the call is refused before any start.
        assertEquals("INVALID_ARGS", app.call(SHARE, "shareToApp", Map.of("text", "hi")).errorCode);
    }

    @Test
    public void queryShareableAppsListsOtherAppsByName() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The app's own package is registered too, and the labels are out of order. The asserts
        // show that the app itself is left out and the list is sorted by name.
        for (String[] app : new String[][] {{"com.zeta", "Zeta"}, {"com.alpha", "Alpha"}, {application.getPackageName(), "Self"}}) {
            ComponentName component = new ComponentName(app[0], app[0] + ".Share");
            shadowOf(application.getPackageManager()).addActivityIfNotPresent(component).nonLocalizedLabel = app[1];
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addDataType("*/*");
            shadowOf(application.getPackageManager()).addIntentFilterForActivity(component, filter);
        }
        List<?> apps = (List<?>) DartSide.launch().call(SHARE, "queryShareableApps", null).value;
        assertEquals(2, apps.size());
        assertEquals("Alpha", ((Map<?, ?>) apps.get(0)).get("appName"));
        assertEquals("com.zeta", ((Map<?, ?>) apps.get(1)).get("packageName"));
        assertFalse(((String) ((Map<?, ?>) apps.get(0)).get("iconBase64")).isEmpty());
    }

    @Test
    public void saveToDownloadsQueuesTheFileForTheDownloadManager() throws Exception {
        DartSide app = DartSide.launch();
        File file = new File(app.activity.getFilesDir(), "chat.txt");
        Files.write(file.toPath(), "chat".getBytes());
        // The answer is the download id as a string.
        String id = (String) app.call(SHARE, "saveToDownloads", Map.of("filePath", file.getPath())).value;
        DownloadManager downloads = app.activity.getSystemService(DownloadManager.class);
        String saved = shadowOf(downloads).getCompletedDownload(Long.parseLong(id)).getPath();
        assertEquals("chat", new String(Files.readAllBytes(new File(saved).toPath())));
        assertEquals("FILE_NOT_FOUND",
                app.call(SHARE, "saveToDownloads", Map.of("filePath", "/no/such.txt")).errorCode);
        assertEquals("INVALID_ARGS", app.call(SHARE, "saveToDownloads", null).errorCode);
    }

    @Test
    public void streamingServiceComesIntoTheForegroundAndLeavesIt() {
        DartSide app = DartSide.launch();
        assertEquals(true, app.call("cc.garlerel.app/streaming", "startStreamingService", null).value);
        Intent start = shadowOf(app.activity).getNextStartedService();
        // Robolectric only records started services, so the service is built by hand from the
        // recorded intent.
        StreamingService service = org.robolectric.Robolectric.buildService(StreamingService.class, start)
                .create().startCommand(0, 1).get();
        ShadowService shadow = shadowOf(service);
        Notification notification = shadow.getLastForegroundNotification();
        assertEquals("streaming_service_channel", notification.getChannelId());
        assertEquals(0x7f0e0000, notification.getSmallIcon().getResId());

        app.call("cc.garlerel.app/streaming", "stopStreamingService", null);
        // Stopping reaches the same instance as a new start command, with start id 2, not as
        // stopService.
        service.onStartCommand(shadowOf(app.activity).getNextStartedService(), 0, 2);
        assertTrue(shadow.isForegroundStopped());
    }

    @Test
    public void installApkCopiesTheApkAndOpensTheInstaller() throws Exception {
        DartSide app = DartSide.launch();
        File apk = new File(app.activity.getCacheDir(), "update.apk");
        Files.write(apk.toPath(), new byte[] {1, 2});
        assertEquals(true, app.call(UPDATE, "installApk", Map.of("filePath", apk.getPath())).value);
        Intent intent = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The APK is copied into filesDir and offered through the app's FileProvider under files/.
        assertEquals("content://cc.garlerel.app.fileprovider/files/update.apk", intent.getData().toString());
        assertTrue(new File(app.activity.getFilesDir(), "update.apk").exists());

        assertEquals("FILE_NOT_FOUND", app.call(UPDATE, "installApk", Map.of("filePath", "/no/a.apk")).errorCode);
        assertEquals("INVALID_ARGS", app.call(UPDATE, "installApk", null).errorCode);
        File outside = new File(app.activity.getFilesDir().getParentFile(), "outside.apk");
        Files.write(outside.toPath(), new byte[] {1});
        // A path that climbs out of filesDir with ".." is refused with INSTALL_FAILED even though
        // the file exists.
        assertEquals("INSTALL_FAILED", app.call(UPDATE, "installApk",
                Map.of("filePath", app.activity.getFilesDir() + "/../outside.apk")).errorCode);
    }

    @Test
    @Config(shadows = {PrintShadows.Printer.class, PrintShadows.Pdf.class})
    public void printTextHandsThePrintManagerAnAdapterThatLaysTheTextOutOnAnA4Pdf() throws Exception {
        DartSide app = DartSide.launch();
        assertEquals(true, app.call(SHARE, "printText", Map.of("text", "Hello\nWorld", "title", "Notes")).value);
        assertEquals("INVALID_ARGS", app.call(SHARE, "printText", Map.of("title", "Notes")).errorCode);

        List<String> heard = new ArrayList<>();
        String written = printed(app, heard);
        // Layout reports the title plus ".pdf" as changed. Write reports all pages although only
        // page 0 was asked for.
        assertEquals(List.of("Notes.pdf true", Arrays.toString(new PageRange[] {PageRange.ALL_PAGES})), heard);
        // One page, A4 in points: 595 by 842.
        assertTrue(written.contains("/Count 1 ") && written.contains("/MediaBox [0 0 595 842]"));
        // The first baseline is 792 (842 minus 50), the left margin is 40 and the font 12. Each
        // line sits 20 lower.
        assertTrue(written.contains("BT /F1 12.0 Tf 40.0 792.0 Td (Hello) Tj ET\nBT /F1 12.0 Tf 40.0 772.0 Td (World)"));

        // Thirty-eight lines fill a page; the next one starts the second page at its top.
        StringBuilder text = new StringBuilder("0");
        for (int i = 1; i < 40; i++) {
            text.append("\n").append(i);
        }
        app.call(SHARE, "printText", Map.of("text", text.toString(), "title", "Notes"));
        written = printed(app, heard);
        assertTrue(written.contains("/Count 2 ") && written.contains("40.0 52.0 Td (37) Tj ET\nendstream"));
        assertTrue(written.contains("stream\nBT /F1 12.0 Tf 40.0 792.0 Td (38)"));
    }

    /** Lays out and writes what the print manager was handed, as the print spooler does; answers the PDF. */
    private static String printed(DartSide app, List<String> heard) throws Exception {
        // The adapter the app handed the print manager, as captured by the shadow. The layout
        // attributes, cancellation signal and extras are all null.
        PrintShadows.Printer.adapter.onLayout(null, null, null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                heard.add(info.getName() + " " + changed);
            }
        }, null);
        File pdf = new File(app.activity.getCacheDir(), "notes.pdf");
        // TRUNCATE keeps bytes of an earlier call out of the file.
        try (ParcelFileDescriptor out = ParcelFileDescriptor.open(pdf,
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_TRUNCATE)) {
            PrintShadows.Printer.adapter.onWrite(new PageRange[] {new PageRange(0, 0)}, out, null,
                    new PrintDocumentAdapter.WriteResultCallback() {
                        @Override
                        public void onWriteFinished(PageRange[] pages) {
                            heard.add(Arrays.toString(pages));
                        }
                    });
        }
        // ISO-8859-1 maps each byte to one char, so the binary PDF survives for the contains
        // checks.
        return new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
    }
}
