/*
 * Reports the ad view's laid-out height to Flutter once. On the first global layout it unregisters
 * itself and converts the measured height from pixels to dp. It then posts a call on the main
 * thread to a method channel whose name ends with the platform view id.
 */
package app.ad.feed;

import static app.ad.feed.FeedAdPlatformView.TAG;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import feed.FeedAdPlugin;

import io.flutter.plugin.common.MethodChannel;

import kotlin.TuplesKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.MapsKt;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final FeedAdPlatformView platformView;

    public LayoutListener(FeedAdPlatformView platformView) {
        this.platformView = platformView;
    }

    @Override
    public void onGlobalLayout() {
        View view = platformView.expressAdView;
        Intrinsics.checkNotNull(view);
        // Removing itself first makes this one-shot: later layout passes send nothing, even if the
        // height changes.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        int heightPx = view.getMeasuredHeight();
        float density = platformView.context.getResources().getDisplayMetrics().density;
        // For example, 450 px at a density of 3.0 gives 150.0 dp.
        float dpHeight = heightPx / density;

        Log.d(TAG, "广告渲染完成，通知Flutter高度: " + dpHeight + "dp");

        platformView.mainHandler.post(() -> notifyHeightChanged(platformView, dpHeight));
    }

    /**
     * A new channel on the plugin's messenger is built for each call, and its name ends with
     * viewId so each Flutter view gets its own channel. The map carries the adId and the dp
     * height. Any exception is logged and not rethrown.
     */
    public static final void notifyHeightChanged(FeedAdPlatformView platformView, float dpHeight) {
        try {
            MethodChannel channel = new MethodChannel(
                    FeedAdPlugin.INSTANCE.getMessenger(),
                    "cc.garlerel.app/feed_ad_detail_" + platformView.viewId
            );
            channel.invokeMethod("onAdHeightChanged", MapsKt.mapOf(
                    TuplesKt.to("adId", platformView.adId),
                    TuplesKt.to("height", dpHeight)
            ));
        } catch (Exception e) {
            Log.e(TAG, "通知Flutter高度失败: " + e.getMessage());
        }
    }
}
