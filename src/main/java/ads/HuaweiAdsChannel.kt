package ads

import android.app.Activity
import android.util.Log
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/**
 * 华为广告通信通道
 */
object HuaweiAdsChannel {

    private const val CHANNEL_NAME = "cc.garlerel.app/huawei_ads"
    private const val TAG = "HuaweiAdsChannel"

    /**
     * Both are null after initialize until setupChannel and attach run for the new launch.
     */
    private var channel: MethodChannel? = null
    private var activity: Activity? = null

    /**
     * Drops the channel and Activity of an earlier launch; setupChannel and attach set them anew.
     */
    fun initialize() {
        channel = null
        activity = null
        Log.d(TAG, "华为广告通道已重置")
    }

    fun setupChannel(engine: FlutterEngine) {
        // Each call replaces the channel, binding it to the latest engine's messenger.
        channel = MethodChannel(engine.dartExecutor.binaryMessenger, CHANNEL_NAME)
    }

    fun attach(activity: Activity) {
        this.activity = activity
    }
}
