package privacy;

import java.util.Map;

import permission.PermissionSet;

/**
 * Privacy answers for an SDK; each method gives its default until overridden: uses are allowed
 * and device ids, the location and the privacy config are absent.
 */
public abstract class CustomController {
    public boolean isCanUseAppList() {
        return true;
    }

    public String getAndroidId() {
        return null;
    }

    public String getDevImei() {
        return null;
    }

    public String getDevOaid() {
        return null;
    }

    public String getMacAddress() {
        return null;
    }

    /**
     * Null by default; an override must return a set for callers to read the permission answers.
     */
    public PermissionSet getPermissionSet() {
        return null;
    }

    /**
     * Null means no location is supplied, which the bridge test expects when the host gives none.
     */
    public LocationProvider getLocationProvider() {
        return null;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUsePermissionRecordAudio() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public Map<String, Object> getUserPrivacyConfig() {
        return null;
    }
}
