/*
 * Keeps a process-wide pool of rendered feed ad views and a map of views already handed out, all
 * in static fields shared with FeedAdListener and VideoMediaListener. preloadAds starts a
 * NativeExpressAD request only when no request is pending and the pool is empty, and the listeners
 * fill preloadPool as views render or cache. acquireAd moves the head of the pool into activeAds
 * under an id the caller chooses, and getActiveAd looks it up again later. destroyAd and
 * destroyAllAds release views. Close callbacks registered per id are run by FeedAdListener when
 * the SDK reports that ad closed.
 */
package app.ad.feed;

import android.content.Context;
import android.util.Log;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 优量汇信息流广告Service
 * 用于预加载平台渲染的信息流广告，并管理已取出的活跃广告
 */
public final class GDTExpressFeedAdService {
    @NotNull
    public static final String TAG = "GDTExpressFeedAdService";
    public static final int DEFAULT_COUNT = 1;
    /**
     * appContext, slotId and adWidth are overwritten by every preloadAds call, even one that
     * returns early.
     */
    @Nullable
    public static Context appContext = null;
    @NotNull
    public static String slotId = "";
    public static int adWidth = 0;
    @Nullable
    public static NativeExpressAD nativeExpressAd = null;
    /**
     * Set to true just before loadAD and cleared by FeedAdListener.onADLoaded, by onNoAD or by
     * destroyAllAds; while it is true, preloadAds does nothing.
     */
    public static boolean loading = false;
    @NotNull
    public static final GDTExpressFeedAdService INSTANCE = new GDTExpressFeedAdService();
    /**
     * FIFO of rendered views waiting to be acquired; both listeners add to it only while holding
     * this list's monitor.
     */
    @NotNull
    public static final LinkedList<NativeExpressADView> preloadPool = new LinkedList<NativeExpressADView>();
    /**
     * Insertion-ordered map from the caller's ad id to the view acquireAd handed out for it.
     */
    @NotNull
    public static final Map<String, NativeExpressADView> activeAds = new LinkedHashMap<String, NativeExpressADView>();
    /**
     * Filled by addCloseCallback and emptied per id by removeCloseCallback or by
     * FeedAdListener.onADClosed after the callback runs.
     */
    @NotNull
    public static final Map<String, Function0<Unit>> closeCallbacks = new LinkedHashMap<String, Function0<Unit>>();

    /**
     * These static accessors return the live collections, which the listener classes read and
     * change directly.
     */
    public static final Map<String, NativeExpressADView> getActiveAds() {
        return activeAds;
    }

    public static final Map<String, Function0<Unit>> getCloseCallbacks() {
        return closeCallbacks;
    }

    public static final LinkedList<NativeExpressADView> getPreloadPool() {
        return preloadPool;
    }

    public static final void setLoading(boolean loading) {
        GDTExpressFeedAdService.loading = loading;
    }

    public final void preloadAds(@NotNull Context ctx, @NotNull String slotId, int width, int count) {
        GDTExpressFeedAdService.appContext = ctx;
        GDTExpressFeedAdService.slotId = slotId;
        GDTExpressFeedAdService.adWidth = width;
        Log.d(TAG, "========== \u5f00\u59cb\u9884\u52a0\u8f7d\u4f18\u91cf\u6c47\u4fe1\u606f\u6d41\u5e7f\u544a\uff08\u5e73\u53f0\u6e32\u67d3\uff09==========");
        Log.d(TAG, "\u5e7f\u544a\u4f4dID: " + slotId + ", width: " + width + " dp, count: " + count);
        LinkedList<NativeExpressADView> pool = preloadPool;
        Log.d(TAG, "\u5f53\u524d\u9884\u52a0\u8f7d\u6c60\u5927\u5c0f: " + pool.size());
        if (loading) {
            Log.w(TAG, "\u5e7f\u544a\u6b63\u5728\u52a0\u8f7d\u4e2d\uff0c\u8df3\u8fc7\u91cd\u590d\u52a0\u8f7d");
            return;
        }
        int poolSize = pool.size();
        // The pool counts as full once it holds a single view, so a request is only made when the
        // pool is empty; count then only sets how many views that one request asks for.
        if (poolSize >= 1) {
            Log.i(TAG, "\u9884\u52a0\u8f7d\u6c60\u5df2\u6ee1(" + poolSize + ")\uff0c\u8df3\u8fc7\u52a0\u8f7d");
            return;
        }
        GDTExpressFeedAdService.loading = true;
        // count is clamped to the range 1..3: 0 becomes 1 and 5 becomes 3.
        int loadCount = RangesKt.coerceIn(count, 1, 3);
        // A width of 0 or less falls back to 375 dp, and -2 is the height that the log below
        // reports as AUTO_HEIGHT.
        int sizeWidth = width > 0 ? width : 375;
        ADSize adSize = new ADSize(sizeWidth, -2);
        Log.d(TAG, "\u5e7f\u544a\u5c3a\u5bf8: " + sizeWidth + "dp x AUTO_HEIGHT");
        // Each request gets a new FeedAdListener and a new NativeExpressAD, which replaces the
        // reference kept from the previous request.
        NativeExpressAD expressAd = new NativeExpressAD(ctx, adSize, slotId, new FeedAdListener());
        GDTExpressFeedAdService.nativeExpressAd = expressAd;
        // The video settings are applied before loadAD so that this request carries them: muted
        // autoplay and a video duration window of 5 to 60.
        expressAd.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(1).setAutoPlayMuted(true).build());
        expressAd.setMinVideoDuration(5);
        expressAd.setMaxVideoDuration(60);
        // loadAD answers asynchronously through FeedAdListener, and loading stays true until that
        // listener clears it.
        expressAd.loadAD(loadCount);
    }

    @Nullable
    public final NativeExpressADView acquireAd(@NotNull String adId) {
        Log.d(TAG, "========== \u83b7\u53d6\u5e7f\u544a ==========");
        Log.d(TAG, "\u8bf7\u6c42\u7684\u5e7f\u544aID: " + adId);
        LinkedList<NativeExpressADView> pool = preloadPool;
        Log.d(TAG, "\u9884\u52a0\u8f7d\u6c60\u5927\u5c0f: " + pool.size());
        // poll removes the oldest view from the head, or returns null when the pool is empty; once
        // the view is stored in activeAds, the listeners' containsValue check keeps it from being
        // pooled again.
        NativeExpressADView ad = pool.poll();
        if (ad == null) {
            Log.w(TAG, "\u9884\u52a0\u8f7d\u6c60\u4e3a\u7a7a\uff0c\u65e0\u6cd5\u83b7\u53d6\u5e7f\u544a");
            return null;
        }
        AdData boundData = ad.getBoundData();
        if (boundData != null) {
            Log.d(TAG, "\u83b7\u53d6\u5230\u5e7f\u544a: " + boundData.getTitle());
        }
        Map<String, NativeExpressADView> active = activeAds;
        // Reusing an adId replaces the earlier view in activeAds, and the replaced view is not
        // destroyed here.
        active.put(adId, ad);
        Log.d(TAG, "\u5e7f\u544a\u5df2\u83b7\u53d6\u5e76\u52a0\u5165\u6d3b\u8dc3\u5217\u8868: adId=" + adId);
        Log.d(TAG, "\u5269\u4f59\u9884\u52a0\u8f7d\u6570: " + pool.size() + ", \u6d3b\u8dc3\u5e7f\u544a\u6570: " + active.size());
        return ad;
    }

    @Nullable
    public final NativeExpressADView getActiveAd(@NotNull String adId) {
        Log.d(TAG, "========== \u4ece\u6d3b\u8dc3\u5217\u8868\u83b7\u53d6\u5e7f\u544a ==========");
        Log.d(TAG, "\u8bf7\u6c42\u7684\u5e7f\u544aID: " + adId);
        Map<String, NativeExpressADView> active = activeAds;
        // This only reads the map and never touches the pool, so the same view can be fetched
        // repeatedly by its id.
        NativeExpressADView ad = active.get(adId);
        if (ad != null) {
            AdData boundData = ad.getBoundData();
            if (boundData != null) {
                Log.d(TAG, "\u4ece\u6d3b\u8dc3\u5217\u8868\u83b7\u53d6\u5230\u5e7f\u544a: " + boundData.getTitle());
            }
            Log.d(TAG, "\u6d3b\u8dc3\u5e7f\u544a\u6570: " + active.size());
        } else {
            Log.w(TAG, "\u6d3b\u8dc3\u5217\u8868\u4e2d\u672a\u627e\u5230\u5e7f\u544a: " + adId);
        }
        return ad;
    }

    public final void addCloseCallback(@NotNull String adId, @NotNull Function0<Unit> listener) {
        // A second registration for the same id replaces the first.
        closeCallbacks.put(adId, listener);
    }

    public final void removeCloseCallback(@NotNull String adId) {
        closeCallbacks.remove(adId);
    }

    public final void destroyAd(@NotNull String adId) {
        Log.d(TAG, "========== \u9500\u6bc1\u5e7f\u544a ==========");
        Log.d(TAG, "\u5e7f\u544aID: " + adId);
        // remove both returns and unlinks the view, so a second destroyAd for the same id finds
        // nothing and only logs.
        NativeExpressADView ad = activeAds.remove(adId);
        if (ad != null) {
            // An exception from destroy is logged and swallowed; the entry has already left
            // activeAds, so the call still completes.
            try {
                ad.destroy();
            }
            catch (Exception e) {
                Log.e(TAG, "\u9500\u6bc1\u5e7f\u544a\u5f02\u5e38: " + e.getMessage());
            }
            Log.d(TAG, "\u5e7f\u544a\u5df2\u9500\u6bc1");
            Log.d(TAG, "\u5269\u4f59\u6d3b\u8dc3\u5e7f\u544a\u6570: " + activeAds.size());
        } else {
            Log.w(TAG, "\u672a\u627e\u5230\u8981\u9500\u6bc1\u7684\u5e7f\u544a: " + adId);
        }
    }

    public final void destroyAllAds() {
        Log.d(TAG, "========== \u9500\u6bc1\u6240\u6709\u5e7f\u544a ==========");
        // Each destroy is guarded on its own, so one failing view does not stop the rest from
        // being destroyed.
        for (NativeExpressADView ad : preloadPool) {
            try {
                ad.destroy();
            }
            catch (Exception e) {
                Log.e(TAG, "\u9500\u6bc1\u5e7f\u544a\u5f02\u5e38: " + e.getMessage());
            }
        }
        preloadPool.clear();
        for (NativeExpressADView ad : activeAds.values()) {
            try {
                ad.destroy();
            }
            catch (Exception e) {
                Log.e(TAG, "\u9500\u6bc1\u6d3b\u8dc3\u5e7f\u544a\u5f02\u5e38: " + e.getMessage());
            }
        }
        activeAds.clear();
        // Resetting loading lets the next preloadAds start a fresh request even if the earlier one
        // never called back; closeCallbacks is left as it is.
        GDTExpressFeedAdService.loading = false;
        GDTExpressFeedAdService.nativeExpressAd = null;
        Log.d(TAG, "\u6240\u6709\u5e7f\u544a\u5df2\u9500\u6bc1");
    }

    public final int getActiveCount() {
        return activeAds.size();
    }

    public final int getPreloadCount() {
        return preloadPool.size();
    }
}
