package app.ads

import android.app.Activity
import android.util.Log
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/**
 * 优量汇广告通信通道
 *
 * Carries GDT ad events to Dart. Reward results that no unified handler claimed arrive through
 * notifyReward.
 */
object AdEventSink {

    private const val CHANNEL_NAME = "cc.garlerel.app/gdt_ads"
    private const val TAG = "AdEventSink"

    /**
     * Both are null after initialize, and notifyReward then drops the result.
     */
    private var channel: MethodChannel? = null
    private var activity: Activity? = null

    /**
     * Drops the channel and Activity of an earlier launch; setupChannel and attach set them anew.
     */
    fun initialize() {
        channel = null
        activity = null
        Log.d(TAG, "优量汇广告通道已重置")
    }

    fun setupChannel(engine: FlutterEngine) {
        channel = MethodChannel(engine.dartExecutor.binaryMessenger, CHANNEL_NAME)
    }

    fun attach(activity: Activity) {
        this.activity = activity
    }

    /**
     * 通知Flutter端激励广告奖励结果
     */
    fun notifyReward(isValid: Boolean) {
        val target = activity
        // Without an Activity there is no UI thread to post to, so the reward result is lost here.
        if (target == null) {
            Log.w(TAG, "Activity未绑定，无法通知奖励结果")
            return
        }
        // Method channels are called on the main thread; reward callbacks may come from elsewhere.
        target.runOnUiThread {
            // A missing channel drops the call silently; Dart receives only the isValid key.
            channel?.invokeMethod("onRewardVerify", mapOf("isValid" to isValid))
        }
    }
}
