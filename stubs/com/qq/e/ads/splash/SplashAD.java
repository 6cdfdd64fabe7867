// Stand-in for the GDT ad SDK's SplashAD: a load with a non-empty slot id fills (onADLoaded, with an
// expiry on the elapsedRealtime clock) and one with an empty id fails (onNoAD). Shown, it puts a view with
// a skip control into the container, counts 5 s down in ticks and is dismissed when the count ends or skip
// is clicked; a click on the ad reports onADClicked. An ad shows once; its count stops if its view leaves
// the window. Callbacks arrive on the main looper; nothing is fetched.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public final class SplashAD {
    private static final long VALID_MS = 30 * 60 * 1000L;
    private static final int COUNTDOWN_SECONDS = 5;

    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long expireAt;
    private boolean shown;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this(context, posId, listener, 0);
    }

    /**
     * fetchDelay is ignored in this stub; in the GDT SDK it bounds how long a fetch may take.
     */
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void preLoad() {
        fetch();
    }

    public void fetchFullScreenAdOnly() {
        fetch();
    }

    private void fetch() {
        handler.post(() -> {
            if (posId == null || posId.isEmpty()) {
                listener.onNoAD(new AdError(AdError.EMPTY_SLOT, "empty slot id"));
                return;
            }
            expireAt = SystemClock.elapsedRealtime() + VALID_MS;
            listener.onADLoaded(expireAt);
        });
    }

    public boolean isValid() {
        return !shown && SystemClock.elapsedRealtime() < expireAt;
    }

    public void showFullScreenAd(ViewGroup container) {
        shown = true;
        FrameLayout adView = new FrameLayout(context);
        TextView skip = new TextView(context);
        adView.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        Runnable[] tick = new Runnable[1];
        Runnable dismiss = () -> {
            handler.removeCallbacks(tick[0]);
            container.removeView(adView);
            listener.onADDismissed();
        };
        tick[0] = new Runnable() {
            int left = COUNTDOWN_SECONDS;

            @Override
            public void run() {
                if (left == 0) {
                    dismiss.run();
                    return;
                }
                skip.setText("Skip " + left);
                listener.onADTick(left * 1000L);
                left--;
                handler.postDelayed(this, 1000L);
            }
        };
        skip.setOnClickListener(v -> dismiss.run());
        adView.setOnClickListener(v -> listener.onADClicked());
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(tick[0]);
            }
        });
        container.addView(adView, new ViewGroup.LayoutParams(-1, -1));
        handler.post(() -> {
            listener.onADPresent();
            listener.onADExposure();
            tick[0].run();
        });
    }
}
