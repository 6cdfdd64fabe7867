/*
 * Initializes a subclass-supplied third-party SDK from a host ValueSet and talks back to the host
 * through one callback function. The host calls applyFunction with a numeric code. Code 8240
 * builds an AdConfig, wraps its privacy settings in a CustomController placed in the init extras,
 * and runs startInit. startInit stores the config's callback, reports this instance to the host,
 * then runs onInit. The callback field is the shared state: every report method sends a
 * SparseArray carrying a class object under -99999985 and a code under -99999987, and does
 * nothing, or returns false, while the callback is null.
 */
package app.bridge;

import privacy.CustomController;
import privacy.LocationProvider;

import android.content.Context;
import android.util.SparseArray;

import com.byazt.b.z_2;
import com.byazt.mt.Logger;
import com.byazt.si.i_2;
import com.bykv.vk.openvk.api.proto.ValueSet;

import location.GeoLocation;
import config.AdConfig;
import config.BridgeUtils;
import params.InitParams;
import permission.PermissionSet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Base bridge that initializes a third-party SDK from the host's ValueSet and
 * reports its state back through the host callback.
 */
@i_2(i = {0, 83, 84, 85, 86, 255, 256, 1667})
public abstract class MediationBridge extends com.byazt.dr.i_2 {
    // Assigned only by startInit and null before it, so every report method checks it first.
    public Function<SparseArray<Object>, Object> callback;

    // Called by startInit inside a try block after the start report has gone out. The extras map
    // always holds the CustomController under "custom_controller".
    public abstract void onInit(Context context, InitParams params, Map<String, Object> extra);

    // Returned as-is to the host for code 8218.
    public abstract String getSdkVersion();

    // Returns null unless a subclass overrides it. It answers code 8139.
    public String getBrandInfo(Context context, Map<String, Object> extra){
        return null;
    }

    // Returns null unless a subclass overrides it. It answers code 8217.
    public String getChannelInfo(Context context, Map<String, Object> extra){
        return null;
    }

    @Override
    public SparseArray<Object> get() {
        return null;
    }

    // Dispatches host calls by function code.
    @Override
    public <T> T applyFunction(int code, ValueSet args, Class<T> returnType) {
        // Initialization runs synchronously on the calling thread. The host then gets
        // BridgeUtils.defaultValue for the requested type, not a status.
        if (code == 8240) {
            Context ctx = args.objectValue(8009, Context.class);
            ValueSet configValues = z_2.i(args.objectValue(8424, SparseArray.class)).d();
            initSdk(ctx,configValues);
            return BridgeUtils.defaultValue(returnType);
        } else if (code == 8139) {
            Context ctx = args.objectValue(8009, Context.class);
            // The (T) cast is unchecked, so the caller must ask for a type that the returned
            // String is assignable to.
            return (T)getBrandInfo(ctx,args.objectValue(8075, Map.class));
        }else if(code == 8217){
            Context ctx = args.objectValue(8009, Context.class);
            return (T)getChannelInfo(ctx,args.objectValue(8075, Map.class));
        } else if (code == 8218) {
            return (T)getSdkVersion();
        }
        // Unrecognized codes, such as 0, fall through here and yield the default for returnType.
        return BridgeUtils.defaultValue(returnType);
    }

    public final void initSdk(Context ctx, ValueSet configValues) {
        AdConfig config = AdConfig.from(configValues);
        CustomController controller = createCustomController(config);
        Map<String, Object> extras = config.getInitExtras();
        // The controller is put into the map returned by getInitExtras, or into a new HashMap when
        // that is null.
        if(extras == null) extras = new HashMap<>();
        extras.put("custom_controller",controller);
        InitParams params = new InitParams(config.getInitParams());
        // The host callback comes from the same config that produced the params and extras.
        startInit(ctx,params,extras,config.getCallback());
    }

    public final void startInit(Context ctx, InitParams params, Map<String, Object> extra,Function<SparseArray<Object>, Object> callback) {
        // This must be set before reportStart, or reportStart would see null and skip the report.
        // It must also come before onInit, so that subclass code calling notifyStateChange or
        // isEnabled can reach the host.
        this.callback = callback;
        reportStart();
        // An exception from onInit goes to Logger.i and is not rethrown, so the host gets no failure
        // result, only the earlier start report.
        try {
            onInit(ctx, params, extra);
        } catch (Exception ex) {
            Logger.i(ex);
        }
    }

    // Hands this bridge instance to the host.
    private void reportStart(){
        if (callback == null) return;
        SparseArray<Object> message = new SparseArray<Object>();
        message.put(-99999985, String.class);
        message.put(-99999987,8216);
        // Code 8216 message whose key 8402 carries this bridge.
        message.put(8402,this);
        callback.apply(message);
    }

    // Code 8219 message with no payload beyond the two header keys.
    public final void reportExit(){
        if (callback == null) return;
        SparseArray<Object> message = new SparseArray<Object>();
        message.put(-99999985, String.class);
        message.put(-99999987,8219);
        callback.apply(message);
    }

    public final boolean isEnabled() {
        if (callback == null) return false;
        SparseArray<Object> message = new SparseArray<Object>();
        message.put(-99999985, Boolean.class);
        message.put(-99999987,8220);
        Object value = callback.apply(message);
        // The reply goes through BridgeUtils.castOrDefault with false as the fallback.
        return BridgeUtils.castOrDefault(value, Boolean.class, false);
    }

    // Not final, so subclasses may override it. The boolean is sent as an int: true becomes 1 and
    // false becomes 0 under key 8557. reasonCode is boxed as a Long under key 8073.
    public void notifyStateChange(boolean enabled, long reasonCode) {
        if (callback == null) return;
        SparseArray<Object> message = new SparseArray<Object>();
        message.put(-99999985, String.class);
        message.put(-99999987,8270);
        message.put(8073,reasonCode);
        message.put(8557,enabled?1:0);
        callback.apply(message);
    }

    // Each getter reads config when it is called, not when the controller is built. If config is
    // null, every answer falls back to the CustomController or PermissionSet superclass default.
    public final CustomController createCustomController(AdConfig config){
        return new CustomController(){
            @Override
            public boolean isCanUseAppList() {
                return config != null ? config.isCanUseAppList() : super.isCanUseAppList();
            }

            @Override
            public String getAndroidId() {
                return config != null ? config.getAndroidId() : super.getAndroidId();
            }

            @androidx.annotation.Nullable
            @Override
            public String getDevImei() {
                return config != null ? config.getDevImei() : super.getDevImei();
            }

            @Override
            public String getDevOaid() {
                return config != null ? config.getDevOaid() : super.getDevOaid();
            }

            @Override
            public String getMacAddress() {
                return config != null ? config.getMacAddress() : super.getMacAddress();
            }

            @Override
            public PermissionSet getPermissionSet() {
                // A new PermissionSet is created on every call. It reads the same captured config.
                return new PermissionSet() {
                    @Override
                    public boolean isLimitPersonalAds() {
                        return config != null ? config.isLimitPersonalAds() : super.isLimitPersonalAds();
                    }

                    @androidx.annotation.Nullable
                    @Override
                    public List<String> getCustomAppList() {
                        return config != null ? config.getCustomAppList() : super.getCustomAppList();
                    }

                    @Override
                    public boolean isProgrammaticRecommend() {
                        return config != null ? config.isProgrammaticRecommend() : super.isProgrammaticRecommend();
                    }

                    @androidx.annotation.Nullable
                    @Override
                    public List<String> getCustomDevImeis() {
                        return config != null ? config.getCustomDevImeis() : super.getCustomDevImeis();
                    }

                    @Override
                    public boolean isCanUseOaid() {
                        return config != null ? config.isCanUseOaid() : super.isCanUseOaid();
                    }
                };
            }

            @androidx.annotation.Nullable
            @Override
            public LocationProvider getLocationProvider() {
                // Returns the superclass provider when config is null or getLocation returns null.
                if(config !=null){
                   GeoLocation location = config.getLocation();
                   if(location != null){
                       // The coordinates are copied once per call into locals captured by the
                       // provider. For example, a location of 31.2, 121.5 gives a provider that
                       // keeps returning 31.2 and 121.5, even if config's location changes
                       // afterwards.
                       double latitude = location.getLatitude();
                       double longitude = location.getLongitude();
                       return new LocationProvider() {
                           @Override
                           public double getLatitude() {
                               return latitude;
                           }

                           @Override
                           public double getLongitude() {
                               return longitude;
                           }
                       };
                   }
                }
                return super.getLocationProvider();
            }

            @Override
            public boolean isCanUseAndroidId() {
                return config != null ? config.isCanUseAndroidId() : super.isCanUseAndroidId();
            }

            @Override
            public boolean isCanUseLocation() {
                return config != null ? config.isCanUseLocation() : super.isCanUseLocation();
            }

            @Override
            public boolean isCanUsePermissionRecordAudio() {
                return config != null ? config.isCanUsePermissionRecordAudio() : super.isCanUsePermissionRecordAudio();
            }

            @Override
            public boolean isCanUsePhoneState() {
                return config != null ? config.isCanUsePhoneState() : super.isCanUsePhoneState();
            }

            @Override
            public boolean isCanUseWifiState() {
                return config != null ? config.isCanUseWifiState() : super.isCanUseWifiState();
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return config != null ? config.isCanUseWriteExternal() : super.isCanUseWriteExternal();
            }

            @Override
            public Map<String, Object> getUserPrivacyConfig() {
                // The map is passed straight through from config with no merging with the
                // superclass map.
                return config != null ? config.getUserPrivacyConfig() : super.getUserPrivacyConfig();
            }
        };
    }
}
