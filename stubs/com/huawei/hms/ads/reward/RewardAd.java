// Stand-in for the Huawei ads SDK's RewardAd: a load fails before HwAds.init (INNER) or with an empty slot
// id (INVALID_REQUEST) and otherwise fills; a loaded ad shows once: it opens, rewards and closes; showing
// one that is not loaded fails to show. Callbacks arrive on the main looper; nothing is fetched.
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;

public final class RewardAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adId;
    private boolean loaded;

    public RewardAd(Context context, String adId) {
        this.adId = adId;
    }

    public void loadAd(AdParam adParam, RewardAdLoadListener listener) {
        handler.post(() -> {
            if (!HwAds.isInitialized()) {
                listener.onRewardAdFailedToLoad(AdParam.ErrorCode.INNER);
            } else if (adId == null || adId.isEmpty()) {
                listener.onRewardAdFailedToLoad(AdParam.ErrorCode.INVALID_REQUEST);
            } else {
                loaded = true;
                listener.onRewardedLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Nothing appears over the activity, unlike the Huawei SDK, which plays the ad there.
     */
    public void show(Activity activity, RewardAdStatusListener listener) {
        boolean ready = loaded;
        loaded = false;
        handler.post(() -> {
            if (!ready) {
                listener.onRewardAdFailedToShow(AdParam.ErrorCode.INNER);
                return;
            }
            listener.onRewardAdOpened();
            listener.onRewarded(new Reward() {
            });
            listener.onRewardAdClosed();
        });
    }
}
