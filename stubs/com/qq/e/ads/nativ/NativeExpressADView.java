// Stand-in for the GDT ad SDK's NativeExpressADView: an image-and-text express feed ad, a real view that
// shows its title and a close control. render() reports onRenderSuccess; a click on the close control
// reports onADClosed and a click on the ad onADClicked. It has no video, so preloadVideo() reports
// onVideoError. Callbacks arrive on the main looper.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

public final class NativeExpressADView extends FrameLayout {
    /** Pattern type of an image-and-text ad. */
    public static final int PATTERN_IMAGE_TEXT = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final NativeExpressAD.NativeExpressADListener listener;
    private final String title;
    private NativeExpressMediaListener mediaListener;
    private boolean destroyed;

    NativeExpressADView(Context context, String title, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.title = title;
        this.listener = listener;
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setPadding(24, 48, 96, 48);
        addView(titleView);
        TextView close = new TextView(context);
        close.setText("×");
        close.setPadding(24, 24, 24, 24);
        close.setOnClickListener(v -> listener.onADClosed(this));
        addView(close, new LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        setOnClickListener(v -> listener.onADClicked(this));
    }

    public AdData getBoundData() {
        return new AdData() {
            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public String getDesc() {
                return "Stand-in express ad";
            }

            @Override
            public int getAdPatternType() {
                return PATTERN_IMAGE_TEXT;
            }
        };
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void preloadVideo() {
        handler.post(() -> {
            if (mediaListener != null) {
                mediaListener.onVideoError(this, new AdError(5003, "not a video ad"));
            }
        });
    }

    public void render() {
        handler.post(() -> {
            if (!destroyed) {
                listener.onRenderSuccess(this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
