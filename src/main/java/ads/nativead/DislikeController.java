/*
 * Shows a dislike dialog and accepts the callback that receives its events.
 */
package ads.nativead;

public interface DislikeController {
    void showDislikeDialog();

    void setDislikeCallback(DislikeCallback callback);
}
