/*
 * Holds the per-ad callbacks attached in setupInteractionListener. Its c method is where a
 * rendered ad with a view is appended to FeedAdManager's preload pool; the other methods only log.
 */
package app.ad.feed;

import static app.ad.feed.FeedAdManager.TAG;

import a5.p0_2;

import android.util.Log;
import android.view.View;

public final class RenderListener implements p0_2.b_2 {
    /**
     * Taken when the listener is attached, so the logged times measure from that moment.
     */
    public final long startTime;
    public final p0_2 ad;

    public RenderListener(long startTime, p0_2 ad) {
        this.startTime = startTime;
        this.ad = ad;
    }

    /**
     * Only logs. The ad is neither pooled nor destroyed, so it stays outside both of the manager's
     * collections.
     */
    @Override
    public void b(View view, String msg, int code) {
        long renderTime = System.currentTimeMillis() - startTime;
        
        Log.e(TAG, "========== 广告渲染失败 ==========");
        Log.e(TAG, "耗时: " + renderTime + "ms");
        
        Log.e(TAG, "错误码: " + code);
        Log.e(TAG, "错误信息: " + msg);
        Log.e(TAG, "View: " + view);
    }

    /**
     * The ad is queued only if its own express view is non-null; the view argument is not checked.
     * The width and height are only logged.
     */
    @Override
    public void c(View view, float width, float height) {
        long renderTime = System.currentTimeMillis() - startTime;

        Log.i(TAG, "========== 广告渲染成功 ==========");
        Log.i(TAG, "耗时: " + renderTime + "ms");
        
        Log.i(TAG, "渲染尺寸: width=" + width + "dp, height=" + height + "dp");
        Log.i(TAG, "回调View对象: " + view);
        
        View expressAdView = ad.getExpressAdView();
        Log.i(TAG, "广告expressAdView: " + expressAdView);

        if (expressAdView == null) {
            Log.e(TAG, "错误：广告的expressAdView为null，无法加入预加载队列");
            return;
        }
        
        Log.i(TAG, "广告View尺寸: " + expressAdView.getWidth() + "x" + expressAdView.getHeight());

        // Appending puts this ad last in line for fetchAd.
        FeedAdManager.getPreloadPool().offer(ad);
        Log.i(TAG, "广告已加入预加载队列（渲染成功），当前队列大小: " + FeedAdManager.getPreloadPool().size());
    }

    /**
     * Logs the type value it is passed and does nothing else.
     */
    @Override
    public void d(View view, int type) {
        Log.i(TAG, "========== 广告被点击 ==========");
        
        Log.i(TAG, "点击类型: " + type);
    }

    @Override
    public void e(View view, int type) {
        Log.i(TAG, "========== 广告展示 ==========");
        
        Log.i(TAG, "展示类型: " + type);
    }
}
