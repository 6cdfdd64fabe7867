/*
 * Read-only view of one loaded ad: its identity, Adn details, presentation flags such as mute,
 * autoplay and skip, scores and rating, and an optional view creator. Getters marked nullable may
 * return null.
 */
package ads.nativead;

import androidx.annotation.Nullable;

import java.util.Map;

public interface AdInfo {

    boolean isInteractive();

    float getVolume();

    @Nullable
    String getAdnName();

    @Nullable
    String getAdId();

    float getAdScore();

    @Nullable
    AdnInfo getAdnInfo();

    @Nullable
    String getAdTitle();

    boolean isMuted();

    boolean isAutoPlay();

    boolean isSkippable();

    int getAdType();

    boolean isRewarded();

    float getAdRating();

    @Nullable
    AdViewCreator getAdViewCreator();

    boolean isVideo();

    @Nullable
    Map<String, Object> getExtraObject();
}
