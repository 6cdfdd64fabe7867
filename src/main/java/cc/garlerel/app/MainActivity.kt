/*
 * Hosts the Flutter UI and wires it to native features: splash ads, ad SDK setup, sharing,
 * printing, saving to Downloads, APK install and a streaming service, each reached through its own
 * method channel. Splash ads appear in two ways. At launch, fetchAdConfigAndPreload shows an
 * overlay and loads the ad once the remote config arrives. On return from background, onStop
 * stores a timestamp and onResume compares the elapsed time with splashAdIntervalMs. Ad SDK setup
 * and the config fetch both depend on a stored privacy flag, which Dart can set through
 * setSharedPreference and follow with initAdSDKs. splashOverlay and configLoaded are shared
 * between the lifecycle callbacks, the channel handlers and the config coroutine, and all except
 * the IO fetch run on the main thread.
 */
package cc.garlerel.app

import android.app.DownloadManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.FileProvider
import app.ads.AdEventSink
import app.ads.CsjAdsManager
import app.ads.GdtSdkState
import ads.HuaweiAdsChannel
import app.ads.HuaweiAdsManager
import feed.FeedAdPlugin
import app.ad.feed.FeedAdViewFactory
import app.ad.feed.GdtFeedAdViewFactory
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.splash.SplashAdManager
import app.splash.SplashAdOverlay

/**
 * Lifecycle callbacks drive everything: onCreate starts SDK setup and the config fetch, onStart
 * registers the channels, onResume runs the splash check, onStop stamps the background time and
 * onDestroy cancels pending work.
 */
class MainActivity : FlutterActivity() {

    /**
     * Channel names here must match the names the Dart side opens, or calls from Dart find no
     * handler.
     */
    companion object {
        private const val TAG = "MainActivity"
        private const val SPLASH_AD_CHANNEL = "cc.garlerel.app/splash_ad"
        private const val SHARE_CHANNEL = "cc.garlerel.app/share"
        private const val UPDATE_CHANNEL = "cc.garlerel.app/update"

        // 开屏广告后台停留时间阈值（即时配置，默认60秒）
        private var splashAdIntervalMs = 60_000L

        // 应用状态存储
        private const val APP_STATE_PREFS = "app_state_prefs"
        /**
         * isPrivacyAgreed reads this file, and the setSharedPreference channel method can write a
         * boolean into it by passing this name as prefsName.
         */
        private const val APP_SETTINGS_PREFS = "app_settings"
        /**
         * Stored in APP_STATE_PREFS as epoch milliseconds; an absent key reads back as 0, which
         * getBackgroundDuration treats as no record.
         */
        private const val BACKGROUND_TIME_KEY = "background_time"
        private const val PRIVACY_POLICY_AGREED_KEY = "privacy_policy_agreed"
    }

    /**
     * Kept so that onSplashAdFinished can call back into Dart; it stays null until onStart has run
     * with a live engine.
     */
    private var splashChannel: MethodChannel? = null
    /**
     * Set on each onStart; handleShareCall does the actual work.
     */
    private var shareChannel: MethodChannel? = null
    /**
     * The current splash overlay. showSplashAd and showSplashAdAfterResume replace it, while
     * showOrReloadSplash and onDestroy reset it and set it to null.
     */
    private var splashOverlay: SplashAdOverlay? = null
    /**
     * Set to true once the config fetch finishes, whether it succeeds or fails. showOrReloadSplash
     * reads it to choose between loading into the existing overlay and fetching again.
     */
    private var configLoaded = false  // 配置是否已加载完成
    /**
     * Bound to the main looper so delayed work touches views on the UI thread; onDestroy removes
     * every pending callback from it.
     */
    private val handler = Handler(Looper.getMainLooper())

    // 首次启动标记：第一次 onResume 不走后台恢复逻辑
    private var isFirstLaunch = true

    /**
     * Ad SDK setup and the config fetch run here only when consent is already stored. Otherwise
     * they wait for Dart to call initAdSDKs, and that path sets up the SDKs without fetching
     * config.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.i(TAG, "========== MainActivity onCreate ==========")

        // 重置 UnifiedAdsChannel 的初始化标志
        UnifiedAdsChannel.resetInitFlag()

        // 初始化各广告通道
        HuaweiAdsChannel.initialize()
        AdEventSink.initialize()

        // 如果隐私政策已同意，立即初始化广告SDK
        if (isPrivacyAgreed()) {
            // 初始化所有广告平台的 SDK
            initAdSdks()

            // 获取广告配置并预加载
            fetchAdConfigAndPreload()
        } else {
            // With no consent, no overlay is created and configLoaded stays false, so a later
            // background return goes through the refetch branch of showOrReloadSplash.
            Log.i(TAG, "隐私政策未同意，延迟广告SDK初始化和配置加载")
        }
    }

    override fun onDestroy() {
        Log.d(TAG, "MainActivity onDestroy")
        // A null token removes all callbacks and messages, including a pending delayed
        // showOrReloadSplash from showSplashAdAfterResume.
        handler.removeCallbacksAndMessages(null)
        // Resetting the overlay before the activity goes away detaches it from the dying window.
        splashOverlay?.reset()
        splashOverlay = null
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.d(TAG, "MainActivity onNewIntent: ${intent.action}")
        // Without this, getIntent would keep returning the intent that first created the activity.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "MainActivity onResume")
        // The activity is handed over again on every resume, so the unified channel always holds
        // the current instance.
        UnifiedAdsChannel.setActivity(this)

        // 后台恢复开屏广告检测
        onResumeAdCheck()
    }

    /**
     * Channels are registered again on every start. Setting a handler on a channel name replaces
     * the earlier handler on the same messenger, so the newest closures over this activity are the
     * ones in effect.
     */
    override fun onStart() {
        super.onStart()
        Log.d(TAG, "MainActivity onStart")

        flutterEngine?.let { engine ->
            setupFlutterChannels(engine)
        } ?: run {
            // No channel is registered in this case, so every Dart call to these channels goes
            // unanswered.
            Log.e(TAG, "无法获取FlutterEngine，通信通道初始化失败")
        }
    }

    override fun onStop() {
        super.onStop()
        Log.d(TAG, "MainActivity onStop")
        // 记录应用进入后台的时间
        recordBackgroundTime()
    }

    // ================== 前台广告管理 ==================

    /**
     * 检查是否需要显示开屏广告
     *
     * 首次启动不显示；
     * 后台返回超过配置时间阈值，显示开屏广告。
     */
    private fun onResumeAdCheck() {
        // The first onResume follows onCreate, which may already have shown a launch overlay, so
        // the background check starts from the second resume.
        if (isFirstLaunch) {
            isFirstLaunch = false
            Log.d(TAG, "首次启动，跳过后台恢复逻辑")
            return
        }

        // Example: onStop stamps 10,000 and onResume runs at 75,000, giving 65,000 ms, which is at
        // least the default 60,000, so the ad shows. If no stamp exists the duration is 0, and
        // that passes only when the interval has been set to 0.
        val backgroundDuration = getBackgroundDuration()
        Log.d(TAG, "后台停留时间: ${backgroundDuration}ms, 阈值: ${splashAdIntervalMs}ms")

        // The stamp is cleared before the comparison, so each background stay counts once; a
        // second onResume with no onStop in between reads 0.
        clearBackgroundTime()

        // The comparison is inclusive, so a stay exactly equal to the interval also shows the ad.
        if (backgroundDuration >= splashAdIntervalMs) {
            Log.i(TAG, "后台停留超过${splashAdIntervalMs / 1000}秒，显示开屏广告")
            showSplashAdAfterResume()
        } else {
            Log.d(TAG, "后台停留时间不足，不显示广告")
        }
    }

    /**
     * 记录应用进入后台的时间
     */
    private fun recordBackgroundTime() {
        // Timestamp source for getBackgroundDuration; it is written on every onStop, including
        // stops caused by activities this one starts, such as share or install.
        val prefs = getSharedPreferences(APP_STATE_PREFS, Context.MODE_PRIVATE)
        val currentTime = System.currentTimeMillis()
        // apply writes asynchronously; the in-memory value is visible at once to the read in
        // onResume.
        prefs.edit().putLong(BACKGROUND_TIME_KEY, currentTime).apply()
        Log.d(TAG, "记录后台时间: $currentTime")
    }

    /**
     * 清除后台时间记录
     */
    private fun clearBackgroundTime() {
        val prefs = getSharedPreferences(APP_STATE_PREFS, Context.MODE_PRIVATE)
        // Removing the key makes the next read fall back to 0, the no-record value.
        prefs.edit().remove(BACKGROUND_TIME_KEY).apply()
    }

    /**
     * 获取应用在后台停留的时长（毫秒）
     * @return 停留时长（毫秒），如果未记录则返回0
     */
    private fun getBackgroundDuration(): Long {
        val prefs = getSharedPreferences(APP_STATE_PREFS, Context.MODE_PRIVATE)
        // 0 is the default when the key is absent, so the stamp and "missing" share the same
        // value.
        val backgroundTime = prefs.getLong(BACKGROUND_TIME_KEY, 0)
        return if (backgroundTime == 0L) {
            0L
        } else {
            // Wall-clock difference, so a change to the device clock while the app is in the
            // background shifts the result.
            System.currentTimeMillis() - backgroundTime
        }
    }

    // ================== 隐私政策 ==================

    /**
     * 检查用户是否已同意隐私政策
     */
    private fun isPrivacyAgreed(): Boolean {
        val prefs = getSharedPreferences(APP_SETTINGS_PREFS, Context.MODE_PRIVATE)
        // Missing key means not agreed, so a fresh install defers all ad SDK work.
        return prefs.getBoolean(PRIVACY_POLICY_AGREED_KEY, false)
    }

    // ================== Flutter通信通道设置 ==================

    /**
     * 设置与Flutter端通信的各个通道
     */
    private fun setupFlutterChannels(engine: FlutterEngine) {
        // A single try covers every step, so an exception in any registration skips all the steps
        // after it and is only logged.
        try {
            // 1. 开屏广告MethodChannel
            setupSplashChannel(engine)

            // 2. 分享功能MethodChannel
            setupShareChannel(engine)

            // 3. 统一广告通信通道
            UnifiedAdsChannel.register(engine)
            // setActivity follows register so the channel has an activity as soon as Dart can
            // reach it; onResume sets it again later.
            UnifiedAdsChannel.setActivity(this)
            Log.d(TAG, "统一广告通信通道已初始化")

            // 4. 流式服务MethodChannel
            setupStreamingChannel(engine)

            // 5. 更新MethodChannel
            setupUpdateChannel(engine)

            // 6. 华为广告通信通道
            HuaweiAdsChannel.setupChannel(engine)
            // The channel is set up first and then attached to this activity, the same order used
            // for AdEventSink below.
            HuaweiAdsChannel.attach(this)
            Log.d(TAG, "华为广告通信通道已初始化")

            // 7. 优量汇广告通信通道
            AdEventSink.setupChannel(engine)
            AdEventSink.attach(this)
            Log.d(TAG, "优量汇广告通信通道已初始化")

            // 8. 穿山甲信息流广告PlatformView注册
            FeedAdPlugin.register(engine.dartExecutor.binaryMessenger)
            // One controller registry serves both feed view factories registered below.
            val platformViewsController = engine.platformViewsController
            // The view type string is the key a Dart platform view must use to get views from this
            // factory.
            platformViewsController.getRegistry().registerViewFactory(
                "feed_ad_view",
                FeedAdViewFactory()
            )
            Log.d(TAG, "穿山甲信息流广告PlatformView已注册")

            // 9. 优量汇信息流广告PlatformView注册
            platformViewsController.getRegistry().registerViewFactory(
                "gdt_feed_ad_view",
                GdtFeedAdViewFactory()
            )
            Log.d(TAG, "优量汇信息流广告PlatformView已注册")
        } catch (e: Exception) {
            // Only the message is logged, and Dart callers of any channel not yet registered get
            // no handler.
            Log.e(TAG, "初始化Flutter通信通道失败: ${e.message}")
        }
    }

    // ================== Method Call Handlers ==================

    /**
     * 设置开屏广告MethodChannel
     */
    private fun setupSplashChannel(engine: FlutterEngine) {
        // The reference is stored, unlike the streaming and update channels, because
        // onSplashAdFinished sends calls on it later.
        splashChannel = MethodChannel(engine.dartExecutor.binaryMessenger, SPLASH_AD_CHANNEL)
        splashChannel?.setMethodCallHandler { call, result -> handleSplashAdCall(call, result) }
        Log.d(TAG, "开屏广告MethodChannel已初始化")
    }

    /**
     * 设置分享功能MethodChannel
     */
    private fun setupShareChannel(engine: FlutterEngine) {
        shareChannel = MethodChannel(engine.dartExecutor.binaryMessenger, SHARE_CHANNEL)
        shareChannel?.setMethodCallHandler { call, result -> handleShareCall(call, result) }
        Log.d(TAG, "分享MethodChannel已初始化")
    }

    /**
     * Each branch answers result exactly once. A missing required argument yields INVALID_ARGS,
     * and an unknown method yields notImplemented.
     */
    private fun handleShareCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "shareToApp" -> {
                // argument returns null for an absent key, and only packageName is required here;
                // filePath and text may both be null.
                val packageName = call.argument<String>("packageName")
                val filePath = call.argument<String>("filePath")
                val text = call.argument<String>("text")
                Log.d(TAG, "收到shareToApp请求: packageName=$packageName, filePath=$filePath")
                if (packageName != null) {
                    shareToApp(packageName, filePath, text, result)
                } else {
                    result.error("INVALID_ARGS", "packageName is required", null)
                }
            }
            "printText" -> {
                val text = call.argument<String>("text")
                // A missing title falls back to the default, while a missing text is rejected
                // below.
                val title = call.argument<String>("title") ?: "打印文档"
                Log.d(TAG, "收到printText请求: text length=${text?.length}")
                if (text != null) {
                    printText(text, title, result)
                } else {
                    result.error("INVALID_ARGS", "text is required", null)
                }
            }
            "queryShareableApps" -> {
                Log.d(TAG, "收到queryShareableApps请求")
                queryShareableApps(result)
            }
            "saveToDownloads" -> {
                // The path must name a readable file; saveToDownloads checks that it exists.
                val filePath = call.argument<String>("filePath")
                Log.d(TAG, "收到saveToDownloads请求: filePath=$filePath")
                if (filePath != null) {
                    saveToDownloads(filePath, result)
                } else {
                    result.error("INVALID_ARGS", "filePath is required", null)
                }
            }
            else -> result.notImplemented()
        }
    }

    private fun handleSplashAdCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "setSplashAdInterval" -> {
                // The value is in seconds and defaults to 60 when absent; multiplying by 1000L
                // keeps the product in Long, so for example 30 becomes 30,000 ms.
                val intervalSeconds = call.argument<Int>("interval") ?: 60
                // The field is in the companion object, so the new interval is shared by every
                // instance and holds until the process ends.
                splashAdIntervalMs = intervalSeconds * 1000L
                Log.i(TAG, "开屏广告间隔已设置: ${intervalSeconds}秒 (${splashAdIntervalMs}ms)")
                result.success(true)
            }
            "showSplashAd" -> {
                Log.d(TAG, "收到showSplashAd请求")
                // A fresh overlay replaces any current one, and success is answered immediately,
                // before the ad has loaded.
                showSplashAd()
                result.success(true)
            }
            "isAdStillShowing" -> {
                // Reports false when no overlay exists.
                result.success(splashOverlay?.isShowing() ?: false)
            }
            "closeSplashAd" -> {
                Log.d(TAG, "收到closeSplashAd请求")
                // The overlay is hidden before the manager's current ad is destroyed.
                splashOverlay?.hide(null)
                SplashAdManager.INSTANCE.destroyCurrentAd()
                result.success(true)
            }
            "preloadSplashAd" -> {
                // 预加载已由启动时统一处理
                Log.d(TAG, "收到preloadSplashAd请求（已废弃，预加载由启动时统一处理）")
                // Only acknowledges the call; preloading runs from the config fetch instead.
                result.success(true)
            }
            "setSharedPreference" -> {
                // 保存 SharedPreferences 值
                val prefsName = call.argument<String>("prefsName")
                val key = call.argument<String>("key")
                val value = call.argument<Boolean>("value")

                // Arguments are checked in order and the first missing one is reported; return
                // leaves handleSplashAdCall after the error reply.
                if (prefsName == null) {
                    result.error("INVALID_ARGS", "prefsName is required", null)
                    return
                }
                if (key == null) {
                    result.error("INVALID_ARGS", "key is required", null)
                    return
                }
                if (value == null) {
                    result.error("INVALID_ARGS", "value is required", null)
                    return
                }

                // Any file name and key are accepted, but only as a boolean. For example,
                // app_settings with privacy_policy_agreed set to true makes isPrivacyAgreed return
                // true.
                getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(key, value)
                    .apply()
                Log.d(TAG, "SharedPreferences已保存: $prefsName/$key = $value")
                result.success(true)
            }
            "initAdSDKs" -> {
                // 隐私政策同意后，通知原生层初始化广告SDK
                Log.i(TAG, "收到initAdSDKs请求，开始初始化广告SDK")
                // initAdSdks checks consent again, so Dart must call setSharedPreference to store
                // the flag before it calls this, or the call does nothing.
                initAdSdks()
                result.success(true)
            }
            else -> result.notImplemented()
        }
    }

    // ================== Handlers ==================

    private fun handleStreamingCall(call: MethodCall, result: MethodChannel.Result) {
        // Success is answered as soon as the intent is sent, not when the service reacts to it.
        when (call.method) {
            "startStreamingService" -> {
                startStreamingService()
                result.success(true)
            }
            "stopStreamingService" -> {
                stopStreamingService()
                result.success(true)
            }
            else -> result.notImplemented()
        }
    }

    private fun setupStreamingChannel(engine: FlutterEngine) {
        // The reference is not kept; the messenger holds the handler.
        val channel = MethodChannel(engine.dartExecutor.binaryMessenger, "cc.garlerel.app/streaming")
        channel.setMethodCallHandler { call, result -> handleStreamingCall(call, result) }
        Log.d(TAG, "流式服务MethodChannel已初始化")
    }

    private fun setupUpdateChannel(engine: FlutterEngine) {
        // Serves installApk only.
        val channel = MethodChannel(engine.dartExecutor.binaryMessenger, UPDATE_CHANNEL)
        channel.setMethodCallHandler { call, result -> handleUpdateCall(call, result) }
        Log.d(TAG, "更新MethodChannel已初始化")
    }

    private fun handleUpdateCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "installApk" -> {
                val filePath = call.argument<String>("filePath")
                if (filePath != null) {
                    installApk(filePath, result)
                } else {
                    result.error("INVALID_ARGS", "filePath is required", null)
                }
            }
            else -> result.notImplemented()
        }
    }

    /**
     * The file is copied into filesDir when needed so that FileProvider can share it with the
     * installer. Success means the install screen was started, not that the package was installed.
     */
    private fun installApk(filePath: String, result: MethodChannel.Result) {
        try {
            var apkFile = File(filePath)
            if (!apkFile.exists()) {
                result.error("FILE_NOT_FOUND", "APK文件不存在: $filePath", null)
                return
            }

            // 不在 app 私有目录时，先复制到 filesDir
            val privateDir = this.filesDir
            // A plain string prefix test on absolute paths; any file already under filesDir is
            // used in place.
            if (!apkFile.absolutePath.startsWith(privateDir.absolutePath)) {
                val privateApk = File(privateDir, apkFile.name)
                // The copy keeps the source name and overwrites any earlier file with that name.
                apkFile.copyTo(privateApk, overwrite = true)
                apkFile = privateApk
                Log.d(TAG, "APK已复制到filesDir: ${apkFile.absolutePath}")
            }

            val intent = Intent(Intent.ACTION_VIEW).apply {
                // Needed because the installer runs as a separate task; the read grant lets it
                // open the content URI.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // getUriForFile throws when the file lies outside the paths configured for this
                // authority, and the catch below turns that into INSTALL_FAILED.
                val contentUri = FileProvider.getUriForFile(
                    this@MainActivity,
                    "$packageName.fileprovider",
                    apkFile
                )
                setDataAndType(contentUri, "application/vnd.android.package-archive")
            }
            startActivity(intent)
            result.success(true)
        } catch (e: Exception) {
            Log.e(TAG, "安装APK失败: ${e.message}")
            result.error("INSTALL_FAILED", e.message, null)
        }
    }

    /**
     * 通知Flutter端开屏广告已关闭
     */
    private fun onSplashAdFinished(success: Boolean) {
        // Errors from invokeMethod are caught and logged, so ad callbacks never throw into the
        // SDK.
        try {
            // Dart receives a map with one boolean, success: false after a show error and true
            // after dismissal.
            splashChannel?.invokeMethod("onSplashAdClosed", mapOf("success" to success))
            Log.d(TAG, "通知Flutter端广告已关闭: success=$success")
        } catch (e: Exception) {
            Log.e(TAG, "通知Flutter端广告关闭失败", e)
        }
    }

    /**
     * 显示开屏广告覆盖层
     */
    private fun showSplashAd() {
        Log.i(TAG, "显示开屏广告覆盖层")
        // Each call builds a new overlay and replaces the reference.
        splashOverlay = SplashAdOverlay(this)

        // Only the error and dismissal callbacks notify Dart; onShown and onAdClicked just log.
        splashOverlay?.show(object : SplashAdManager.ShowCallback {
            override fun onShown() {
                Log.d(TAG, "开屏广告展示")
            }

            override fun onShowError(errorCode: Int, errorMsg: String) {
                Log.e(TAG, "开屏广告失败: $errorCode - $errorMsg")
                // Reports a failed show to Dart so it can continue without the ad.
                onSplashAdFinished(false)
            }

            override fun onAdClicked() {
                Log.d(TAG, "开屏广告被点击")
            }

            override fun onAdDismissed() {
                Log.i(TAG, "开屏广告关闭")
                // Reports a normal close to Dart.
                onSplashAdFinished(true)
            }
        })
    }

    /**
     * 后台恢复时显示开屏广告
     */
    private fun showSplashAdAfterResume() {
        Log.i(TAG, "后台恢复显示开屏广告覆盖层")
        // Uses the same callbacks as showSplashAd, so Dart receives onSplashAdClosed however the
        // overlay was opened.
        splashOverlay = SplashAdOverlay(this)

        splashOverlay?.show(object : SplashAdManager.ShowCallback {
            override fun onShown() {
                Log.d(TAG, "开屏广告展示")
            }

            override fun onShowError(errorCode: Int, errorMsg: String) {
                Log.e(TAG, "开屏广告失败: $errorCode - $errorMsg")
                onSplashAdFinished(false)
            }

            override fun onAdClicked() {
                Log.d(TAG, "开屏广告被点击")
            }

            override fun onAdDismissed() {
                Log.i(TAG, "开屏广告关闭")
                onSplashAdFinished(true)
            }
        })

        // 稍后加载广告，配置未加载时重新获取配置
        handler.postDelayed({
            // Runs 100 ms later on the main looper, after show has started; onDestroy cancels it
            // if the activity ends first.
            showOrReloadSplash()
        }, 100)
    }

    /**
     * 获取广告配置并预加载广告
     */
    private fun fetchAdConfigAndPreload() {
        // 确保覆盖层已创建
        if (splashOverlay == null) {
            // The overlay exists before the fetch completes, so the completion step has one to
            // load into.
            showSplashAd()
        }

        // The network call runs on the IO dispatcher; config is applied and ads are loaded on
        // Main.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val config = getAdConfig()

                // 切换回主线程更新 UI
                withContext(Dispatchers.Main) {
                    // Order matters: applyAdConfig sets the platform, triggerPreloadNextAd reads
                    // that platform, and loadAd runs only after the config has been applied.
                    applyAdConfig(config)
                    configLoaded = true
                    triggerPreloadNextAd()

                    // 通知覆盖层开始加载广告
                    splashOverlay?.let { overlay ->
                        if (overlay.isShowing()) {
                            // A hidden overlay, for example one closed through closeSplashAd, is
                            // skipped.
                            overlay.loadAd()
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "获取广告配置失败: ${e.message}")
                // Also set on failure, so showOrReloadSplash does not loop into refetching after a
                // failed fetch; ads then load with whatever platform settings were already held.
                configLoaded = true  // 即使失败也标记为已加载

                // 配置加载失败也通知覆盖层加载广告
                withContext(Dispatchers.Main) {
                    splashOverlay?.let { overlay ->
                        if (overlay.isShowing()) {
                            // On failure the ad still loads, using the settings already held.
                            overlay.loadAd()
                        }
                    }
                }
            }
        }
    }

    /**
     * 展示或重新加载开屏广告
     * 如果配置已加载，直接开始加载广告；
     * 如果配置未加载，释放覆盖层并重新获取配置
     */
    private fun showOrReloadSplash() {
        if (configLoaded) {
            Log.d(TAG, "配置已加载，直接开始加载广告")
            // The overlay created by showSplashAdAfterResume is loaded in place.
            splashOverlay?.loadAd()
        } else {
            Log.w(TAG, "配置未加载，释放覆盖层并重新加载配置")
            // The new overlay is discarded; fetchAdConfigAndPreload then sees a null field and
            // shows a fresh one before fetching.
            splashOverlay?.reset()
            splashOverlay = null
            fetchAdConfigAndPreload()
        }
    }

    /**
     * 从服务器获取广告配置（IO 线程）
     */
    private fun getAdConfig(): JSONObject {
        // Runs on the IO dispatcher. Every failure is thrown to the catch in
        // fetchAdConfigAndPreload.
        // The adconfig.url setting points the fetch at another server, such as a local one.
        val url = java.net.URL(System.getProperty("adconfig.url") ?: "https://www.adconfig.example/api/v1/ad/config")
        // The cast requires an HTTPS URL; any other scheme throws here and reaches the caller's
        // catch.
        val connection = url.openConnection() as HttpsURLConnection
        try {
            connection.requestMethod = "GET"
            // Connect and read each time out after 5,000 ms, so a silent server fails within about
            // 10 seconds.
            connection.connectTimeout = 5000
            connection.readTimeout = 5000

            val responseCode = connection.responseCode
            // Only 200 counts as success; 204 or a redirect status, for example, throws.
            if (responseCode != 200) {
                throw Exception("HTTP错误: $responseCode")
            }

            // The whole body is read into one string, and use closes the reader.
            val response = connection.inputStream
                ?.bufferedReader()
                ?.use { it.readText() }
                ?: throw Exception("输入流为空")
            // A body that is not a JSON object throws JSONException to the caller.
            return JSONObject(response)
        } finally {
            // Runs on both return and throw, so the connection is always released.
            connection.disconnect()
        }
    }

    /**
     * 应用广告配置
     */
    private fun applyAdConfig(config: JSONObject) {
        // Expects an object with a data field that holds the platform names and a platforms map.
        // Without data, nothing changes and earlier settings stay.
        try {
            val data = config.optJSONObject("data") ?: run {
                Log.w(TAG, "广告配置响应缺少data字段，使用默认配置")
                return
            }

            // 设置开屏广告平台
            val splashPlatform = data.optString("splashPlatform", "gdt")
            // optString supplies the default name when the key is missing; the same value goes to
            // both the splash manager and the unified channel.
            SplashAdManager.INSTANCE.setPlatform(splashPlatform)
            UnifiedAdsChannel.setSplashPlatform(splashPlatform)
            Log.i(TAG, "开屏广告平台: $splashPlatform")

            // 设置信息流广告平台
            val feedPlatform = data.optString("feedPlatform", "gdt")
            // The feed platform only reaches the unified channel.
            UnifiedAdsChannel.setFeedPlatform(feedPlatform)
            Log.i(TAG, "信息流广告平台: $feedPlatform")

            // 设置激励广告平台
            val rewardPlatform = data.optString("rewardPlatform", "gdt")
            // Same default as the other two platforms.
            UnifiedAdsChannel.setRewardPlatform(rewardPlatform)
            Log.i(TAG, "激励广告平台: $rewardPlatform")

            // 更新各平台广告配置
            val platforms = data.optJSONObject("platforms")

            // 穿山甲配置
            platforms?.optJSONObject("csjp")?.let { csjpConfig ->
                val appId = csjpConfig.optString("appId")
                // With no default, optString returns an empty string for a missing key. The
                // isNotEmpty checks below then keep the earlier ID, so a partial object updates
                // only the fields it contains.
                val splashId = csjpConfig.optString("splashAdId")
                val rewardId = csjpConfig.optString("rewardAdId")
                val feedId = csjpConfig.optString("feedAdId")

                // For example, an object holding only appId changes the app ID and leaves all
                // three slot IDs as they were.
                if (appId.isNotEmpty()) {
                    CSJPAdConfig.instance.setAppId(appId)
                }
                if (splashId.isNotEmpty()) {
                    CSJPAdConfig.AdPositionIds.instance.setSplashAdId(splashId)
                }
                if (rewardId.isNotEmpty()) {
                    CSJPAdConfig.AdPositionIds.instance.setRewardAdId(rewardId)
                }
                if (feedId.isNotEmpty()) {
                    CSJPAdConfig.AdPositionIds.instance.setFeedAdId(feedId)
                }
                // Logs only the app ID, never the slot IDs.
                Log.d(TAG, "穿山甲配置已更新: appId=$appId")
            }

            // 优量汇配置
            platforms?.optJSONObject("gdt")?.let { gdtConfig ->
                val appId = gdtConfig.optString("appId")
                // Same partial-update rule as the block above, applied to BackupAdConfig.
                val splashId = gdtConfig.optString("splashAdId")
                val rewardId = gdtConfig.optString("rewardAdId")
                val feedId = gdtConfig.optString("feedAdId")

                if (appId.isNotEmpty()) {
                    BackupAdConfig.instance.setAppId(appId)
                }
                if (splashId.isNotEmpty()) {
                    BackupAdConfig.BackupAdPositionIds.instance.setSplashAdId(splashId)
                }
                if (rewardId.isNotEmpty()) {
                    BackupAdConfig.BackupAdPositionIds.instance.setRewardAdId(rewardId)
                }
                if (feedId.isNotEmpty()) {
                    BackupAdConfig.BackupAdPositionIds.instance.setFeedAdId(feedId)
                }
                Log.d(TAG, "优量汇配置已更新: appId=$appId")
            }

        } catch (e: Exception) {
            // A throw after some setters have run leaves the config partly updated.
            Log.e(TAG, "应用广告配置失败", e)
        }
    }

    /**
     * 预加载下一个开屏广告
     */
    private fun triggerPreloadNextAd() {
        // Reads the platform that applyAdConfig has just set.
        val platform = SplashAdManager.INSTANCE.getPlatform()
        Log.d(TAG, "预加载下一个广告，平台: $platform")

        // Both callbacks only log, so a failed preload does not stop the current overlay.
        SplashAdManager.INSTANCE.preload(this, platform, object : SplashAdManager.PreloadCallback {
            override fun onPreloadSuccess(platform: String) {
                Log.i(TAG, "预加载成功: $platform")
            }

            override fun onPreloadError(platform: String, errorCode: Int, errorMsg: String) {
                Log.e(TAG, "预加载失败: $platform - $errorCode - $errorMsg")
            }
        })
    }

    /**
     * Success means the job was handed to the print manager; layout and output happen later in
     * PdfPrintAdapter.
     */
    private fun printText(text: String, title: String, result: MethodChannel.Result) {
        try {
            val printManager = getSystemService(Context.PRINT_SERVICE) as android.print.PrintManager
            val printAdapter = PdfPrintAdapter(title, text)
            // The job name is the title followed by a fixed suffix.
            printManager.print(title + " - 世界书APP", printAdapter, null)
            result.success(true)
        } catch (e: Exception) {
            Log.e(TAG, "打印失败: ${e.message}")
            result.error("PRINT_FAILED", e.message, null)
        }
    }

    /**
     * 查询所有可用的分享目标应用
     * 返回格式：List<Map<String, String>> 包含 appName、packageName、iconBase64，按 appName 排序
     */
    private fun queryShareableApps(result: MethodChannel.Result) {
        try {
            val pm = packageManager
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "*/*"
            }
            // MATCH_ALL includes activities that the default filtering would leave out.
            val resolveInfos = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_ALL)
            val apps = mutableListOf<Map<String, String>>()
            // This app is excluded, and distinctBy keeps the first activity per package, so each
            // app appears once.
            resolveInfos
                .filter { it.activityInfo.packageName != this.packageName }
                .distinctBy { it.activityInfo.packageName }
                .forEach { resolveInfo ->
                    val appName = resolveInfo.loadLabel(pm).toString()
                    val packageName = resolveInfo.activityInfo.packageName

                    val icon = resolveInfo.loadIcon(pm)
                    // A drawable without an intrinsic size, such as a plain color that reports -1,
                    // is drawn at 48 by 48.
                    val bitmap = if (icon is android.graphics.drawable.BitmapDrawable) {
                        icon.bitmap
                    } else {
                        val w = icon.intrinsicWidth.takeIf { it > 0 } ?: 48
                        val h = icon.intrinsicHeight.takeIf { it > 0 } ?: 48
                        android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888).also { bitmap ->
                            val canvas = android.graphics.Canvas(bitmap)
                            // The bounds fill the whole canvas, so the drawable scales to the
                            // bitmap size.
                            icon.setBounds(0, 0, canvas.width, canvas.height)
                            icon.draw(canvas)
                        }
                    }
                    val stream = java.io.ByteArrayOutputStream()
                    // PNG is lossless, so the quality value of 100 has no effect.
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, stream)
                    // NO_WRAP gives one line with no breaks, ready for Dart to decode.
                    val iconBase64 = android.util.Base64.encodeToString(stream.toByteArray(), android.util.Base64.NO_WRAP)

                    apps.add(mapOf(
                        "appName" to appName,
                        "packageName" to packageName,
                        "iconBase64" to iconBase64
                    ))
                }

            // Sorted by label in natural string order, which is case-sensitive.
            val sortedApps = apps.sortedWith(compareBy { it["appName"] })
            result.success(sortedApps)
        } catch (e: Exception) {
            Log.e(TAG, "查询可分享应用失败: ${e.message}")
            result.error("QUERY_FAILED", e.message, null)
        }
    }

    /**
     * 保存文件到下载目录（通过 DownloadManager 通知系统下载）
     */
    private fun saveToDownloads(filePath: String, result: MethodChannel.Result) {
        try {
            val srcFile = File(filePath)
            // A missing source returns FILE_NOT_FOUND before any copy is made.
            if (!srcFile.exists()) {
                result.error("FILE_NOT_FOUND", "源文件不存在", null)
                return
            }

            val fileName = srcFile.name

            // DownloadManager only downloads http(s) URIs, so the file is copied into a Downloads
            // folder and registered there as a completed download. On API 29 and up that is the
            // app-specific external Downloads folder; below that, the public Downloads directory.
            // Either way the result is the download ID as a string, and exceptions map to
            // SAVE_FAILED.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // Android 10+：先复制到应用下载目录，再交给 DownloadManager
                val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
                val cacheDir = getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS)
                val cacheFile = File(cacheDir, fileName)
                // An earlier export with the same name is overwritten.
                srcFile.copyTo(cacheFile, overwrite = true)

                // Arguments: title, description, media-scannable true, a fixed text/plain MIME
                // type, path, size and notification shown. The file is registered as finished, so
                // nothing is downloaded.
                val downloadId = downloadManager.addCompletedDownload(
                    "世界书 - 聊天记录导出", "正在下载: $fileName", true, "text/plain",
                    cacheFile.absolutePath, cacheFile.length(), true
                )
                Log.i(TAG, "DownloadManager 已加入队列，downloadId=$downloadId，文件=$fileName")
                // The download ID is returned as a string so that both branches reply the same
                // way.
                result.success(downloadId.toString())
            } else {
                // Android 9 及以下：复制到公共下载目录
                val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
                // The public directory API is deprecated, hence the suppression.
                @Suppress("DEPRECATION")
                val publicFile = File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS), fileName)
                // Writing to the shared folder needs storage permission on these versions; a
                // denial throws and is reported as SAVE_FAILED.
                srcFile.copyTo(publicFile, overwrite = true)

                @Suppress("DEPRECATION")
                val downloadId = downloadManager.addCompletedDownload(
                    "世界书 - 聊天记录导出", "正在下载: $fileName", true, "text/plain",
                    publicFile.absolutePath, publicFile.length(), true
                )
                Log.i(TAG, "DownloadManager 已加入队列，downloadId=$downloadId，文件=$fileName")
                result.success(downloadId.toString())
            }
        } catch (e: Exception) {
            Log.e(TAG, "保存到下载目录失败: ${e.message}")
            result.error("SAVE_FAILED", e.message, null)
        }
    }

    /**
     * The first attempt targets an activity named packageName plus .ui.activity.SplashActivity.
     * Any exception, such as no such activity, retries with the same payload limited only by
     * package, letting the system choose the activity.
     */
    private fun shareToApp(
        packageName: String,
        filePath: String?,
        text: String?,
        result: MethodChannel.Result
    ) {
        // 尝试直接打开目标应用 Activity，不走系统分享选择器
        try {
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = if (filePath != null) "*/*" else "text/plain"

                if (filePath != null) {
                    val file = File(filePath)
                    if (file.exists()) {
                        val contentUri = getFileUri(file)
                        putExtra(Intent.EXTRA_STREAM, contentUri)
                        // The read grant lets the target open the FileProvider URI without storage
                        // permission.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                }

                if (text != null) {
                    putExtra(Intent.EXTRA_TEXT, text)
                }

                // An explicit component skips the chooser but throws when that class does not
                // exist in the target.
                component = ComponentName(packageName, "$packageName.ui.activity.SplashActivity")
            }

            startActivity(intent)
            result.success(true)
        } catch (e: Exception) {
            Log.e(TAG, "分享到应用失败: ${e.message}")
            // 如果直接打开失败，尝试作为通用分享方式回退
            try {
                // The fallback builds the same payload again.
                val fallbackIntent = Intent(Intent.ACTION_SEND).apply {
                    type = if (filePath != null) "*/*" else "text/plain"

                    if (filePath != null) {
                        val file = File(filePath)
                        if (file.exists()) {
                            val contentUri = getFileUri(file)
                            putExtra(Intent.EXTRA_STREAM, contentUri)
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                    }

                    if (text != null) {
                        putExtra(Intent.EXTRA_TEXT, text)
                    }
                    // setPackage limits matching to the chosen app and leaves the activity choice
                    // to the system.
                    setPackage(packageName)
                }
                startActivity(fallbackIntent)
                result.success(true)
            } catch (e2: Exception) {
                Log.e(TAG, "通用分享方式也失败: ${e2.message}")
                // Only the fallback error reaches Dart; the first failure is just logged.
                result.error("SHARE_FAILED", e2.message, null)
            }
        }
    }

    /**
     * Same authority as installApk; the file must lie under a path that the provider is configured
     * to share.
     */
    private fun getFileUri(file: File): Uri {
        return FileProvider.getUriForFile(
            this,
            "${packageName}.fileprovider",
            file
        )
    }

    private fun startStreamingService() {
        // StreamingService tells start from stop by this action string.
        val intent = Intent(this, StreamingService::class.java).apply {
            action = "cc.garlerel.app.START_STREAMING"
        }
        // A service started this way must call startForeground soon after, or the system stops it.
        startForegroundService(intent)
        Log.d(TAG, "流式服务已启动")
    }

    private fun stopStreamingService() {
        // Stopping is also sent as an action, so the service decides how to shut itself down.
        val intent = Intent(this, StreamingService::class.java).apply {
            action = "cc.garlerel.app.STOP_STREAMING"
        }
        // Uses startService rather than stopService, so onStartCommand receives the stop action.
        startService(intent)
        Log.d(TAG, "流式服务已停止")
    }

    // ================== Ads SDK 初始化 ==================

    /**
     * 初始化广告SDK（华为、优量汇、穿山甲）
     * 仅在用户同意隐私政策后执行
     */
    private fun initAdSdks() {
        // Both callers, onCreate and the initAdSDKs channel method, stop here until the stored
        // flag is true.
        if (!isPrivacyAgreed()) {
            Log.i(TAG, "隐私政策未同意，延迟广告SDK初始化")
            return
        }
        // One try covers all three inits, so a throw in an earlier one skips the ones after it.
        try {
            // 初始化华为广告SDK
            HuaweiAdsManager.INSTANCE.init(this)
            Log.d(TAG, "华为广告SDK版本: ${HuaweiAdsManager.INSTANCE.getVersion()}")

            // 初始化优量汇广告SDK
            GdtSdkState.INSTANCE.init(this)
            Log.d(TAG, "优量汇广告SDK初始化完成")

            // 初始化穿山甲广告SDK
            CsjAdsManager.INSTANCE.init(this, false)
            // Only logged; the init result is not checked.
            Log.d(TAG, "穿山甲广告SDK初始化完成")

        } catch (e: Exception) {
            Log.e(TAG, "广告SDK初始化异常", e)
        }
    }
}
