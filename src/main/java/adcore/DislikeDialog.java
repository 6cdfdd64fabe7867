package adcore;

/**
 * A dislike dialog supplied by the app.
 */
public interface DislikeDialog {
}
