/*
 * Bridges Flutter and the native ad SDK wrappers through one method channel, routing each Dart
 * call to a splash, feed or reward ad handler picked by per-type platform strings held in this
 * singleton. Dart first reaches handleMethodCall, which serves platform getters, setters and SDK
 * config itself and passes every other method to onFlutterMethodCall. That method sends feed calls
 * through dispatchFeedMethod by feedPlatform and reward calls by rewardPlatform. register must run
 * before any call is received, and setActivity must run before handlers that need an Activity, or
 * they answer NO_ACTIVITY. Reward outcomes flow back to Dart through sendRewardResult, which needs
 * the channel that register created.
 */
package cc.garlerel.app

import android.util.Log
import app.ad.feed.FeedAdManager
import app.ad.feed.GDTExpressFeedAdService
import huawei.HuaweiRewardAdManager
import app.splash.SplashAdManager
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.UUID

/**
 * 统一广告 Flutter 通道
 * 
 * 根据配置动态切换华为、穿山甲和优量汇广告
 * 默认使用优量汇广告平台
 * 
 * 分平台支持:
 * - splashPlatform: 开屏广告平台
 * - feedPlatform: 信息流广告平台
 * - rewardPlatform: 激励广告平台
 */
object UnifiedAdsChannel {

    /**
     * Must equal the channel name used on the Dart side, or no calls arrive and sendRewardResult
     * reaches no listener.
     */
    private const val CHANNEL_NAME = "cc.garlerel.app/unified_ads"
    private const val LOG_TAG = "UnifiedAdsChannel"
    
    // 平台标识常量
    private const val PLATFORM_HUAWEI = "huawei"
    /**
     * Platform values are matched with exact string equality, so a value from Dart such as "GDT"
     * or "csj" matches none of these and falls into each router's else branch.
     */
    private const val PLATFORM_CSJP = "csjp"
    private const val PLATFORM_GDT = "gdt"
    
    // 默认平台 - 默认使用优量汇
    var platform: String = PLATFORM_GDT
        /**
         * Only setPlatform changes this, and it is only reported back by getPlatform and logged;
         * reward and feed routing read rewardPlatform and feedPlatform instead.
         */
        private set
    
    // 开屏广告平台 - 默认使用优量汇
    var splashPlatform: String = PLATFORM_GDT
        /**
         * Written by setSplashPlatform and echoed by getSplashPlatform; setPlatform changes the
         * splash manager's platform without updating this field, so the two can disagree.
         */
        private set
    
    // 信息流广告平台 - 默认使用优量汇
    var feedPlatform: String = PLATFORM_GDT
        /**
         * Read by dispatchFeedMethod on every feed call, so a change applies from the next
         * getFeedAdId or preloadFeedAds onward.
         */
        private set
    
    // 激励广告平台 - 默认使用优量汇
    var rewardPlatform: String = PLATFORM_GDT
        /**
         * Read by onFlutterMethodCall and updateRewardUserId on each call; switching it does not
         * move an ad already loaded in the previous platform's manager.
         */
        private set
    
    /**
     * Non-null only between register and resetInitFlag or dispose; sendRewardResult uses it to
     * call back into Dart.
     */
    private var methodChannel: MethodChannel? = null
    /**
     * Every reward and feed handler reads this once into a local and fails with NO_ACTIVITY when
     * it is null; dispose clears it.
     */
    private var currentActivity: FlutterActivity? = null
    /**
     * Guards register against creating a second channel; sendRewardResult also requires it to be
     * true.
     */
    private var initialized = false

    /**
     * 注册 Flutter 通道
     */
    fun register(flutterEngine: FlutterEngine) {
        // A second register, even with a different engine, is ignored until resetInitFlag or
        // dispose clears the flag.
        if (initialized) {
            Log.d(LOG_TAG, "统一广告通道已初始化，跳过重复初始化")
            return
        }
        
        // Uses the engine's dart executor as the binary messenger, so this channel is tied to that
        // engine's Dart isolate.
        methodChannel = MethodChannel(
            flutterEngine.dartExecutor,
            CHANNEL_NAME
        )
        initialized = true
        Log.i(LOG_TAG, "统一广告通道已初始化，当前平台: $platform")
        
        // The flag is set before the handler is attached, so a concurrent register still returns
        // early.
        methodChannel?.setMethodCallHandler { call, result ->
            handleMethodCall(call, result)
        }
    }
    
    /**
     * 重置初始化标记
     */
    fun resetInitFlag() {
        // Only drops the reference; the handler stays attached to the old channel, unlike dispose,
        // which detaches it first.
        initialized = false
        methodChannel = null
        Log.d(LOG_TAG, "初始化标记已重置")
    }

    /**
     * 设置当前 Activity
     */
    fun setActivity(activity: FlutterActivity) {
        // Replaces the previous Activity without any check, so the last caller wins for all
        // handlers and reloads.
        currentActivity = activity
        Log.d(LOG_TAG, "Activity引用已更新: ${activity.javaClass.simpleName}")
    }
    
    /**
     * 设置开屏广告平台
     */
    fun setSplashPlatform(platform: String) {
        val oldPlatform = splashPlatform
        splashPlatform = platform
        // Passes the new value on even when it equals the old one; the change flag is only logged.
        SplashAdManager.INSTANCE.setPlatform(platform)
        Log.i(LOG_TAG, "设置开屏广告平台: $platform (变化: ${oldPlatform != platform})")
    }
    
    /**
     * 设置信息流广告平台
     */
    fun setFeedPlatform(platform: String) {
        // Unlike the reward setter, this triggers no preload, so feed ads already preloaded on the
        // old platform are not replaced.
        feedPlatform = platform
        Log.i(LOG_TAG, "设置信息流广告平台: $platform")
    }
    
    /**
     * 设置激励广告平台
     */
    fun setRewardPlatform(platform: String) {
        val oldPlatform = rewardPlatform
        rewardPlatform = platform
        Log.i(LOG_TAG, "设置激励广告平台: $platform (变化: ${oldPlatform != platform})")
        
        // 只在平台切换时，预加载新平台的广告
        if (oldPlatform != platform && currentActivity != null) {
            // Preloading only happens on an actual change with an Activity present, e.g. gdt to
            // csjp reloads, while gdt to gdt or no Activity does nothing.
            Log.i(LOG_TAG, "激励广告平台变化，重新预加载广告")
            // The worker thread only posts the load back to the UI thread through runOnUiThread,
            // so the SDK load itself runs on the main thread.
            Thread {
                reloadRewardAd(platform)
            }.start()
        }
    }
    
    /**
     * 重新预加载激励广告
     */
    private fun reloadRewardAd(platform: String) {
        // The try covers only posting the runnable; an exception thrown later inside
        // loadRewardAdByPlatform on the UI thread is not caught here.
        try {
            // 在主线程执行广告加载
            currentActivity?.runOnUiThread {
                loadRewardAdByPlatform(platform)
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "重新预加载激励广告异常", e)
        }
    }
    
    /**
     * 根据平台加载激励广告
     */
    private fun loadRewardAdByPlatform(platform: String) {
        // A platform string that matches none of the three constants loads nothing and logs
        // nothing.
        when (platform) {
            PLATFORM_HUAWEI -> {
                // Relies on currentActivity, which setRewardPlatform checked before posting, still
                // being set when the runnable runs.
                HuaweiRewardAdManager.loadRewardAd(currentActivity!!)
            }
            PLATFORM_CSJP -> {
                RewardAdService.INSTANCE.setContext(currentActivity!!)
                RewardAdService.INSTANCE.loadAd(currentActivity!!, null)
            }
            PLATFORM_GDT -> {
                GdtRewardAdManager.INSTANCE.loadAd(currentActivity!!)
            }
        }
    }

    /**
     * 设置当前平台
     */
    fun setPlatform(platform: String) {
        // Only the general platform and the splash manager change; splashPlatform, feedPlatform
        // and rewardPlatform keep their values.
        this.platform = platform
        Log.i(LOG_TAG, "切换广告平台: $platform")
        
        // Forwarded the same way setSplashPlatform does, but without updating splashPlatform.
        SplashAdManager.INSTANCE.setPlatform(platform)
        
        // 记录使用的平台
        logPlatformInUse(platform)
    }

    /**
     * 处理来自 Flutter 的方法调用
     */
    private fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when {
            call.method == "setPlatform" -> {
                // A missing or non-string platform argument falls back to gdt rather than failing
                // the call.
                val newPlatform = call.argument<String>("platform") ?: PLATFORM_GDT
                setPlatform(newPlatform)
                result.success(true)
            }
            call.method == "getPlatform" -> {
                result.success(platform)
            }
            call.method == "setCsjpConfig" -> {
                val appId = call.argument<String>("appId")
                val splashAdId = call.argument<String>("splashAdId")
                val rewardAdId = call.argument<String>("rewardAdId")
                val feedAdId = call.argument<String>("feedAdId")
                // Defaults to true when absent, and is always written, so omitting it re-enables
                // SSV even if an earlier call disabled it.
                val ssvEnabled = call.argument<Boolean>("ssvEnabled") ?: true
                val ssvUrl = call.argument<String>("ssvUrl")
                
                Log.d(LOG_TAG, "收到穿山甲广告配置: appId=$appId, splashAdId=$splashAdId, rewardAdId=$rewardAdId, feedAdId=$feedAdId")
                
                // Each ID is written only when supplied, so a partial config keeps previously
                // stored values for the omitted keys.
                if (appId != null) {
                    CSJPAdConfig.instance.setAppId(appId)
                }
                if (splashAdId != null) {
                    CSJPAdConfig.AdPositionIds.instance.setSplashAdId(splashAdId)
                }
                if (rewardAdId != null) {
                    CSJPAdConfig.AdPositionIds.instance.setRewardAdId(rewardAdId)
                }
                if (feedAdId != null) {
                    CSJPAdConfig.AdPositionIds.instance.setFeedAdId(feedAdId)
                }
                
                CSJPAdConfig.SsvConfig.instance.setSsvEnabled(ssvEnabled)
                if (ssvUrl != null) {
                    CSJPAdConfig.SsvConfig.instance.setSsvUrl(ssvUrl)
                }
                
                result.success(true)
            }
            call.method == "setGdtConfig" -> {
                val appId = call.argument<String>("appId")
                val splashAdId = call.argument<String>("splashAdId")
                val rewardAdId = call.argument<String>("rewardAdId")
                val feedAdId = call.argument<String>("feedAdId")
                val ssvEnabled = call.argument<Boolean>("ssvEnabled")
                
                Log.d(LOG_TAG, "收到优量汇广告配置: appId=$appId, splashAdId=$splashAdId, rewardAdId=$rewardAdId, feedAdId=$feedAdId")
                
                // The gdt IDs are stored in BackupAdConfig, which handleGdtFeedMethod later reads
                // as its fallback feed slot.
                if (appId != null) {
                    BackupAdConfig.instance.setAppId(appId)
                }
                if (splashAdId != null) {
                    BackupAdConfig.BackupAdPositionIds.instance.setSplashAdId(splashAdId)
                }
                if (rewardAdId != null) {
                    BackupAdConfig.BackupAdPositionIds.instance.setRewardAdId(rewardAdId)
                }
                if (feedAdId != null) {
                    BackupAdConfig.BackupAdPositionIds.instance.setFeedAdId(feedAdId)
                }
                
                result.success(true)
            }
            call.method == "setSplashPlatform" -> {
                val newPlatform = call.argument<String>("platform") ?: PLATFORM_GDT
                setSplashPlatform(newPlatform)
                result.success(true)
            }
            call.method == "setFeedPlatform" -> {
                val newPlatform = call.argument<String>("platform") ?: PLATFORM_GDT
                setFeedPlatform(newPlatform)
                result.success(true)
            }
            call.method == "setRewardPlatform" -> {
                val newPlatform = call.argument<String>("platform") ?: PLATFORM_GDT
                setRewardPlatform(newPlatform)
                result.success(true)
            }
            call.method == "getSplashPlatform" -> {
                result.success(splashPlatform)
            }
            call.method == "getFeedPlatform" -> {
                result.success(feedPlatform)
            }
            call.method == "getRewardPlatform" -> {
                result.success(rewardPlatform)
            }
            else -> {
                // Arguments that are not a map, e.g. a bare string, become null, and handlers then
                // treat every key as missing.
                val args = call.arguments as? Map<*, *>
                onFlutterMethodCall(call.method, args, result)
            }
        }
    }
    
    /**
     * 统一处理 Flutter 端的所有广告方法调用
     */
    fun onFlutterMethodCall(method: String, arguments: Map<*, *>?, result: MethodChannel.Result) {
        Log.d(LOG_TAG, "收到Flutter方法调用: $method")
        Log.d(LOG_TAG, "当前分平台配置: splash=$splashPlatform, feed=$feedPlatform, reward=$rewardPlatform")
        
        // 判断是信息流广告相关方法
        val isFeedMethod = method in listOf("getFeedAdId", "preloadFeedAds", "destroyFeedAd")
        
        // Only the three feed method names go to the feed router; every other unknown name, e.g.
        // "foo", reaches a reward handler, which answers notImplemented.
        if (isFeedMethod) {
            // 信息流广告：根据 feedPlatform 路由
            dispatchFeedMethod(method, arguments, result)
        } else if (method == "updateRewardAdUserId") {
            // 更新激励广告userId - 根据 rewardPlatform 路由
            updateRewardUserId(method, arguments, result)
        } else {
            // 激励广告：根据 rewardPlatform 路由
            when (rewardPlatform) {
                // An unrecognised rewardPlatform is handled as csjp here, whereas
                // updateRewardUserId falls back to gdt for the same value.
                PLATFORM_HUAWEI -> handleHuaweiRewardMethod(method, arguments, result)
                PLATFORM_CSJP -> handleCsjpRewardMethod(method, arguments, result)
                PLATFORM_GDT -> handleGdtRewardMethod(method, arguments, result)
                else -> handleCsjpRewardMethod(method, arguments, result)
            }
        }
    }
    
    /**
     * 分发信息流广告方法到对应的平台
     */
    fun dispatchFeedMethod(method: String, arguments: Map<*, *>?, result: MethodChannel.Result) {
        // No Huawei feed branch exists, so huawei or any unknown feedPlatform uses the csjp
        // FeedAdManager path.
        when (feedPlatform) {
            PLATFORM_CSJP -> handleFeedAdMethod(method, arguments, result)
            PLATFORM_GDT -> handleGdtFeedMethod(method, arguments, result)
            else -> handleFeedAdMethod(method, arguments, result)
        }
    }
    
    /**
     * 处理优量汇激励广告方法
     */
    fun handleGdtRewardMethod(method: String, arguments: Map<*, *>?, result: MethodChannel.Result) {
        // Captured once so the whole call uses one Activity even if setActivity or dispose runs
        // meanwhile.
        val activity = currentActivity
        if (activity == null) {
            result.error("NO_ACTIVITY", "当前没有Activity", null)
            return
        }
        
        // Re-registered on every call, replacing any earlier callback, so results go to
        // sendRewardResult regardless of which call arrived first.
        GdtRewardAdManager.INSTANCE.setRewardCallback { success ->
            sendRewardResult(success)
        }
        
        Log.d(LOG_TAG, "========== 处理优量汇广告方法: $method ==========")
        Log.d(LOG_TAG, "参数: $arguments")
        
        when (method) {
            "preloadRewardAd" -> {
                // Recurses with the same result object, so the inner call answers Flutter exactly
                // once; the activity check and callback are simply repeated.
                handleGdtRewardMethod("loadRewardAd", arguments, result)
            }
            "loadRewardAd" -> {
                // A missing or non-string userId becomes an empty string.
                val userId = (arguments?.get("userId") as? String) ?: ""
                Log.d(LOG_TAG, "loadRewardAd - 用户ID: $userId, 长度: ${userId.length}")
                // An empty ID is not forwarded, so the manager keeps any ID set earlier; the csjp
                // handler instead forwards the empty string.
                if (userId.isNotEmpty()) {
                    GdtRewardAdManager.INSTANCE.setUserId(userId)
                } else {
                    Log.w(LOG_TAG, "loadRewardAd - 警告：用户ID为空！")
                }
                // Returns true once the load is requested; load completion is not reported back
                // here.
                GdtRewardAdManager.INSTANCE.loadAd(activity)
                result.success(true)
            }
            "showRewardAd" -> {
                Log.d(LOG_TAG, "showRewardAd - 开始显示广告")
                // Whatever showAd returns is passed to Dart unchanged; the reward outcome arrives
                // later through sendRewardResult.
                val showResult = GdtRewardAdManager.INSTANCE.showAd(activity)
                Log.d(LOG_TAG, "showRewardAd - 显示结果: $showResult")
                result.success(showResult)
            }
            "isRewardAdLoaded" -> {
                // Backed by isAdValid, so the answer reflects the GDT manager's own validity rule
                // rather than a simple loaded flag.
                val isLoaded = GdtRewardAdManager.INSTANCE.isAdValid()
                Log.d(LOG_TAG, "isRewardAdLoaded: $isLoaded")
                result.success(isLoaded)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * 处理穿山甲广告方法
     */
    fun handleCsjpRewardMethod(method: String, arguments: Map<*, *>?, result: MethodChannel.Result) {
        // Same entry checks as the gdt handler, but against RewardAdService.
        val activity = currentActivity
        if (activity == null) {
            result.error("NO_ACTIVITY", "当前没有Activity", null)
            return
        }
        
        // 设置回调
        RewardAdService.INSTANCE.setResultCallback { success ->
            sendRewardResult(success)
        }
        
        Log.d(LOG_TAG, "========== 处理穿山甲广告方法: $method ==========")
        Log.d(LOG_TAG, "参数: $arguments")
        
        when (method) {
            "preloadRewardAd" -> {
                // Preload and load are the same operation here, reached by one recursive call that
                // answers the result once.
                handleCsjpRewardMethod("loadRewardAd", arguments, result)
            }
            "loadRewardAd" -> {
                val userId = (arguments?.get("userId") as? String) ?: ""
                Log.d(LOG_TAG, "loadRewardAd - 用户ID: $userId, 长度: ${userId.length}")
                // Only warns; the empty ID is still stored below and used for the load.
                if (userId.isEmpty()) {
                    Log.w(LOG_TAG, "loadRewardAd - 警告：用户ID为空！")
                }
                // Context and user ID are set before loadAd so the load sees the current Activity
                // and ID.
                RewardAdService.INSTANCE.setContext(activity)
                RewardAdService.INSTANCE.setUserId(userId)
                RewardAdService.INSTANCE.loadAd(activity, null)
                result.success(true)
            }
            "showRewardAd" -> {
                Log.d(LOG_TAG, "showRewardAd - 开始显示广告")
                val showResult = RewardAdService.INSTANCE.showAd(activity)
                Log.d(LOG_TAG, "showRewardAd - 显示结果: $showResult")
                result.success(showResult)
            }
            "isRewardAdLoaded" -> {
                // Uses isCacheValid, so a cached ad that the service considers invalid reports
                // false.
                val isLoaded = RewardAdService.INSTANCE.isCacheValid()
                Log.d(LOG_TAG, "isRewardAdLoaded: $isLoaded")
                result.success(isLoaded)
            }
            else -> {
                result.notImplemented()
            }
        }
    }
    
    /**
     * 处理信息流广告方法
     */
    fun handleFeedAdMethod(method: String, arguments: Map<*, *>?, result: MethodChannel.Result) {
        // Feed calls need an Activity even for getFeedAdId and destroyFeedAd, which do not pass it
        // on.
        val activity = currentActivity
        if (activity == null) {
            result.error("NO_ACTIVITY", "当前没有Activity", null)
            return
        }
        
        when (method) {
            "getFeedAdId" -> {
                // 从预加载池获取广告 ID
                val adId = UUID.randomUUID().toString()
                // A fresh random ID is handed to the pool; on success the same string goes to
                // Dart, which later sends it back as adId for destroyFeedAd.
                val nativeAd = FeedAdManager.INSTANCE.fetchAd(adId)
                if (nativeAd != null) {
                    Log.d(LOG_TAG, "getFeedAdId - 成功获取广告: adId=$adId")
                    result.success(adId)
                } else {
                    Log.w(LOG_TAG, "getFeedAdId - 预加载池为空")
                    result.error("NO_AD", "预加载池为空，无可用广告", null)
                }
            }
            "preloadFeedAds" -> {
                // The csjp path has no fallback slot, so both codeId and width are required.
                val codeId = arguments?.get("codeId") as? String
                val width = (arguments?.get("width") as? Number)?.toFloat()
                // Count defaults to 5; a Dart double such as 3.9 is truncated to 3 by toInt.
                val count = (arguments?.get("count") as? Number)?.toInt() ?: 5
                
                // Width stays a float, e.g. 360 from Dart becomes 360.0f, unlike the gdt path,
                // which converts to int.
                if (codeId != null && width != null) {
                    Log.d(LOG_TAG, "preloadFeedAds - codeId=$codeId, width=$width, count=$count")
                    FeedAdManager.INSTANCE.preloadAds(activity, codeId, width, count)
                    result.success(true)
                } else {
                    result.error("INVALID_PARAMS", "缺少必要参数: codeId或width", null)
                }
            }
            "destroyFeedAd" -> {
                // A missing adId fails with INVALID_PARAMS instead of calling destroyAd.
                val adId = arguments?.get("adId") as? String
                if (adId != null) {
                    Log.d(LOG_TAG, "destroyFeedAd - adId=$adId")
                    FeedAdManager.INSTANCE.destroyAd(adId)
                    result.success(true)
                } else {
                    result.error("INVALID_PARAMS", "缺少adId参数", null)
                }
            }
            else -> {
                result.notImplemented()
            }
        }
    }
    
    /**
     * 处理优量汇信息流广告方法
     */
    fun handleGdtFeedMethod(method: String, arguments: Map<*, *>?, result: MethodChannel.Result) {
        val activity = currentActivity
        if (activity == null) {
            result.error("NO_ACTIVITY", "当前没有Activity", null)
            return
        }
        
        when (method) {
            "getFeedAdId" -> {
                // Same ID scheme as the csjp path: the generated UUID becomes the key Dart uses
                // for later destroyFeedAd calls.
                val adId = UUID.randomUUID().toString()
                // GDTExpressFeedAdService 使用 acquireAd 获取广告
                val nativeAd = GDTExpressFeedAdService.INSTANCE.acquireAd(adId)
                if (nativeAd != null) {
                    Log.d(LOG_TAG, "getFeedAdId - 成功获取广告: adId=$adId")
                    result.success(adId)
                } else {
                    Log.w(LOG_TAG, "getFeedAdId - 预加载池为空")
                    result.error("NO_AD", "预加载池为空，无可用广告", null)
                }
            }
            "preloadFeedAds" -> {
                val codeId = arguments?.get("codeId") as? String
                // Without codeId the feed slot stored by setGdtConfig is used, so this path never
                // fails for a missing code.
                val slotId = codeId ?: BackupAdConfig.BackupAdPositionIds.instance.getFeedAdId()  // 默认使用单图信息流广告位
                val count = (arguments?.get("count") as? Number)?.toInt() ?: 5
                // Missing width becomes 0 instead of an error; a value such as 359.7 is truncated
                // to 359.
                val width = (arguments?.get("width") as? Number)?.toInt() ?: 0
                Log.d(LOG_TAG, "preloadFeedAds - slotId=$slotId, count=$count, width=$width")
                // Answers true once the preload is requested, whether or not any ad is later
                // filled.
                GDTExpressFeedAdService.INSTANCE.preloadAds(activity, slotId, width, count)
                result.success(true)
            }
            "destroyFeedAd" -> {
                // Looks up the key previously returned by getFeedAdId; a non-string adId is
                // treated as missing.
                val adId = arguments?.get("adId") as? String
                if (adId != null) {
                    Log.d(LOG_TAG, "destroyFeedAd - adId=$adId")
                    GDTExpressFeedAdService.INSTANCE.destroyAd(adId)
                    result.success(true)
                } else {
                    result.error("INVALID_PARAMS", "缺少adId参数", null)
                }
            }
            else -> {
                result.notImplemented()
            }
        }
    }
    
    /**
     * 处理更新激励广告userId
     */
    fun updateRewardUserId(method: String, arguments: Map<*, *>?, result: MethodChannel.Result) {
        // A missing userId resets the user ID to an empty string on csjp and gdt.
        val userId = (arguments?.get("userId") as? String) ?: ""
        Log.d(LOG_TAG, "========== 处理更新激励广告userId ==========")
        Log.d(LOG_TAG, "userId: $userId")
        Log.d(LOG_TAG, "当前激励广告平台: $rewardPlatform")
        
        // Routes by rewardPlatform without checking currentActivity, so this call works before
        // setActivity.
        when (rewardPlatform) {
            PLATFORM_HUAWEI -> {
                // The userId is not passed on; this branch only resets the Huawei manager.
                HuaweiRewardAdManager.resetRewardAd()
                Log.d(LOG_TAG, "华为激励广告已重置")
                result.success(true)
            }
            PLATFORM_CSJP -> {
                // The ID is set before reset so the next load, triggered elsewhere, uses it.
                RewardAdService.INSTANCE.setUserId(userId)
                RewardAdService.INSTANCE.reset()
                Log.d(LOG_TAG, "穿山甲激励广告userId已更新")
                result.success(true)
            }
            PLATFORM_GDT -> {
                GdtRewardAdManager.INSTANCE.setUserId(userId)
                GdtRewardAdManager.INSTANCE.reset()
                Log.d(LOG_TAG, "优量汇激励广告userId已更新")
                result.success(true)
            }
            else -> {
                // 默认使用优量汇平台
                GdtRewardAdManager.INSTANCE.setUserId(userId)
                // Any unrecognised rewardPlatform updates the gdt manager, unlike
                // onFlutterMethodCall, which falls back to csjp.
                GdtRewardAdManager.INSTANCE.reset()
                Log.d(LOG_TAG, "默认(优量汇)激励广告userId已更新")
                result.success(true)
            }
        }
    }
    
    /**
     * 处理华为激励广告方法
     */
    fun handleHuaweiRewardMethod(method: String, arguments: Map<*, *>?, result: MethodChannel.Result) {
        // Mirrors the other reward handlers: Activity check, callback registration, then dispatch.
        val activity = currentActivity
        if (activity == null) {
            result.error("NO_ACTIVITY", "当前没有Activity", null)
            return
        }
        
        // 设置回调
        HuaweiRewardAdManager.setResultCallback { success ->
            sendRewardResult(success)
        }
        
        when (method) {
            "preloadRewardAd" -> {
                // preloadRewardAd becomes loadRewardAd via one recursive call that answers the
                // result once.
                handleHuaweiRewardMethod("loadRewardAd", arguments, result)
            }
            "loadRewardAd" -> {
                // Unlike the other platforms, no user ID is set before loading here.
                HuaweiRewardAdManager.loadRewardAd(activity)
                result.success(true)
            }
            "showRewardAd" -> {
                val showResult = HuaweiRewardAdManager.showRewardAd(activity)
                result.success(showResult)
            }
            "isRewardAdLoaded" -> {
                result.success(HuaweiRewardAdManager.isRewardAdLoaded())
            }
            else -> {
                result.notImplemented()
            }
        }
    }
    
    /**
     * 发送广告结果到 Flutter
     */
    fun sendRewardResult(success: Boolean) {
        // After dispose or resetInitFlag a reward result is logged as an error and dropped, since
        // Dart can no longer receive it.
        if (initialized && methodChannel != null) {
            try {
                // The Dart side receives a map with a single boolean under success.
                methodChannel?.invokeMethod("onRewardAdResult", mapOf("success" to success))
                Log.d(LOG_TAG, "通知Flutter端广告结果: success=$success")
            } catch (e: Exception) {
                Log.e(LOG_TAG, "通知Flutter端广告结果异常", e)
            }
        } else {
            Log.e(LOG_TAG, "Channel未初始化，无法通知Flutter端广告结果")
        }
    }


    /**
     * 释放资源
     */
    fun dispose() {
        // Detaching the handler first stops further Dart calls reaching this object through the
        // old channel.
        methodChannel?.setMethodCallHandler(null)
        methodChannel = null
        // With the Activity cleared, every reward and feed handler returns NO_ACTIVITY until
        // setActivity is called again.
        currentActivity = null
        // Clearing the flag lets a later register create a fresh channel.
        initialized = false
        Log.d(LOG_TAG, "统一广告通道已释放")
    }

    /**
     * 记录当前使用的平台
     */
    fun logPlatformInUse(platform: String) {
        // Logs nothing without an Activity or for a platform string outside the three constants.
        if (currentActivity != null) {
            when (platform) {
                PLATFORM_HUAWEI -> {
                    Log.d(LOG_TAG, "当前使用华为广告平台")
                }
                PLATFORM_CSJP -> {
                    Log.d(LOG_TAG, "当前使用穿山甲广告平台")
                }
                PLATFORM_GDT -> {
                    Log.d(LOG_TAG, "当前使用优量汇广告平台")
                }
            }
        }
    }
}
