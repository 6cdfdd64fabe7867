/*
 * Builds the View for a given native ad, or returns null.
 */
package ads.nativead;

import android.view.View;

import androidx.annotation.Nullable;

public interface AdViewCreator {

    @Nullable
    View createAdView(NativeAd ad);
}
