package huawei

import android.app.Activity
import android.util.Log
import app.ads.AdSlotIds
import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.reward.Reward
import com.huawei.hms.ads.reward.RewardAd
import com.huawei.hms.ads.reward.RewardAdLoadListener
import com.huawei.hms.ads.reward.RewardAdStatusListener

/**
 * 华为激励广告服务
 * 封装华为激励广告的加载与展示，结果通过 resultCallback 回传
 */
object HuaweiRewardAdManager {

    private const val TAG = "HuaweiRewardAdService"

    /**
     * 正式激励广告位ID（测试模式下使用测试广告位）
     */
    private const val REWARD_AD_ID = "YOUR_HUAWEI_REWARD_AD_ID"

    // 激励广告对象
    private var rewardAd: RewardAd? = null
    /**
     * loading blocks overlapping loads; showPending marks a caller awaiting a result from a load
     * or a show.
     */
    private var loading = false
    private var showPending = false

    // 结果回调（true=获得奖励, false=加载或展示失败）
    private var resultCallback: ((Boolean) -> Unit)? = null

    /**
     * 设置结果回调
     */
    fun setResultCallback(callback: ((Boolean) -> Unit)?) {
        // Replaces any earlier callback; null silences results but leaves showPending as it is.
        resultCallback = callback
    }

    /**
     * 预加载激励广告
     */
    fun loadRewardAd(activity: Activity) {
        if (loading) {
            Log.d(TAG, "广告正在加载中，跳过重复加载")
            return
        }
        if (isRewardAdLoaded()) {
            Log.d(TAG, "广告已加载完成，无需重新加载")
            return
        }
        // TEST_MODE picks the test slot for "reward_video" instead of REWARD_AD_ID.
        val adId = if (AdSlotIds.TEST_MODE) AdSlotIds.INSTANCE.getTestAdUnitId("reward_video") else REWARD_AD_ID
        Log.d(TAG, "========== 开始加载激励广告 ==========")
        Log.d(TAG, "广告位ID: $adId")
        // loading is set before the SDK call so a second load during the request returns early.
        loading = true
        val ad = RewardAd(activity, adId)
        // Stored at once so a failure or resetRewardAd can drop it; readiness is read from its
        // isLoaded.
        rewardAd = ad
        ad.loadAd(AdParam.Builder().build(), object : RewardAdLoadListener() {
            override fun onRewardedLoaded() {
                loading = false
                Log.d(TAG, "========== 激励广告加载成功 ==========")
            }

            override fun onRewardAdFailedToLoad(errorCode: Int) {
                loading = false
                rewardAd = null
                Log.e(TAG, "激励广告加载失败，错误码: $errorCode")
                // Only a failure the caller is waiting on is reported; a failed preload stays silent.
                if (showPending) {
                    showPending = false
                    resultCallback?.invoke(false)
                }
            }
        })
    }

    /**
     * 展示激励广告
     * @return true 表示开始展示，false 表示未就绪（此时先加载）
     */
    fun showRewardAd(activity: Activity): Boolean {
        val ad = rewardAd
        // An absent ad turns this call into a load request; a later load failure reports false,
        // but a successful load does not show the ad.
        if (ad == null || !ad.isLoaded) {
            Log.w(TAG, "广告未加载完成，无法显示，先尝试加载")
            showPending = true
            loadRewardAd(activity)
            return false
        }
        Log.d(TAG, "调用show()展示广告...")
        // Set again so the reward, close or failure callback below reports exactly once.
        showPending = true
        ad.show(activity, object : RewardAdStatusListener() {
            override fun onRewardAdOpened() {
                Log.d(TAG, "========== 激励广告展示 ==========")
            }

            override fun onRewarded(reward: Reward) {
                Log.d(TAG, "========== 激励广告奖励达成 ==========")
                // Cleared before invoking, so the close that follows does not also report false.
                showPending = false
                resultCallback?.invoke(true)
            }

            override fun onRewardAdClosed() {
                Log.d(TAG, "========== 激励广告关闭 ==========")
                // A shown ad is used up, so the next load requests a new one. A close before the
                // reward reports false.
                rewardAd = null
                if (showPending) {
                    resultCallback?.invoke(false)
                }
                showPending = false
            }

            override fun onRewardAdFailedToShow(errorCode: Int) {
                Log.e(TAG, "激励广告展示失败，错误码: $errorCode")
                rewardAd = null
                if (showPending) {
                    showPending = false
                    resultCallback?.invoke(false)
                }
            }
        })
        // true means the show started, not that the reward was earned; that arrives through
        // resultCallback.
        return true
    }

    /**
     * 广告是否已加载且可展示
     */
    fun isRewardAdLoaded(): Boolean = rewardAd?.isLoaded == true

    /**
     * 重置状态，允许重新加载广告
     */
    fun resetRewardAd() {
        // Leaves resultCallback set; listeners of an earlier load or show can still fire and
        // change these fields.
        loading = false
        showPending = false
        rewardAd = null
    }
}
