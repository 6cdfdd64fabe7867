// Stand-in for the GDT ad SDK's NativeExpressAD: loadAD(count) with a non-empty slot id fills that many
// express ad views (onADLoaded), with an empty id it fails (onNoAD). Callbacks arrive on the main looper;
// nothing is fetched.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public final class NativeExpressAD {
    private final Context context;
    private final ADSize size;
    private final String posId;
    private final NativeExpressADListener listener;
    private VideoOption videoOption;
    private int minVideoDuration;
    private int maxVideoDuration;

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> ads);

        void onNoAD(AdError error);

        void onRenderSuccess(NativeExpressADView adView);

        void onRenderFail(NativeExpressADView adView);

        void onADExposure(NativeExpressADView adView);

        void onADClicked(NativeExpressADView adView);

        void onADClosed(NativeExpressADView adView);

        void onADLeftApplication(NativeExpressADView adView);
    }

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        // Kept but never used: the stub's views ignore this size, whereas GDT lays each express ad
        // out at it.
        this.size = size;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Never read here, nor are the durations below; GDT applies them to the video ads it loads.
     */
    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void setMinVideoDuration(int seconds) {
        minVideoDuration = seconds;
    }

    public void setMaxVideoDuration(int seconds) {
        maxVideoDuration = seconds;
    }

    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (posId == null || posId.isEmpty()) {
                listener.onNoAD(new AdError(AdError.EMPTY_SLOT, "empty slot id"));
                return;
            }
            List<NativeExpressADView> ads = new ArrayList<>();
            for (int i = 1; i <= count; i++) {
                ads.add(new NativeExpressADView(context, posId + " ad " + i, listener));
            }
            listener.onADLoaded(ads);
        });
    }
}
