/*
 * Keeps a process-wide pool of ready feed ads and a map of ads handed out by id, all held in
 * static state that the listener classes share. preloadAds records the context, code id and width,
 * then sends one load request unless a load is running or the pool already holds DEFAULT_COUNT
 * ads. PreloadListener clears the loading flag and renders each returned ad, and RenderListener
 * appends each ad that renders with a view to preloadPool. fetchAd moves the head of the pool into
 * activeAds under a caller-chosen id, getActiveAd reads it back, and destroyAd or destroyAll
 * destroy ads and drop them.
 */
package app.ad.feed;

import a5.p0_2;
import a5.w_2;
import a5.y_2;
import a5.CsjSdk;

import android.content.Context;
import android.util.Log;
import android.view.View;

import kotlin.ranges.RangesKt;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class FeedAdManager {

    @NotNull
    public static final FeedAdManager INSTANCE = new FeedAdManager();

    @NotNull
    public static final String TAG = "CSJPFeedAdService";

    /**
     * Used as the pool capacity in preloadAds.
     */
    public static final int DEFAULT_COUNT = 1;

    /**
     * Used first in, first out: RenderListener appends at the tail with offer and fetchAd takes
     * from the head with poll, so ads are handed out in the order they were queued.
     */
    @NotNull
    public static final LinkedList<p0_2> preloadPool = new LinkedList<>();

    /**
     * Keeps insertion order; a repeated adId replaces the earlier entry.
     */
    @NotNull
    public static final Map<String, p0_2> activeAds = new LinkedHashMap<String, p0_2>();

    @Nullable
    public static y_2 adNative;
    /**
     * True from the start of a request until PreloadListener reports either outcome; destroyAll
     * also resets it.
     */
    public static boolean isLoading;

    @Nullable
    public static Context appContext;

    @Nullable
    public static String appCodeId;

    public static float appWidth;

    public static final LinkedList<p0_2> getPreloadPool() {
        return preloadPool;
    }

    /**
     * PreloadListener calls this on success and on failure, so that another preload can start.
     */
    public static final void setLoading(boolean loading) {
        isLoading = loading;
    }

    public final void preloadAds(@NotNull Context context, @NotNull String codeId, float width, int count) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(codeId, "codeId");
        FeedAdManager.appContext = context;
        FeedAdManager.appCodeId = codeId;
        FeedAdManager.appWidth = width;
        
        Log.d(TAG, "========== 开始预加载信息流广告 ==========");
        Log.d(TAG, "参数: codeId=" + codeId + ", width=" + width + " dp, count=" + count);
        Log.d(TAG, "当前预加载池大小: " + preloadPool.size());

        // Checked before the flag is set, so an overlapping call returns here and leaves the pool
        // unchanged.
        if (isLoading) {
            Log.w(TAG, "广告正在加载中，跳过重复加载");
            return;
        }
        
        // With DEFAULT_COUNT at 1, a single ready ad in the pool blocks further loads until
        // fetchAd takes it.
        if (preloadPool.size() >= DEFAULT_COUNT) {
            Log.i(TAG, "预加载池已满(" + preloadPool.size() + ")，跳过加载");
            return;
        }
        // Set before the request goes out, so that any call arriving before the callback is
        // skipped.
        isLoading = true;

        // The native loader is created once, from the first call's context, and is reused
        // afterwards.
        if (adNative == null) {
            adNative = CsjSdk.getAdManager().createAdNative(context);
            Log.d(TAG, "创建TTAdNative对象成功");
        }
        
        // 打印SDK版本信息
        try {
            String sdkVersion = CsjSdk.getAdManager().getSDKVersion();
            Log.d(TAG, "穿山甲SDK版本: " + sdkVersion);
        } catch (Exception e) {
            Log.w(TAG, "无法获取SDK版本: " + e.getMessage());
        }

        // 限制请求广告数量：最少1个，最多3个
        int requestCount = RangesKt.coerceIn(count, 1, 3);
        Log.d(TAG, "实际请求广告数量: " + requestCount);

        // The request count was clamped to 1..3 just above, so 0 becomes 1 and 5 becomes 3. The
        // width is raised to at least 375 dp, so 320 becomes 375 while 414 stays 414.
        float feedWidth = RangesKt.coerceAtLeast(width, 375f);
        
        // The slot carries the raised width, not the raw width stored in appWidth.
        a5.b_2 adSlot = new a5.b_2.b_3()
                .g(codeId)
                .b(requestCount)  // 1-3个广告
                .i(feedWidth, 0f)  // 宽度: width dp, 高度: 0 自适应
                .d(w_2.PRELOAD)
                .a();
        Log.d(TAG, "广告请求参数: width=" + feedWidth + " dp, height=0(自适应)");

        // This start time goes to PreloadListener, so that its callbacks can log elapsed
        // milliseconds.
        long startTime = System.currentTimeMillis();
        Log.d(TAG, "开始请求广告...");
        
        // A request is sent only when the loader exists. The listener gets the raised width.
        y_2 ttAdNative = adNative;
        if (ttAdNative != null) {
            ttAdNative.loadNativeExpressAd(adSlot, new PreloadListener(startTime, context, codeId, feedWidth));
        }
    }
    
    /**
     * Attaches a RenderListener with a fresh start time, so that render callbacks log their own
     * elapsed time and can queue this ad on success.
     */
    public final void setupInteractionListener(Context context, p0_2 ad, String codeId, float width) {
        long startTime = System.currentTimeMillis();
        Log.d(TAG, "设置广告交互监听器...");
        
        ad.setExpressInteractionListener(new RenderListener(startTime, ad));
    }


    /**
     * Hands out the oldest ready ad and records it under adId. If the pool is empty it returns
     * null and activeAds is left unchanged. A missing express view is only logged, and the ad is
     * still moved.
     */
    @Nullable
    public final p0_2 fetchAd(@NotNull String adId) {
        Intrinsics.checkNotNullParameter(adId, "adId");
        Log.d(TAG, "========== 获取广告 ==========");
        Log.d(TAG, "请求的广告ID: " + adId);
        Log.d(TAG, "预加载池大小: " + preloadPool.size());

        p0_2 ad = preloadPool.poll();
        if (ad == null) {
            Log.w(TAG, "预加载池为空，无法获取广告");
            return null;
        }

        // 获取广告的ExpressAdView
        View expressAdView = ad.getExpressAdView();
        Log.d(TAG, "广告对象: " + ad);
        Log.d(TAG, "广告View: " + expressAdView);
        
        if (expressAdView == null) {
            Log.w(TAG, "警告：广告的expressAdView为null");
        } else {
            Log.d(TAG, "广告View尺寸: " + expressAdView.getWidth() + "x" + expressAdView.getHeight());
        }

        // 加入活跃列表
        activeAds.put(adId, ad);
        Log.d(TAG, "广告已获取并加入活跃列表: adId=" + adId);
        Log.d(TAG, "剩余预加载数: " + preloadPool.size() + ", 活跃广告数: " + activeAds.size());

        return ad;
    }

    /**
     * Lookup only: the ad stays in activeAds, so repeated calls for one id return the same ad. An
     * unknown id gives null.
     */
    @Nullable
    public final p0_2 getActiveAd(@NotNull String adId) {
        Intrinsics.checkNotNullParameter(adId, "adId");
        Log.d(TAG, "========== 从活跃列表获取广告 ==========");
        Log.d(TAG, "请求的广告ID: " + adId);
        p0_2 ad = activeAds.get(adId);
        if (ad != null) {
            Log.d(TAG, "从活跃列表获取到广告: " + ad);
            Log.d(TAG, "活跃广告数: " + activeAds.size());
        } else {
            Log.w(TAG, "活跃列表中未找到广告: " + adId);
        }
        return ad;
    }

    /**
     * The ad is removed before it is destroyed, so a second call for the same id only logs a
     * warning.
     */
    public final void destroyAd(@NotNull String adId) {
        Intrinsics.checkNotNullParameter(adId, "adId");
        Log.d(TAG, "========== 销毁广告 ==========");
        Log.d(TAG, "广告ID: " + adId);

        p0_2 ad = activeAds.remove(adId);
        if (ad != null) {
            ad.destroy();
            Log.d(TAG, "广告已销毁");
            Log.d(TAG, "剩余活跃广告数: " + activeAds.size());
        } else {
            Log.w(TAG, "未找到要销毁的广告: " + adId);
        }
    }

    /**
     * Destroys the pooled and active ads, empties both collections and clears the loading flag.
     * appContext, appCodeId, appWidth and adNative keep their values.
     */
    public final void destroyAll() {
        Log.d(TAG, "========== 销毁所有广告 ==========");
        Log.d(TAG, "预加载队列大小: " + preloadPool.size());
        Log.d(TAG, "活跃广告数: " + activeAds.size());

        for (p0_2 ad : preloadPool) {
            ad.destroy();
        }
        preloadPool.clear();

        for (p0_2 ad : activeAds.values()) {
            ad.destroy();
        }
        activeAds.clear();

        isLoading = false;
        Log.d(TAG, "所有广告已销毁");
    }
    
    public final int getPreloadCount() {
        return preloadPool.size();
    }
    
    public final int getActiveCount() {
        return activeAds.size();
    }

}
