/*
 * Adds shown, clicked and closed callbacks to the inherited event listener.
 */
package ads.nativead;

import adcore.NativeAdEvents;

import android.view.View;

public interface NativeAdListener extends NativeAdEvents.Listener {

    void onAdShown();

    void onAdClicked(View view, String msg, int type);

    void onAdClosed();
}
