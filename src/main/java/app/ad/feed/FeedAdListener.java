/*
 * Receives the NativeExpressAD callbacks for one feed ad request and moves each returned view
 * through the static state held by GDTExpressFeedAdService. onADLoaded clears the loading flag,
 * attaches a VideoMediaListener, and starts video preload and rendering for every view.
 * onRenderSuccess then offers the rendered view to the preload pool while holding the pool's lock.
 * onADClosed finds the closed view among the values of activeAds, runs and drops the close
 * callback for each matching id, removes those entries and destroys the view. The other failure
 * callbacks only log, except onRenderFail, which destroys the view.
 */
package app.ad.feed;

import android.util.Log;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class FeedAdListener
implements NativeExpressAD.NativeExpressADListener {

    /**
     * Predicate for removeIf in onADClosed; Intrinsics.areEqual treats two nulls as equal and
     * otherwise calls equals on the entry's value.
     */
    public static final boolean matchesEntry(NativeExpressADView adView, Map.Entry entry) {
        return Intrinsics.areEqual(entry.getValue(), adView);
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        Log.i(GDTExpressFeedAdService.TAG, "========== \u5e7f\u544a\u88ab\u70b9\u51fb ==========");
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        Log.i(GDTExpressFeedAdService.TAG, "========== \u5e7f\u544a\u88ab\u5173\u95ed ==========");
        // This loop only reads activeAds, and the matching entries are dropped afterwards by
        // removeIf, because removing them here would invalidate the entry-set iterator of the
        // LinkedHashMap.
        for (Map.Entry<String, NativeExpressADView> entry : GDTExpressFeedAdService.getActiveAds().entrySet()) {
            String adId = entry.getKey();
            if (!Intrinsics.areEqual(entry.getValue(), adView)) continue;
            Function0<Unit> callback = GDTExpressFeedAdService.getCloseCallbacks().get(adId);
            if (callback != null) {
                callback.invoke();
            }
            // Removal runs whether or not a callback existed, so closeCallbacks keeps no listener
            // for an id whose view is being destroyed.
            GDTExpressFeedAdService.getCloseCallbacks().remove(adId);
        }
        Collection<Map.Entry<String, NativeExpressADView>> entries = GDTExpressFeedAdService.getActiveAds().entrySet();
        entries.removeIf(entry -> matchesEntry(adView, entry));
        // The view is destroyed only after it has left activeAds, so a later destroyAd or
        // destroyAllAds cannot reach it again.
        adView.destroy();
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        Log.d(GDTExpressFeedAdService.TAG, "\u5e7f\u544a\u66dd\u5149");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
        Log.d(GDTExpressFeedAdService.TAG, "\u79bb\u5f00\u5f53\u524dAPP");
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> ads) {
        // The flag is cleared before the empty check, so even an empty result lets preloadAds
        // start a new request.
        GDTExpressFeedAdService.setLoading(false);
        Log.d(GDTExpressFeedAdService.TAG, "========== \u5e7f\u544a\u52a0\u8f7d\u6210\u529f ==========");
        Log.d(GDTExpressFeedAdService.TAG, "\u8fd4\u56de\u5e7f\u544a\u6570\u91cf: " + ads.size());
        if (ads.isEmpty()) {
            Log.w(GDTExpressFeedAdService.TAG, "\u5e7f\u544a\u5217\u8868\u4e3a\u7a7a");
            return;
        }
        // index counts from 0, while position is the 1-based number shown in the log; for example,
        // the second view logs as 2.
        int index = 0;
        for (NativeExpressADView adView : ads) {
            int position = index + 1;
            Log.d(GDTExpressFeedAdService.TAG, "--- \u5904\u7406\u7b2c" + position + "\u4e2a\u5e7f\u544a ---");
            Log.d(GDTExpressFeedAdService.TAG, "\u5e7f\u544aView: " + adView);
            AdData adData = adView.getBoundData();
            // When no data is bound to the view, 0 is logged in place of a pattern type.
            Log.d(GDTExpressFeedAdService.TAG, "\u5e7f\u544a\u7c7b\u578b(\u539f\u59cb\u503c): " + (adData != null ? adData.getAdPatternType() : 0));
            // The media listener is attached before preloadVideo and render are called, so it is
            // in place for their video callbacks, including onVideoCached, which pools the view.
            adView.setMediaListener(new VideoMediaListener());
            Log.d(GDTExpressFeedAdService.TAG, "\u5f00\u59cb\u9884\u52a0\u8f7d\u89c6\u9891...");
            adView.preloadVideo();
            Log.d(GDTExpressFeedAdService.TAG, "\u5f00\u59cb\u6e32\u67d3\u5e7f\u544a...");
            // render ends in onRenderSuccess, which pools the view, or in onRenderFail, which
            // destroys it.
            adView.render();
            index = position;
        }
    }

    @Override
    public void onNoAD(AdError error) {
        // No view is delivered on this path, so the only state to restore is the loading flag.
        GDTExpressFeedAdService.setLoading(false);
        Log.e(GDTExpressFeedAdService.TAG, "========== \u5e7f\u544a\u52a0\u8f7d\u5931\u8d25 ==========");
        Log.e(GDTExpressFeedAdService.TAG, "\u9519\u8bef\u7801: " + error.getErrorCode());
        Log.e(GDTExpressFeedAdService.TAG, "\u9519\u8bef\u4fe1\u606f: " + error.getErrorMsg());
        Log.e(GDTExpressFeedAdService.TAG, "\u8be6\u7ec6\u9519\u8bef: " + error);
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        Log.e(GDTExpressFeedAdService.TAG, "========== \u5e7f\u544a\u6e32\u67d3\u5931\u8d25 ==========");
        Log.e(GDTExpressFeedAdService.TAG, "adView: " + adView);
        // A view that failed to render is never pooled, so it is destroyed here.
        adView.destroy();
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        Log.i(GDTExpressFeedAdService.TAG, "========== \u5e7f\u544a\u6e32\u67d3\u6210\u529f ==========");
        AdData adData = adView.getBoundData();
        if (adData != null) {
            Log.d(GDTExpressFeedAdService.TAG, "\u5e7f\u544a\u6807\u9898: " + adData.getTitle());
            Log.d(GDTExpressFeedAdService.TAG, "\u5e7f\u544a\u63cf\u8ff0: " + adData.getDesc());
            Log.d(GDTExpressFeedAdService.TAG, "\u5e7f\u544a\u7c7b\u578b: " + adData.getAdPatternType());
        }
        // Both this method and VideoMediaListener.onVideoCached offer the same view. The lock and
        // the contains checks keep it in the pool only once, and out of it once handed out.
        synchronized (GDTExpressFeedAdService.getPreloadPool()) {
            if (!GDTExpressFeedAdService.getPreloadPool().contains(adView)
                    && !GDTExpressFeedAdService.getActiveAds().containsValue(adView)) {
                // offer appends at the tail and acquireAd polls from the head, so views are handed
                // out in the order they finished rendering or caching.
                GDTExpressFeedAdService.getPreloadPool().offer(adView);
                Log.i(GDTExpressFeedAdService.TAG, "\u5e7f\u544a\u5df2\u52a0\u5165\u9884\u52a0\u8f7d\u961f\u5217\uff0c\u5f53\u524d\u961f\u5217: " + GDTExpressFeedAdService.getPreloadPool().size());
            }
        }
    }
}
