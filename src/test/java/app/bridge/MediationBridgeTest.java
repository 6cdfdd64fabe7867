/*
 * Drives MediationBridge through applyFunction by code, as the host would. Code 8240 starts the
 * bridge from a ValueSet with the Context under 8009 and the config array under 8424. onInit then
 * receives the context, the init params and the extras, with a CustomController built from the
 * config added to the extras. After start, the bridge reports 8216 with itself under 8402 through
 * the config's callback. Later messages go through the same callback: 8220 queries whether the
 * bridge is enabled, 8270 reports a state change and 8219 reports exit. Before start these
 * messages reach no one.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.SparseArray;

import com.byazt.b.z_2;
import com.bykv.vk.openvk.api.proto.ValueSet;

import config.AdConfig;
import location.GeoLocation;
import params.InitParams;
import privacy.CustomController;
import privacy.LocationProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediationBridgeTest {
    /** A bridge as an adapter writes it. */
    static class DemoBridge extends MediationBridge {
        /**
         * These fields record what onInit received so the tests can inspect it; when failure is
         * set, onInit throws it after recording.
         */
        Context context;
        InitParams params;
        Map<String, Object> extra;
        RuntimeException failure;

        @Override
        public void onInit(Context context, InitParams params, Map<String, Object> extra) {
            this.context = context;
            this.params = params;
            this.extra = extra;
            if (failure != null) throw failure;
        }

        @Override
        public String getSdkVersion() {
            return "3.1.0";
        }

        @Override
        public String getBrandInfo(Context context, Map<String, Object> extra) {
            return "brand:" + extra.get("model");
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /** Every message the host hears, and what it answers to 8220. */
    private final List<SparseArray<Object>> heard = new ArrayList<>();
    /**
     * Not final, so a test can switch the answer to a non-Boolean.
     */
    private Object enabledAnswer = true;
    private final Function<SparseArray<Object>, Object> host = message -> {
        heard.add(message);
        // Only the enabled query 8220 gets an answer; every other message answers null.
        return (int) message.get(-99999987) == 8220 ? enabledAnswer : null;
    };

    private ValueSet initArgs(SparseArray<Object> config) {
        SparseArray<Object> args = new SparseArray<>();
        args.put(8009, context);
        args.put(8424, config);
        return z_2.i(args).d();
    }

    private DemoBridge started(DemoBridge bridge) {
        SparseArray<Object> config = new SparseArray<>();
        config.put(AdConfig.KEY_CALLBACK, host);
        bridge.applyFunction(8240, initArgs(config), Void.class);
        // Cleared so the start report 8216 does not shift the indexes the calling test reads.
        heard.clear();
        return bridge;
    }

    @Test
    public void initReachesOnInitWithTheCustomControllerAndReportsStart() {
        Map<String, Object> initParams = Map.of("app_id", "5001");
        Map<String, Object> extras = new HashMap<>(Map.of("custom_controller", "host's", "debug", true));
        SparseArray<Object> config = new SparseArray<>();
        config.put(AdConfig.KEY_CALLBACK, host);
        config.put(AdConfig.KEY_INIT_PARAMS, initParams);
        config.put(AdConfig.KEY_INIT_EXTRAS, extras);
        config.put(AdConfig.KEY_ANDROID_ID, "aid-1");
        config.put(AdConfig.KEY_CAN_USE_LOCATION, false);
        config.put(AdConfig.KEY_LIMIT_PERSONAL_ADS, true);
        config.put(AdConfig.KEY_LOCATION, new GeoLocation(31.2, 121.5));
        DemoBridge bridge = new DemoBridge();

        // Init answers false, the Boolean default for a call with nothing to return.
        assertEquals(Boolean.FALSE, bridge.applyFunction(8240, initArgs(config), Boolean.class));

        assertSame(context, bridge.context);
        // The init params map reaches onInit as the same object, wrapped in InitParams.
        assertSame(initParams, bridge.params.values);
        assertEquals(true, bridge.extra.get("debug"));
        // The host's own custom_controller entry is replaced by the bridge's controller, while
        // other extras such as debug pass through.
        CustomController controller = (CustomController) bridge.extra.get("custom_controller");
        assertEquals("aid-1", controller.getAndroidId());
        assertFalse(controller.isCanUseLocation());
        // Settings absent from the config take their defaults: the app list is allowed and there
        // is no IMEI.
        assertTrue(controller.isCanUseAppList());
        assertNull(controller.getDevImei());
        // The PermissionSet reads the same config, where limit personal ads was set true; OAID
        // falls to its default of true.
        assertTrue(controller.getPermissionSet().isLimitPersonalAds());
        assertTrue(controller.getPermissionSet().isCanUseOaid());
        // The provider's coordinates come from the GeoLocation stored under KEY_LOCATION.
        LocationProvider location = controller.getLocationProvider();
        assertEquals(31.2, location.getLatitude(), 0);
        assertEquals(121.5, location.getLongitude(), 0);

        // Exactly one message is heard: the start report 8216, carrying the bridge itself under
        // 8402.
        assertEquals(1, heard.size());
        assertEquals(8216, heard.get(0).get(-99999987));
        assertSame(bridge, heard.get(0).get(8402));
    }

    @Test
    public void initWithoutExtrasOrLocationStillHandsAControllerAndSurvivesOnInitFailure() {
        DemoBridge bridge = new DemoBridge();
        // onInit records its arguments and then throws; init must still answer and still report
        // start.
        bridge.failure = new IllegalStateException("adapter broke");
        SparseArray<Object> config = new SparseArray<>();
        config.put(AdConfig.KEY_CALLBACK, host);

        // The answer is the int default 0 even though onInit failed.
        assertEquals(Integer.valueOf(0), bridge.applyFunction(8240, initArgs(config), int.class));

        // Even without KEY_INIT_EXTRAS, an extras map is made to carry the controller.
        CustomController controller = (CustomController) bridge.extra.get("custom_controller");
        // No KEY_LOCATION gives no LocationProvider, and no KEY_INIT_PARAMS gives an InitParams
        // whose values are null.
        assertNull(controller.getLocationProvider());
        assertNull(bridge.params.values);
        assertEquals(8216, heard.get(0).get(-99999987));
    }

    @Test
    public void answersBrandChannelVersionAndDefaults() {
        DemoBridge bridge = new DemoBridge();
        SparseArray<Object> args = new SparseArray<>();
        args.put(8009, context);
        args.put(8075, Map.of("model", "X1"));
        ValueSet values = z_2.i(args).d();

        // The brand code 8139 passes the map under 8075 to getBrandInfo as its extra.
        assertEquals("brand:X1", bridge.applyFunction(8139, values, String.class));
        // 8217 answers null, while the unhandled code 1 below answers the long default 0L.
        assertNull(bridge.applyFunction(8217, values, String.class));
        assertEquals("3.1.0", bridge.applyFunction(8218, values, String.class));
        assertEquals(Long.valueOf(0), bridge.applyFunction(1, values, long.class));
    }

    @Test
    public void hostMessagesGoThroughTheInitCallback() {
        DemoBridge idle = new DemoBridge();
        // Before start there is no callback, so isEnabled gives false and the messages after it
        // are heard by no one.
        assertFalse(idle.isEnabled());
        idle.notifyStateChange(true, 5L);
        idle.reportExit();
        assertTrue(heard.isEmpty());

        DemoBridge bridge = started(new DemoBridge());
        assertTrue(bridge.isEnabled());
        // A non-Boolean answer to 8220 counts as disabled; the query asks for Boolean under
        // -99999985.
        enabledAnswer = "yes";
        assertFalse(bridge.isEnabled());
        assertEquals(Boolean.class, heard.get(0).get(-99999985));

        bridge.notifyStateChange(true, 7L);
        bridge.notifyStateChange(false, 8L);
        bridge.reportExit();
        // The two 8220 queries come first, so index 2 is the first state change: code 8270, time 7
        // under 8073, and true sent as 1 under 8557.
        SparseArray<Object> on = heard.get(2);
        assertEquals(8270, on.get(-99999987));
        assertEquals(7L, on.get(8073));
        assertEquals(1, on.get(8557));
        assertEquals(0, heard.get(3).get(8557));
        assertEquals(8219, heard.get(4).get(-99999987));
        // Two queries, two state changes and one exit make five messages.
        assertEquals(5, heard.size());
    }
}
