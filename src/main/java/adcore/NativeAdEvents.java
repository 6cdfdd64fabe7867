package adcore;

/**
 * The events of a native ad; Listener hears them.
 */
public interface NativeAdEvents {
    /**
     * Nested, so callers name it NativeAdEvents.Listener; it declares no methods.
     */
    interface Listener {
    }
}
