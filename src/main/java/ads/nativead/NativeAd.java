/*
 * Contract for one native ad: title, description, icon and image URLs and app info for rendering,
 * registration of the views tied to the ad, and several ways to get or attach a dislike UI.
 */
package ads.nativead;

import adcore.DislikeDialog;
import adcore.DislikeHandler;
import adcore.DislikeInfo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

public interface NativeAd {

    NativeAdAppInfo getNativeAdAppInfo();

    String getTitle();

    String getDescription();

    String getIconUrl();

    List<String> getImageList();

    String getImageUrl();

    String getActionText();

    /**
     * Views come in three separate lists (click, creative, other) alongside their container and
     * the activity.
     */
    void registerView(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews, List<View> otherViews, NativeAdEventListener listener);

    DislikeInfo getDislikeInfo();

    boolean hasDislike();

    void setDislikeCallback(Activity activity, DislikeHandler.Callback callback);

    void setDislikeDialog(DislikeDialog dialog);

    /**
     * The overloads differ in return type: the Activity forms give a DislikeController, the
     * DislikeDialog form a DislikeHandler, as does getDislikeDialog2.
     */
    DislikeController getDislikeDialog(Activity activity);

    DislikeController getDislikeDialog(Activity activity, Map<String, Object> options);

    DislikeHandler getDislikeDialog(DislikeDialog dialog);

    DislikeHandler getDislikeDialog2(Activity activity);

    int getAdImageMode();

    String getSource();

    int getInteractionType();

    double getStarRating();
}
