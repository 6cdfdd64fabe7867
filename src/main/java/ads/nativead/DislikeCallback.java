/*
 * Receives dislike dialog events: a selection with position and value, display, or cancel.
 */
package ads.nativead;

public interface DislikeCallback {

    void onSelected(int position, String value);

    void onShow();

    void onCancel();
}
