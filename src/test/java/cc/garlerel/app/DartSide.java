package cc.garlerel.app;

import static org.robolectric.Shadows.shadowOf;

import adconfig.AdConfigServer;

import android.content.Context;
import android.os.Looper;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.platform.PlatformViewsController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the Dart side against MainActivity as Android starts it: calls methods on its channels, sees the
 * calls made back to Dart, leaves the app and comes back, lets the main looper's clock run on.
 */
public final class DartSide {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final DartExecutor dart;

    private DartSide(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.dart = activity.getFlutterEngine().getDartExecutor();
    }

    /** Stores the privacy consent that MainActivity reads at launch. */
    public static void agreeToPrivacyPolicy() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the consent is stored before launch reads it.
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                .putBoolean("privacy_policy_agreed", true).commit();
    }

    /** Creates, starts and resumes MainActivity. */
    public static DartSide launch() {
        return new DartSide(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /** Launches with consent, the config server answering a config without data, and lets the SDKs start. */
    public static DartSide launchWithConsent(AdConfigServer server) {
        // A body without data leaves the platforms as they are.
        server.serve(200, "{\"code\":0}");
        System.setProperty("adconfig.url", server.url());
        agreeToPrivacyPolicy();
        DartSide app = launch();
        // Fifty ms of both wall clock and looper clock, so SDK start on other threads can go on.
        waitFor(50);
        return app;
    }

    public DartExecutor.Reply call(String channel, String method, Object arguments) {
        return dart.invokeFromDart(channel, method, arguments);
    }

    public List<MethodCall> received(String channel) {
        return dart.received(channel);
    }

    /** Leaves the app, as the home button does. */
    public void stop() {
        controller.pause().stop();
    }

    /** Comes back to the app. */
    public void resume() {
        controller.restart().resume();
    }

    /** Lets the main looper's clock run on by ms, with the wall clock, so background threads go on too. */
    public static void waitFor(long ms) {
        // The ms go in steps of 10, and the last step is shorter so the total is exact: 25 runs
        // 10, 10, 5. The real sleep lets background threads move while the looper clock moves by
        // the same amount. A ms of zero or less does nothing.
        for (long done = 0; done < ms; done += 10) {
            sleep(Math.min(10, ms - done));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, ms - done)));
        }
    }

    /** Runs the main looper until the condition holds, for at most ten real seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        // At most 1000 steps of 10 ms. It returns quietly if the condition never holds, so callers
        // assert afterwards.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Creates a platform view of the type as Flutter would, attaches and lays it out; answers its id. */
    public int view(String viewType, Object arguments) {
        PlatformViewsController views = activity.getFlutterEngine().getPlatformViewsController();
        int viewId = views.createPlatformView(viewType, arguments);
        // Runs the work posted while the view was created before it is laid out again.
        shadowOf(Looper.getMainLooper()).idle();
        // Flutter then sizes the view to its widget, which lays it out again.
        views.getPlatformViewById(viewId).getView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        return viewId;
    }

    /** Dart's values for a JSON text: maps, lists, strings, numbers, booleans, null. */
    public static Object fromJson(String json) throws Exception {
        // Null or empty text gives null instead of a parse error.
        return json == null || json.isEmpty() ? null : toDart(new JSONTokener(json).nextValue());
    }

    private static Object toDart(Object value) throws Exception {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) value;
            // Values are converted recursively, so nested objects become maps and arrays become
            // lists.
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toDart(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(toDart(((JSONArray) value).get(i)));
            }
            return list;
        }
        // JSONObject.NULL is how org.json holds a JSON null. Numbers, strings and booleans pass
        // through as parsed.
        return value == JSONObject.NULL ? null : value;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it; the wait goes on
            // regardless.
            Thread.currentThread().interrupt();
        }
    }
}
