// Stand-in for the CSJ ad SDK's express feed ad: its view is a real view that shows the ad's title;
// render() measures it at the slot's width and reports its size in dp (c). Callbacks arrive on the main
// looper.
package a5;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class p0_2 {
    /** Interaction listener: c rendered, b render failed, d clicked, e shown. */
    public interface b_2 {
        void c(View view, float width, float height);

        void b(View view, String msg, int code);

        void d(View view, int type);

        void e(View view, int type);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView view;
    private final float widthDp;
    private b_2 listener;
    private boolean destroyed;

    p0_2(Context context, String title, float widthDp) {
        this.widthDp = widthDp;
        view = new TextView(context);
        view.setText(title);
        view.setPadding(24, 48, 24, 48);
    }

    public View getExpressAdView() {
        return view;
    }

    public void setExpressInteractionListener(b_2 listener) {
        this.listener = listener;
    }

    public void render() {
        handler.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            float density = view.getResources().getDisplayMetrics().density;
            view.measure(View.MeasureSpec.makeMeasureSpec((int) (widthDp * density), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            listener.c(view, widthDp, view.getMeasuredHeight() / density);
        });
    }

    public void destroy() {
        destroyed = true;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
