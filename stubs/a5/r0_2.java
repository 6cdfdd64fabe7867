// Stand-in for the CSJ ad SDK's reward video ad: ready until shown or destroyed; shown, it shows (a), plays
// to the end (onVideoComplete), rewards (g, valid, with the slot's reward name, amount and user id) and
// closes (c); showing one that is not ready reports a video error (e). Callbacks arrive on the main looper.
package a5;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public final class r0_2 {
    /** Interaction listener: a shown, b bar clicked, c closed, d skipped, e video error, g reward arrived. */
    public interface a_2 {
        void a();

        void b();

        void c();

        void d();

        void e();

        void g(boolean rewardValid, int rewardType, Bundle extraInfo);

        void h(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onVideoComplete();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final b_2 slot;
    private a_2 listener;
    private boolean shown;
    private boolean destroyed;

    private final q5.f_2 mediationManager = new q5.f_2() {
        @Override
        public boolean isReady() {
            return !shown && !destroyed;
        }

        @Override
        public void destroy() {
            destroyed = true;
        }
    };

    r0_2(b_2 slot) {
        this.slot = slot;
    }

    public q5.f_2 getMediationManager() {
        return mediationManager;
    }

    public void setRewardAdInteractionListener(a_2 listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        a_2 l = listener;
        if (l == null) {
            return;
        }
        if (!mediationManager.isReady()) {
            handler.post(l::e);
            return;
        }
        shown = true;
        Bundle extra = new Bundle();
        extra.putString("reward_name", slot.rewardName);
        extra.putInt("reward_amount", slot.rewardAmount);
        extra.putString("user_id", slot.userId);
        handler.post(() -> {
            l.a();
            l.onVideoComplete();
            l.g(true, 0, extra);
            l.c();
        });
    }
}
