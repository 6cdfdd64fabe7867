/*
 * Receives the outcome of one load request sent by FeedAdManager.preloadAds, carrying the start
 * time, context, code id and raised width that it forwards for each returned ad.
 */
package app.ad.feed;

import static app.ad.feed.FeedAdManager.TAG;

import a5.p0_2;
import a5.y_2;

import android.content.Context;
import android.util.Log;

import java.util.List;

public final class PreloadListener implements y_2.f_2 {

    public final long startTime;
    public final Context context;
    public final String codeId;
    public final float width;

    public PreloadListener(long startTime, Context context, String codeId, float width) {
        this.startTime = startTime;
        this.context = context;
        this.codeId = codeId;
        this.width = width;
    }

    /**
     * Logs the code and message with the elapsed time, then clears the loading flag so a later
     * preloadAds call can send a new request.
     */
    @Override
    public void a(int code, String msg) {
        long loadTime = System.currentTimeMillis() - startTime;
        
        Log.e(TAG, "========== 广告加载失败 ==========");
        Log.e(TAG, "耗时: " + loadTime + "ms");
        
        Log.e(TAG, "错误码: " + code);
        Log.e(TAG, "错误信息: " + msg);

        FeedAdManager.setLoading(false);
    }

    @Override
    public void b(List<p0_2> ads) {
        long loadTime = System.currentTimeMillis() - startTime;

        Log.d(TAG, "========== 广告加载成功 ==========");
        Log.d(TAG, "耗时: " + loadTime + "ms");

        Log.d(TAG, "返回广告数量: " + (ads != null ? ads.size() : 0));

        // The flag is cleared before the empty check, so a null or empty list also frees the
        // manager for another request.
        FeedAdManager.setLoading(false);

        if (ads == null || ads.isEmpty()) {
            Log.w(TAG, "广告列表为空");
            return;
        }

        int index = 0;
        // Each ad gets a RenderListener before render is called. Ads reach the pool only when that
        // listener's c runs, not here.
        for (p0_2 ad : ads) {
            int i = index++;
            Log.d(TAG, "--- 处理第" + (i + 1) + "个广告 ---");
            
            FeedAdManager.INSTANCE.setupInteractionListener(context, ad, codeId, width);
            
            Log.d(TAG, "开始渲染广告...");
            ad.render();
            Log.d(TAG, "等待广告渲染完成...");
        }
    }

}
