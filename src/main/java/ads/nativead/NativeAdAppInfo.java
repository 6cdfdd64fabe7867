package ads.nativead;

/**
 * The app behind a native ad.
 */
public interface NativeAdAppInfo {
}
