/*
 * Wraps an already fetched ad's view in a FrameLayout for Flutter's platform view system. The
 * constructor looks the ad up by adId in FeedAdManager's active map. When the ad and its express
 * view exist, it adds that view to the container and posts attachLayoutListener, whose
 * LayoutListener later reports the laid-out height. getView returns the container, and dispose
 * detaches the ad view but leaves the ad in FeedAdManager.
 */
package app.ad.feed;

import a5.p0_2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.flutter.plugin.platform.PlatformView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class FeedAdPlatformView implements PlatformView {

    @NotNull
    public static final String TAG = "FeedAdPlatformView";

    @NotNull
    public final Context context;
    @NotNull
    public final String adId;
    public final int viewId;

    @NotNull
    public final FrameLayout container;
    /**
     * Bound to the main looper; LayoutListener posts the height notification through it.
     */
    @NotNull
    public final Handler mainHandler;

    /**
     * Stays null when the id is unknown or the ad has no view. attachLayoutListener and
     * LayoutListener assert that it is non-null, and they are reached only after it has been set.
     */
    @Nullable
    public View expressAdView;

    public FeedAdPlatformView(@NotNull Context context, @NotNull String adId, int viewId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(adId, "adId");
        this.context = context;
        this.adId = adId;
        this.viewId = viewId;
        this.container = new FrameLayout(context);
        this.mainHandler = new Handler(Looper.getMainLooper());

        Log.d(TAG, "========== 创建FeedAdPlatformView ==========");
        Log.d(TAG, "adId: " + adId);

        // getActiveAd does not take the ad out of the map, so this view depends on fetchAd having
        // been called for this id beforehand.
        p0_2 ad = FeedAdManager.INSTANCE.getActiveAd(adId);
        if (ad != null) {
            this.expressAdView = ad.getExpressAdView();
            Log.d(TAG, "广告对象获取成功");
            Log.d(TAG, "广告View: " + expressAdView);

            if (this.expressAdView != null) {
                Log.d(TAG, "广告View尺寸: " + expressAdView.getWidth() + " x " + expressAdView.getHeight());

                Log.d(TAG, "广告View measured尺寸: " + expressAdView.getMeasuredWidth() + " x " + expressAdView.getMeasuredHeight());

                // The width fills the container, and the height follows the ad's own content.
                container.addView(expressAdView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                Log.d(TAG, "广告View已添加到容器");

                // Posting defers the listener registration until the view's message queue runs,
                // which is after the view has been added here.
                expressAdView.post(() -> attachLayoutListener(this));
            } else {
                Log.e(TAG, "错误：广告expressAdView为null");
                Log.e(TAG, "这通常意味着广告尚未渲染完成");
            }
        } else {
            Log.e(TAG, "错误：无法获取广告，活跃列表中未找到该广告ID");
        }
    }

    public static final void attachLayoutListener(FeedAdPlatformView platformView) {
        View view = platformView.expressAdView;
        Intrinsics.checkNotNull(view);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(platformView));
    }

    @Override
    @NotNull
    public View getView() {
        Log.d(TAG, "getView被调用，返回容器");
        return container;
    }

    @Override
    public void dispose() {
        Log.d(TAG, "========== dispose被调用 ==========");
        Log.d(TAG, "注意：不在这里销毁广告，由Flutter端控制");
        // The ad view leaves this container, so a later view for the same adId can take it.
        container.removeAllViews();
    }

}
