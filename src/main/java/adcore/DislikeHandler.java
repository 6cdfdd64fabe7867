package adcore;

/**
 * Handles the dislike of an ad; Callback hears the outcome.
 */
public interface DislikeHandler {
    /**
     * Nested, so callers name it DislikeHandler.Callback; it declares no methods.
     */
    interface Callback {
    }
}
