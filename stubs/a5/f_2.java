// Stand-in for the CSJ ad SDK's splash ad: its view, a real view with a skip control, counts 5 s down
// once it is on a window; it reports shown (c), then closed (a) with type 1 when skip is clicked or 2
// when the count ends; a click on the ad reports b. The count stops if the view leaves the window, and
// destroying the ad through its mediation manager removes the view. Callbacks arrive on the main looper.
package a5;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class f_2 {
    private static final int COUNTDOWN_SECONDS = 5;

    /** Splash ad listener: c shown, b clicked, a closed with its type. */
    public interface a_2 {
        void c(f_2 splashAd);

        void b(f_2 splashAd);

        void a(f_2 splashAd, int closeType);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout view;
    private final TextView skip;
    private a_2 listener;
    private int left = COUNTDOWN_SECONDS;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (left == 0) {
                close(2);
                return;
            }
            skip.setText("Skip " + left);
            left--;
            handler.postDelayed(this, 1000L);
        }
    };

    f_2(Context context) {
        view = new FrameLayout(context);
        skip = new TextView(context);
        view.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        skip.setOnClickListener(v -> close(1));
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.b(this);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                handler.post(() -> {
                    if (listener != null) {
                        listener.c(f_2.this);
                    }
                    tick.run();
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(tick);
            }
        });
    }

    private void close(int closeType) {
        handler.removeCallbacks(tick);
        if (listener != null) {
            listener.a(this, closeType);
        }
    }

    public void setSplashAdListener(a_2 listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        return view;
    }

    public q5.g getMediationManager() {
        return () -> {
            handler.removeCallbacks(tick);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        };
    }
}
