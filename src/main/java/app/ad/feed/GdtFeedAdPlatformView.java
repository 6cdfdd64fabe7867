/*
 * Hosts an already loaded NativeExpressADView inside a transparent FrameLayout that Flutter embeds
 * as a platform view. The constructor gets the ad for adId from GDTExpressFeedAdService, attaches
 * it, and registers a close callback and a pre-draw listener. Once the ad reports a height, or
 * after ten zero-height frames, the ad is measured at the container width (at least 150dp). Its
 * height in dp, clamped to 100–800, is then posted on the main thread to a MethodChannel for this
 * view. Close events take the same main-thread route to the same channel, and dispose unhooks the
 * callback and detaches the ad.
 */
package app.ad.feed;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.NativeExpressADView;

import kotlin.ranges.RangesKt;

import feed.FeedAdPlugin;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.TuplesKt;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.MapsKt;

/**
 * 广点通Feed广告平台视图
 *
 * 职责：管理广点通广告View的容器，展示广告并处理关闭事件
 *
 * 工作流程：
 * 1. 从GDTExpressFeedAdService获取已存在的NativeExpressADView
 * 2. 将广告View添加到容器中
 * 3. 监听PreDraw回调，测量并上报广告实际高度
 * 4. 通过注册的关闭回调通知Flutter广告关闭
 */
public final class GdtFeedAdPlatformView implements PlatformView {
    /**
     * 日志标签
     */
    @NotNull
    public static final String TAG = "GDTExpressFeedAdPlatformView";
    /**
     * 上下文
     */
    @NotNull
    public final Context context;
    /**
     * 广点通广告ID
     */
    @NotNull
    public final String adId;
    /**
     * Flutter View ID
     */
    public final int viewId;
    /**
     * Flutter侧传入的宽度（dp）
     */
    public final double flutterWidth;
    /**
     * 容器视图
     */
    @NotNull
    public final FrameLayout container;
    /**
     * 广点通广告View
     */
    @Nullable
    public NativeExpressADView adView;
    /**
     * 主线程Handler，用于在主线程调用MethodChannel
     */
    @NotNull
    public final Handler mainHandler;

    public GdtFeedAdPlatformView(@NotNull Context context,
            @NotNull String adId,
            int viewId,
            double flutterWidth) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(adId, "adId");
        this.context = context;
        this.adId = adId;
        this.viewId = viewId;
        this.flutterWidth = flutterWidth;
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setPadding(0, 0, 0, 0);
        this.container = frameLayout;
        // Handler on the main looper; height and close notifications are posted here so each
        // MethodChannel call runs on Android's main thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
        Log.d(TAG, "========== 创建GDTExpressFeedAdPlatformView（平台渲染）==========");
        Log.d(TAG, "adId: " + adId + ", viewId: " + viewId + ", flutterWidth: " + flutterWidth + "dp");
        this.container.setBackgroundColor(Color.TRANSPARENT);
        GDTExpressFeedAdService adService = GDTExpressFeedAdService.INSTANCE;
        NativeExpressADView activeAd = adService.getActiveAd(adId);
        this.adView = activeAd;
        // When the service has no active ad for adId, the container stays empty, no callback or
        // listener is registered, and only a warning is logged.
        if (activeAd != null) {
            Log.d(TAG, "广告View获取成功");
            int width = activeAd.getWidth();
            Log.d(TAG, "View尺寸: " + width + "x" + activeAd.getHeight());
            int measuredWidth = activeAd.getMeasuredWidth();
            Log.d(TAG, "View measured尺寸: " + measuredWidth + "x" + activeAd.getMeasuredHeight());
            Log.d(TAG, "View可见性: " + activeAd.getVisibility());
            Log.d(TAG, "View alpha: " + activeAd.getAlpha());
            // MATCH_PARENT makes the ad fill the container's width, and WRAP_CONTENT leaves the
            // height to the ad content, which is the height later reported to Flutter.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            activeAd.setLayoutParams(layoutParams);
            this.container.addView(activeAd);
            Log.d(TAG, "广告View已添加到容器");
            // The callback is keyed by adId, and dispose removes it by the same key.
            adService.addCloseCallback(adId, () -> onAdClosed(this));
            ViewTreeObserver viewTreeObserver = activeAd.getViewTreeObserver();
            // 等待广告View测量出高度，超过重试次数则强制测量
            viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                // The listener lets zero-height passes go by until the tenth, which sets
                // retryCount to 10, fails the check below and triggers forceMeasure.
                public final int maxRetries = 10;
                public int retryCount = 0;

                @Override
                public boolean onPreDraw() {
                    NativeExpressADView currentAdView = adView;
                    // adView was set to this same non-null ad before the listener was added and is
                    // not reassigned in this class.
                    Intrinsics.checkNotNull(currentAdView);
                    int measuredHeight = currentAdView.getMeasuredHeight();
                    Log.d(GdtFeedAdPlatformView.TAG, "PreDraw回调，高度: " + measuredHeight + "px, 重试次数: " + this.retryCount);
                    if (measuredHeight > 0) {
                        // The listener removes itself so the height is reported once rather than
                        // on every frame; returning true still lets this frame draw.
                        currentAdView.getViewTreeObserver().removeOnPreDrawListener(this);
                        measureAndNotifyHeight(currentAdView);
                        return true;
                    }
                    this.retryCount++;
                    if (this.retryCount < this.maxRetries) {
                        return true;
                    }
                    currentAdView.getViewTreeObserver().removeOnPreDrawListener(this);
                    Log.d(GdtFeedAdPlatformView.TAG, "达到最大重试次数，强制测量");
                    forceMeasure(currentAdView);
                    return true;
                }
            });
            // requestLayout schedules a layout pass, so a pre-draw callback follows even if the ad
            // was already laid out.
            activeAd.requestLayout();
            return;
        }
        Log.w(TAG, "无法获取广告View，活跃列表中未找到该广告ID");
    }

    @Override
    @NotNull
    public View getView() {
        // The container is returned even when no ad was found, so Flutter then shows an empty
        // transparent view.
        Log.d(TAG, "getView被调用，返回容器");
        return this.container;
    }

    /**
     * Unregisters the close callback and takes the ad view out of the container, so a later view
     * for the same adId can take it. The ad itself is not destroyed.
     */
    @Override
    public void dispose() {
        Log.d(TAG, "========== dispose被调用 ==========");
        GDTExpressFeedAdService.INSTANCE.removeCloseCallback(this.adId);
        this.container.removeAllViews();
    }

    /**
     * The cast truncates toward zero: at density 2.75, 150dp is 412.5 and returns 412.
     */
    public final int dpToPx(int dp) {
        return (int) (dp * this.context.getResources().getDisplayMetrics().density);
    }

    public final void forceMeasure(View view) {
        int containerWidth = this.container.getWidth();
        int minWidth = dpToPx(150);
        // Uses the container's real width, or 150dp when the container is narrower or not yet laid
        // out (width 0).
        int defaultWidth = RangesKt.coerceAtLeast(containerWidth, minWidth);
        // The width is fixed and the height is left free for the content to choose.
        view.measure(View.MeasureSpec.makeMeasureSpec(defaultWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Log.d(TAG, "强制测量后高度: " + view.getMeasuredHeight() + "px");
        measureAndNotifyHeight(view);
    }

    public final void measureAndNotifyHeight(View view) {
        Log.d(TAG, "========== measureAndNotifyHeight ==========");
        Log.d(TAG, "container尺寸: " + this.container.getWidth() + "x" + this.container.getHeight());
        int containerWidth = this.container.getWidth();
        int minWidth = dpToPx(150);
        // This applies the same width rule as forceMeasure, so the ad is measured again here
        // whichever path called this method.
        int defaultWidth = RangesKt.coerceAtLeast(containerWidth, minWidth);
        view.measure(View.MeasureSpec.makeMeasureSpec(defaultWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        Log.d(TAG, "强制重测尺寸: " + measuredWidth + "x" + measuredHeight + "px");
        float density = this.context.getResources().getDisplayMetrics().density;
        // The FloatRef lets the posted lambda read the clamped value. For example, 60dp is sent as
        // 100 and 900dp as 800.
        Ref.FloatRef height = new Ref.FloatRef();
        // Converts px to dp: 660px at density 3.0 gives 220dp.
        height.element = measuredHeight / density;
        Log.d(TAG, "转换后高度: " + height.element + "dp");
        // The dp height goes through RangesKt.coerceIn with the bounds 100 and 800 before it is sent.
        height.element = RangesKt.coerceIn(height.element, 100.0f, 800.0f);
        Log.d(TAG, "最终高度: " + height.element + "dp，准备通知Flutter");
        // Called from onPreDraw on the main thread, the post runs the channel call after the
        // current pre-draw pass returns.
        this.mainHandler.post(() -> {
            notifyHeightChanged(this, height);
        });
    }

    /**
     * 通知Flutter广告已关闭
     *
     * 在主线程调用MethodChannel
     */
    public static void notifyAdClosed(GdtFeedAdPlatformView platformView) {
        Log.d(TAG, "收到广告关闭通知，通知Flutter");
        try {
            // A new channel is built for each call, and its name ends with viewId so each Flutter
            // view has its own channel. Any exception here is logged and dropped.
            MethodChannel channel = new MethodChannel(FeedAdPlugin.INSTANCE.getMessenger(),
                    "cc.garlerel.app/feed_ad_detail_" + platformView.viewId);
            channel.invokeMethod("onAdClosed", MapsKt.mapOf(TuplesKt.to("adId", platformView.adId)));
        } catch (Exception e) {
            Log.e(TAG, "通知Flutter广告关闭失败: " + e.getMessage());
        }
    }

    /**
     * 广告关闭回调
     *
     * 处理逻辑：在主线程通知Flutter侧广告已关闭
     */
    public static final Unit onAdClosed(GdtFeedAdPlatformView platformView) {
        // Close events may arrive off the main thread, so the Flutter call is posted to the main
        // looper. The returned Unit.INSTANCE is the lambda's required result value.
        platformView.mainHandler.post(() -> {
            // Runs on the main looper because onAdClosed posts it there.
            notifyAdClosed(platformView);
        });
        return Unit.INSTANCE;
    }

    /**
     * 通知Flutter侧广告高度变化
     *
     * 在主线程调用MethodChannel，通知Flutter侧广告实际高度
     */
    public static final void notifyHeightChanged(GdtFeedAdPlatformView platformView, Ref.FloatRef height) {
        try {
            String channelName = "cc.garlerel.app/feed_ad_detail_" + platformView.viewId;
            Log.d(TAG, "准备发送高度通知，channel: " + channelName + ", height: " + height.element + "dp");
            MethodChannel channel = new MethodChannel(FeedAdPlugin.INSTANCE.getMessenger(), channelName);
            // The arguments map carries adId and the clamped height in dp as a float.
            channel.invokeMethod("onAdHeightChanged", MapsKt.mapOf(TuplesKt.to("adId", platformView.adId), TuplesKt.to("height", height.element)));
            Log.d(TAG, "高度通知已发送");
        } catch (Exception e) {
            Log.e(TAG, "通知Flutter高度失败: " + e.getMessage());
        }
    }
}
