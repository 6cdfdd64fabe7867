/*
 * Handles the video callbacks for views that FeedAdListener.onADLoaded prepared. Only
 * onVideoCached changes state: it offers the cached view to the shared preload pool under the same
 * lock and the same checks as FeedAdListener.onRenderSuccess. A video view can therefore become
 * available as soon as either event arrives, and it still ends up in the pool at most once. The
 * remaining callbacks only log.
 */
package app.ad.feed;

import android.util.Log;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

public final class VideoMediaListener
implements NativeExpressMediaListener {

    @Override
    public void onVideoCached(NativeExpressADView adView) {
        Log.i(GDTExpressFeedAdService.TAG, "========== \u89c6\u9891\u7f13\u5b58\u5b8c\u6210 ==========");
        // Shares the lock and duplicate check with FeedAdListener.onRenderSuccess, which may add
        // the same view first. A view already handed out is in activeAds and is not pooled again.
        synchronized (GDTExpressFeedAdService.getPreloadPool()) {
            if (!GDTExpressFeedAdService.getPreloadPool().contains(adView)
                    && !GDTExpressFeedAdService.getActiveAds().containsValue(adView)) {
                // offer appends at the tail, in the same order that onRenderSuccess uses, so
                // acquireAd hands out views by arrival time whichever callback pooled them.
                GDTExpressFeedAdService.getPreloadPool().offer(adView);
                Log.i(GDTExpressFeedAdService.TAG, "\u89c6\u9891\u5e7f\u544a\u5df2\u52a0\u5165\u9884\u52a0\u8f7d\u961f\u5217\uff0c\u5f53\u524d\u961f\u5217: " + GDTExpressFeedAdService.getPreloadPool().size());
            }
        }
    }

    @Override
    public void onVideoComplete(NativeExpressADView adView) {
        Log.d(GDTExpressFeedAdService.TAG, "\u89c6\u9891\u64ad\u653e\u5b8c\u6210");
    }

    @Override
    public void onVideoError(NativeExpressADView adView, AdError error) {
        // The error is only logged and nothing is removed or destroyed, so the view can still
        // reach the pool through onRenderSuccess.
        Log.d(GDTExpressFeedAdService.TAG, "\u89c6\u9891\u9884\u52a0\u8f7d\u5931\u8d25\u6216\u975e\u89c6\u9891\u5e7f\u544a: " + error.getErrorMsg());
    }

    @Override
    public void onVideoInit(NativeExpressADView adView) {
        Log.d(GDTExpressFeedAdService.TAG, "\u89c6\u9891\u521d\u59cb\u5316\u5b8c\u6210");
    }

    @Override
    public void onVideoLoading(NativeExpressADView adView) {
        Log.d(GDTExpressFeedAdService.TAG, "\u89c6\u9891\u4e0b\u8f7d\u4e2d...");
    }

    @Override
    public void onVideoPageClose(NativeExpressADView adView) {
        Log.d(GDTExpressFeedAdService.TAG, "\u5173\u95ed\u89c6\u9891\u843d\u5730\u9875");
    }

    @Override
    public void onVideoPageOpen(NativeExpressADView adView) {
        Log.d(GDTExpressFeedAdService.TAG, "\u6253\u5f00\u89c6\u9891\u843d\u5730\u9875");
    }

    @Override
    public void onVideoPause(NativeExpressADView adView) {
        Log.d(GDTExpressFeedAdService.TAG, "\u89c6\u9891\u6682\u505c");
    }

    @Override
    public void onVideoReady(NativeExpressADView adView, long totalDuration) {
        Log.d(GDTExpressFeedAdService.TAG, "\u89c6\u9891\u5df2\u51c6\u5907\u597d\uff0c\u65f6\u957f: " + totalDuration + "ms");
    }

    @Override
    public void onVideoStart(NativeExpressADView adView) {
        Log.d(GDTExpressFeedAdService.TAG, "\u89c6\u9891\u5f00\u59cb\u64ad\u653e");
    }
}
