// Stand-in for the GDT ad SDK's RewardVideoAD: a load with a non-empty slot id fills (onADLoad,
// onVideoCached) and one with an empty id fails (onError). A loaded ad is valid for 30 min and shows once:
// it shows, plays to the end, rewards (with a transaction id and the verified user id) and closes. Showing
// an ad that is not valid fails with onError. Callbacks arrive on the main looper; nothing is fetched.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class RewardVideoAD {
    private static final long VALID_MS = 30 * 60 * 1000L;

    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ServerSideVerificationOptions options;
    private long expireAt;
    private boolean shown;

    /**
     * volumeOn and context are ignored here, unlike the GDT SDK, where volumeOn sets whether the
     * video plays with sound.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        handler.post(() -> {
            if (posId == null || posId.isEmpty()) {
                listener.onError(new AdError(AdError.EMPTY_SLOT, "empty slot id"));
                return;
            }
            expireAt = SystemClock.elapsedRealtime() + VALID_MS;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean isValid() {
        return !shown && SystemClock.elapsedRealtime() < expireAt;
    }

    /** 0: a video ad. */
    public int getRewardAdType() {
        return 0;
    }

    public void showAD() {
        if (!isValid()) {
            handler.post(() -> listener.onError(new AdError(5002, "ad not loaded, expired or already shown")));
            return;
        }
        shown = true;
        Map<String, Object> reward = new HashMap<>();
        reward.put("transId", UUID.randomUUID().toString());
        if (options != null) {
            reward.put("userId", options.userId);
        }
        handler.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            listener.onReward(reward);
            listener.onADClose();
        });
    }
}
