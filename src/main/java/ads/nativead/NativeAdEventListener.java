package ads.nativead;

/**
 * Hears the events of a registered native ad view.
 */
public interface NativeAdEventListener {
}
