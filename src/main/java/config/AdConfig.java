/*
 * Reads the host's SDK settings by numeric key from a ValueSet, looking each one up afresh on
 * every call rather than keeping copies. Flag getters go through flag, which falls back to a fixed
 * default when the stored value is missing or not a Boolean. All other getters return whatever
 * objectValue gives for their key and class. The bridge test shows these keys set in the host's
 * config array and read back through the CustomController handed to onInit.
 */
package config;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.ValueSet;

import location.GeoLocation;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The host's SDK settings, read from its ValueSet on every call. A missing flag gives the
 * CustomController or PermissionSet default; other missing values give null.
 */
public class AdConfig {
    /**
     * Keys 8501 to 8521 are the codes the host uses in its config, and each getter below reads
     * exactly one of them.
     */
    public static final int KEY_CALLBACK = 8501;
    public static final int KEY_INIT_PARAMS = 8502;
    public static final int KEY_INIT_EXTRAS = 8503;
    public static final int KEY_CAN_USE_APP_LIST = 8504;
    public static final int KEY_ANDROID_ID = 8505;
    public static final int KEY_DEV_IMEI = 8506;
    public static final int KEY_DEV_OAID = 8507;
    public static final int KEY_MAC_ADDRESS = 8508;
    public static final int KEY_LIMIT_PERSONAL_ADS = 8509;
    public static final int KEY_CUSTOM_APP_LIST = 8510;
    public static final int KEY_PROGRAMMATIC_RECOMMEND = 8511;
    public static final int KEY_CUSTOM_DEV_IMEIS = 8512;
    public static final int KEY_CAN_USE_OAID = 8513;
    public static final int KEY_LOCATION = 8514;
    public static final int KEY_CAN_USE_ANDROID_ID = 8515;
    public static final int KEY_CAN_USE_LOCATION = 8516;
    public static final int KEY_CAN_USE_RECORD_AUDIO = 8517;
    public static final int KEY_CAN_USE_PHONE_STATE = 8518;
    public static final int KEY_CAN_USE_WIFI_STATE = 8519;
    public static final int KEY_CAN_USE_WRITE_EXTERNAL = 8520;
    public static final int KEY_USER_PRIVACY_CONFIG = 8521;

    /**
     * Held by reference, not copied, and queried by every getter at call time.
     */
    public final ValueSet values;

    public AdConfig(ValueSet values) {
        this.values = values;
    }

    /**
     * Does the same as the constructor and checks nothing, so a null set fails only when a getter
     * first runs.
     */
    public static AdConfig from(ValueSet values) {
        return new AdConfig(values);
    }

    /**
     * Returns defaultValue whenever objectValue gives anything but a Boolean, including null for a
     * missing key; for example, a missing KEY_CAN_USE_OAID reads as true.
     */
    private boolean flag(int key, boolean defaultValue) {
        return BridgeUtils.castOrDefault(values.objectValue(key, Boolean.class), Boolean.class, defaultValue);
    }

    /**
     * Null when the host stored no callback under KEY_CALLBACK.
     */
    public Function<SparseArray<Object>, Object> getCallback() {
        return values.objectValue(KEY_CALLBACK, Function.class);
    }

    public Map<String, Object> getInitParams() {
        return values.objectValue(KEY_INIT_PARAMS, Map.class);
    }

    public Map<String, Object> getInitExtras() {
        return values.objectValue(KEY_INIT_EXTRAS, Map.class);
    }

    /**
     * Defaults to true, the same answer as CustomController.isCanUseAppList.
     */
    public boolean isCanUseAppList() {
        return flag(KEY_CAN_USE_APP_LIST, true);
    }

    public String getAndroidId() {
        return values.objectValue(KEY_ANDROID_ID, String.class);
    }

    public String getDevImei() {
        return values.objectValue(KEY_DEV_IMEI, String.class);
    }

    public String getDevOaid() {
        return values.objectValue(KEY_DEV_OAID, String.class);
    }

    public String getMacAddress() {
        return values.objectValue(KEY_MAC_ADDRESS, String.class);
    }

    /**
     * This is the one flag whose default is false, matching PermissionSet.isLimitPersonalAds;
     * every other flag here defaults to true.
     */
    public boolean isLimitPersonalAds() {
        return flag(KEY_LIMIT_PERSONAL_ADS, false);
    }

    public List<String> getCustomAppList() {
        return values.objectValue(KEY_CUSTOM_APP_LIST, List.class);
    }

    public boolean isProgrammaticRecommend() {
        return flag(KEY_PROGRAMMATIC_RECOMMEND, true);
    }

    public List<String> getCustomDevImeis() {
        return values.objectValue(KEY_CUSTOM_DEV_IMEIS, List.class);
    }

    public boolean isCanUseOaid() {
        return flag(KEY_CAN_USE_OAID, true);
    }

    /**
     * Null when the host gave no location; the bridge test shows the controller then has no
     * LocationProvider.
     */
    public GeoLocation getLocation() {
        return values.objectValue(KEY_LOCATION, GeoLocation.class);
    }

    public boolean isCanUseAndroidId() {
        return flag(KEY_CAN_USE_ANDROID_ID, true);
    }

    public boolean isCanUseLocation() {
        return flag(KEY_CAN_USE_LOCATION, true);
    }

    public boolean isCanUsePermissionRecordAudio() {
        return flag(KEY_CAN_USE_RECORD_AUDIO, true);
    }

    public boolean isCanUsePhoneState() {
        return flag(KEY_CAN_USE_PHONE_STATE, true);
    }

    public boolean isCanUseWifiState() {
        return flag(KEY_CAN_USE_WIFI_STATE, true);
    }

    public boolean isCanUseWriteExternal() {
        return flag(KEY_CAN_USE_WRITE_EXTERNAL, true);
    }

    public Map<String, Object> getUserPrivacyConfig() {
        return values.objectValue(KEY_USER_PRIVACY_CONFIG, Map.class);
    }
}
