// Stand-in for the CSJ ad SDK's ad loader: a load with a non-empty slot id fills and one with an empty id
// fails with d_2.EMPTY_SLOT. A splash load reports the ad and then its render; a reward load reports the
// ad loaded and then cached; an express load gives the slot's count of ads. Callbacks arrive on the main
// looper; nothing is fetched.
package a5;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class y_2 {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    y_2(Context context) {
        this.context = context;
    }

    /** Splash load listener: b loaded, d load failed, a rendered (optional), c render failed. */
    public interface a_2 {
        void b(a5.f_2 splashAd);

        void d(d_2 error);

        default void a(a5.f_2 splashAd) {
        }

        void c(a5.f_2 splashAd, d_2 error);
    }

    /** Reward load listener: a failed, c loaded, b cached (d: cached, without the ad). */
    public interface g {
        void a(int code, String message);

        void c(r0_2 ad);

        void b(r0_2 ad);

        void d();
    }

    /** Express load listener: a failed, b loaded. */
    public interface f_2 {
        void a(int code, String message);

        void b(List<p0_2> ads);
    }

    private static boolean empty(b_2 slot) {
        return slot.codeId == null || slot.codeId.isEmpty();
    }

    /**
     * The timeout is ignored and the result is posted at once, unlike the CSJ SDK, which fails a
     * load that runs past it.
     */
    public void loadSplashAd(b_2 slot, a_2 listener, int timeout) {
        handler.post(() -> {
            if (empty(slot)) {
                listener.d(new d_2(d_2.EMPTY_SLOT, "empty slot id"));
                return;
            }
            a5.f_2 ad = new a5.f_2(context);
            listener.b(ad);
            listener.a(ad);
        });
    }

    public void loadRewardVideoAd(b_2 slot, g listener) {
        handler.post(() -> {
            if (empty(slot)) {
                listener.a(d_2.EMPTY_SLOT, "empty slot id");
                return;
            }
            r0_2 ad = new r0_2(slot);
            listener.c(ad);
            listener.b(ad);
        });
    }

    public void loadNativeExpressAd(b_2 slot, f_2 listener) {
        handler.post(() -> {
            if (empty(slot)) {
                listener.a(d_2.EMPTY_SLOT, "empty slot id");
                return;
            }
            List<p0_2> ads = new ArrayList<>();
            for (int i = 1; i <= slot.count; i++) {
                ads.add(new p0_2(context, slot.codeId + " ad " + i, slot.expressWidth));
            }
            listener.b(ads);
        });
    }
}
