/*
 * Loads and shows one reward video ad through the ad SDK, keeping all state in static fields
 * shared by every caller. loadAd builds a request for the reward position ID from CSJPAdConfig and
 * gives the SDK the load callback made by initCallbacks. That callback fills rewardAd and sets
 * loaded, cached and the cache timestamp. showAd shows the stored ad with the interaction
 * callback, or starts a new load when no ready ad exists. The interaction callback forwards events
 * to the listener stored by the last load that actually started, and ends a requested show by
 * passing a Boolean to the result callback.
 */
package cc.garlerel.app;

import q5.f_2;

import a5.r0_2;
import a5.w_2;
import a5.y_2;
import a5.CsjSdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 穿山甲激励广告服务
 */
public final class RewardAdService {

    public static final String TAG = "CSJPRewardAdService";

    /**
     * 准备好的激励广告对象（用于showRewardVideoAd）
     */
    public static r0_2 rewardAd;

    /**
     * 激励广告加载器
     */
    public static y_2 adNative;

    /**
     * 广告加载回调
     */
    public static y_2.g loadCallback;

    /**
     * 广告交互回调
     */
    public static r0_2.a_2 interactionCallback;

    /**
     * 广告加载状态（是否正在加载）
     */
    public static boolean loading;

    /**
     * 是否已加载成功（仅标记）
     */
    public static boolean loaded;

    /**
     * 是否已缓存完成（只有缓存完成才能展示）
     */
    public static boolean cached;

    /**
     * 广告缓存完成时间戳（用于缓存过期判断）
     */
    public static long cachedAtMillis;

    /**
     * 广告缓存有效期（毫秒）
     * 超过此时间，广告会被视为过期
     */
    public static final long CACHE_EXPIRY_MS = 30L * 60 * 1000;

    /**
     * 当前activity引用
     */
    public static Activity activity;

    /**
     * 用户ID
     */
    public static String userId = "";

    /**
     * Application Context（用于加载广告，为空时使用activity）
     */
    public static Context appContext;

    /**
     * 展示请求标记
     */
    public static boolean showRequested;

    /**
     * 是否已展示过（展示后下次加载会强制重新加载）
     */
    public static boolean shown;

    /**
     * 展示结果回调
     */
    public static Function1<? super Boolean, Unit> resultCallback;

    /**
     * 监听器
     */
    public static RewardAdListener listener;

    /**
     * The shared instance; the anonymous callbacks read the result callback through it.
     */
    public static final RewardAdService INSTANCE = new RewardAdService();

    /**
     * 设置Context
     */
    public final void setContext(Context ctx) {
        // When set, loadAd creates the SDK loader from this context instead of the activity passed
        // in; setting null brings the fallback back.
        appContext = ctx;
    }

    /**
     * 设置用户ID（用于服务器端奖励验证）
     */
    public final void setUserId(String userId) {
        // Read when loadAd builds its request, so only loads started after this call carry the new
        // ID; an ad already loaded keeps the old one.
        RewardAdService.userId = userId;
        Log.d(TAG, "设置用户ID: " + userId);
    }

    /**
     * 设置展示结果回调
     */
    public final void setResultCallback(Function1<? super Boolean, Unit> callback) {
        resultCallback = callback;
    }

    /**
     * 获取展示结果回调
     */
    @SuppressWarnings("unchecked")
    public final Function1<Boolean, Unit> getResultCallback() {
        // Casts the stored wildcard-typed callback to Function1<Boolean, Unit>; invoking it with a
        // Boolean fits either type.
        return (Function1<Boolean, Unit>) resultCallback;
    }

    /**
     * 检查广告缓存是否有效（未过期）
     */
    public final boolean isCacheValid() {
        // Both flags are needed: loaded comes from load callback c and cached from b, which are
        // separate SDK callbacks, and the age is checked only when both are set.
        if (loaded && cached) {
            // Example: an ad cached 1,900,000 ms ago is past the 1,800,000 ms limit and expires;
            // one cached 600,000 ms ago logs 600 seconds and stays valid.
            long elapsed = System.currentTimeMillis() - cachedAtMillis;
            // CACHE_EXPIRY_MS is 30 × 60 × 1000 = 1,800,000 ms; an ad cached longer ago than that
            // is treated as expired.
            if (elapsed > CACHE_EXPIRY_MS) {
                Log.d(TAG, "广告缓存已过期，需要重新加载 (已缓存" + elapsed / 1000 + "秒)");
                // Clearing the flags here is what lets loadAd start a new request for an expired
                // ad; rewardAd stays set until a later load callback replaces it.
                loaded = false;
                cached = false;
                return false;
            }
            Log.d(TAG, "广告缓存有效 (已缓存" + elapsed / 1000 + "秒)");
            return true;
        }
        return false;
    }

    /**
     * 检查广告是否正在加载
     */
    public final boolean isLoading() {
        return loading;
    }

    /**
     * 加载广告（预加载）
     */
    public final void loadAd(Activity activity, RewardAdListener listener) {
        // The SDK loader is created from appContext when it was set, otherwise from the activity
        // argument.
        Context context = appContext;
        if (context == null) {
            context = activity;
        }
        // After a show, all flags are cleared first, so the loading and cache checks below cannot
        // skip the new load.
        if (shown) {
            Log.d(TAG, "广告已被展示过，强制重新加载");
            loading = false;
            loaded = false;
            cached = false;
            shown = false;
        }
        // When CsjSdk.isSdkReady() is false, nothing is recorded and no listener or result callback fires.
        if (!CsjSdk.isSdkReady()) {
            Log.w(TAG, "穿山甲SDK尚未就绪，跳过加载（将由Flutter端重试）");
            return;
        }
        // A second call while a load is pending returns here without storing its listener or
        // activity, so events keep going to the listener of the first call.
        if (loading) {
            Log.d(TAG, "广告正在加载中，跳过重复加载");
            return;
        }
        // isCacheValid also clears the flags of an expired ad, so an expired ad is loaded again.
        if (isCacheValid()) {
            Log.d(TAG, "广告已加载并缓存完成，无需重新加载");
            return;
        }
        // listener and activity are replaced only when a load actually starts; showAd passes null
        // here, which silences listener events for that load.
        RewardAdService.listener = listener;
        RewardAdService.activity = activity;
        // loaded and cached are cleared before the request, so isCacheValid stays false until the
        // new callbacks set them again.
        loading = true;
        loaded = false;
        cached = false;
        Log.d(TAG, "========== 开始加载穿山甲激励广告 ==========");
        CSJPAdConfig.AdPositionIds adPositionIds = CSJPAdConfig.AdPositionIds.instance;
        Log.d(TAG, "广告位ID: " + adPositionIds.getRewardAdId());
        try {
            // Builds the request for the current reward position ID, preload mode and the stored
            // userId; the other builder arguments are fixed values passed as they stand.
            a5.b_2 adSlot = new a5.b_2.b_3()
                    .g(adPositionIds.getRewardAdId())
                    .q(1)
                    .d(w_2.PRELOAD)
                    .w(userId)
                    .s(15)
                    .t("火种")
                    .a();
            // A new loader is made on every load, and initCallbacks replaces both callback
            // objects; they touch only static fields, so a replacement behaves like the old one.
            adNative = CsjSdk.getAdManager().createAdNative(context);
            initCallbacks();
            y_2 currentAdNative = adNative;
            if (currentAdNative != null) {
                currentAdNative.loadRewardVideoAd(adSlot, loadCallback);
            }
        } catch (Exception e) {
            // Clears loading so a later loadAd can try again; neither the listener nor the result
            // callback is told on this path.
            loading = false;
            Log.e(TAG, "加载穿山甲激励广告异常", e);
        }
    }

    /**
     * 显示广告
     * 广告未加载或未准备好时会触发重新加载
     */
    public final boolean showAd(Activity activity) {
        // Stored before any check, so the latest activity is kept even when only a load is
        // triggered.
        RewardAdService.activity = activity;
        Log.d(TAG, "========== 请求显示穿山甲激励广告 ==========");
        Log.d(TAG, "广告是否已加载: " + loaded);
        Log.d(TAG, "广告是否已缓存: " + cached);
        r0_2 ad = rewardAd;
        // With no ad, showRequested makes load callback a send FALSE to the result callback if the
        // new load fails. A successful load does not show the ad by itself, so the caller must
        // call showAd again.
        if (ad == null) {
            Log.w(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            showRequested = true;
            loadAd(activity, null);
            return false;
        }
        // rewardAd can be non-null yet not ready according to its mediation manager; that case
        // reloads just like the null case.
        if (!ad.getMediationManager().isReady()) {
            Log.w(TAG, "广告未准备好，正在重新加载");
            showRequested = true;
            loadAd(activity, null);
            return false;
        }
        Log.d(TAG, "调用showRewardVideoAd()展示广告...");
        // shown is set before the call so the next loadAd fetches a fresh ad even if no close
        // event arrives; showRequested lets the interaction callbacks send the result.
        shown = true;
        showRequested = true;
        try {
            // The interaction listener is attached at each show, using the object made by the last
            // initCallbacks.
            ad.setRewardAdInteractionListener(interactionCallback);
            ad.showRewardVideoAd(activity);
            Log.d(TAG, "showRewardVideoAd()调用成功");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "展示穿山甲激励广告异常", e);
            // If showing throws, the request ends at once with FALSE. shown stays true, so the
            // next loadAd still forces a reload.
            showRequested = false;
            Function1<? super Boolean, Unit> callback = resultCallback;
            if (callback != null) {
                callback.invoke(Boolean.FALSE);
            }
            return false;
        }
    }

    /**
     * 重置状态
     */
    public final void reset() {
        // Clears load and show state and drops the stored ad without calling destroy on it; shown,
        // listener, callbacks, userId and appContext are kept.
        loading = false;
        loaded = false;
        cached = false;
        showRequested = false;
        rewardAd = null;
        activity = null;
        cachedAtMillis = 0L;
    }

    /**
     * 销毁广告对象
     */
    public final void destroyRewardAd() {
        // Releases the SDK resources through the mediation manager before dropping the reference;
        // loaded and cached are left unchanged.
        r0_2 ad = rewardAd;
        if (ad != null) {
            f_2 mediationManager = ad.getMediationManager();
            if (mediationManager != null) {
                mediationManager.destroy();
            }
        }
        rewardAd = null;
    }

    /**
     * 初始化回调
     */
    public final void initCallbacks() {
        // In the load callback, a reports failure, b caching with the ad, c the loaded ad, and d
        // only logs.
        loadCallback = new y_2.g() {
            // 加载失败
            @Override
            public void a(int code, String message) {
                // Clears every load flag so the next loadAd starts a new request.
                loading = false;
                loaded = false;
                cached = false;
                Log.i(TAG, "onError code = " + code + " msg = " + message);
                RewardAdListener currentListener = listener;
                if (currentListener != null) {
                    currentListener.onRewardError(code, message);
                }
                // Only a failure during a requested show reaches the result callback; a plain
                // preload failure is seen only by the listener.
                if (showRequested) {
                    showRequested = false;
                    shown = false;
                    Function1<Boolean, Unit> callback = INSTANCE.getResultCallback();
                    if (callback != null) {
                        callback.invoke(Boolean.FALSE);
                    }
                }
            }

            // 广告缓存完成
            @Override
            public void b(r0_2 ad) {
                // Records the time isCacheValid measures from; loading is cleared in c or a, not
                // here.
                cached = true;
                rewardAd = ad;
                cachedAtMillis = System.currentTimeMillis();
                Log.i(TAG, "onRewardVideoCached, 广告已缓存");
            }

            // 广告加载成功
            @Override
            public void c(r0_2 ad) {
                // loaded is set here and cached in b, and isCacheValid needs both.
                loading = false;
                loaded = true;
                rewardAd = ad;
                Log.i(TAG, "onRewardVideoAdLoad");
                RewardAdListener currentListener = listener;
                if (currentListener != null) {
                    currentListener.onAdLoaded();
                }
            }

            @Override
            public void d() {
                Log.i(TAG, "onRewardVideoCached");
            }
        };

        // g, d and c clear showRequested, so after a reward has been sent, a later skip or close
        // sends nothing more. e sends FALSE whether or not a show was requested.
        interactionCallback = new r0_2.a_2() {
            // 广告展示
            @Override
            public void a() {
                Log.i(TAG, "onAdShow");
                RewardAdListener currentListener = listener;
                if (currentListener != null) {
                    currentListener.onAdShow();
                }
            }

            // 广告点击
            @Override
            public void b() {
                Log.i(TAG, "onAdVideoBarClick");
                RewardAdListener currentListener = listener;
                if (currentListener != null) {
                    currentListener.onAdVideoBarClick();
                }
            }

            // 广告关闭
            @Override
            public void c() {
                Log.i(TAG, "onAdClose");
                // Closing clears loaded and cached but not rewardAd. The result comes from g, d or
                // e; a close before any of them ends the show unrewarded and sends FALSE.
                loaded = false;
                cached = false;
                if (showRequested) {
                    Function1<Boolean, Unit> callback = INSTANCE.getResultCallback();
                    if (callback != null) {
                        callback.invoke(Boolean.FALSE);
                    }
                }
                // Cleared on every close, so the next showAd or loadAd starts from a clean show
                // state.
                showRequested = false;
                shown = false;
                RewardAdListener currentListener = listener;
                if (currentListener != null) {
                    currentListener.onAdClose();
                }
            }

            // 跳过视频
            @Override
            public void d() {
                Log.i(TAG, "onSkippedVideo");
                // A skip before the reward ends the show unrewarded and sends FALSE.
                if (showRequested) {
                    Function1<Boolean, Unit> callback = INSTANCE.getResultCallback();
                    if (callback != null) {
                        callback.invoke(Boolean.FALSE);
                    }
                }
                showRequested = false;
                shown = false;
                RewardAdListener currentListener = listener;
                if (currentListener != null) {
                    currentListener.onSkippedVideo();
                }
            }

            // 视频播放错误
            @Override
            public void e() {
                Log.i(TAG, "onVideoError");
                // Unlike d and c, this sends FALSE without checking showRequested.
                showRequested = false;
                shown = false;
                RewardAdListener currentListener = listener;
                if (currentListener != null) {
                    currentListener.onVideoError();
                }
                Function1<Boolean, Unit> callback = INSTANCE.getResultCallback();
                if (callback != null) {
                    callback.invoke(Boolean.FALSE);
                }
            }

            // 奖励到达
            @Override
            public void g(boolean rewardValid, int rewardType, Bundle extraInfo) {
                // extraInfo may be null; it is then logged as null and passed to the listener
                // unchanged.
                Log.i(TAG, "onRewardArrived, extra: " + (extraInfo != null ? extraInfo.toString() : null));
                Log.i(TAG, "========== 穿山甲激励广告奖励达成 ==========");
                Log.i(TAG, "是否有效奖励: " + rewardValid);
                Log.i(TAG, "奖励类型: " + rewardType);
                // Clearing showRequested here keeps a later skip or close from sending a second
                // result.
                showRequested = false;
                RewardAdListener currentListener = listener;
                if (currentListener != null) {
                    currentListener.onRewardArrived(rewardValid, rewardType, extraInfo);
                }
                // Only a valid reward is sent as success.
                Function1<Boolean, Unit> callback = INSTANCE.getResultCallback();
                if (callback != null) {
                    callback.invoke(rewardValid);
                }
            }

            // 未使用
            @Override
            public void h(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {}

            @Override
            public void onVideoComplete() {
                // Only forwards to the listener; the show's result is decided in g, d, e or c, not
                // here.
                Log.i(TAG, "onVideoComplete");
                RewardAdListener currentListener = listener;
                if (currentListener != null) {
                    currentListener.onVideoComplete();
                }
            }
        };
    }

    /**
     * 激励广告监听器接口
     */
    public static interface RewardAdListener {

        /**
         * 广告展示
         */
        public abstract void onAdShow();

        /**
         * 广告点击
         */
        public abstract void onAdVideoBarClick();

        /**
         * 广告关闭
         */
        public abstract void onAdClose();

        /**
         * 跳过视频
         */
        public abstract void onSkippedVideo();

        /**
         * 广告播放错误
         */
        public abstract void onVideoError();

        /**
         * 广告加载失败
         */
        public abstract void onRewardError(int code, String msg);

        /**
         * 奖励到达
         */
        public abstract void onRewardArrived(boolean rewardValid, int rewardType,
        Bundle extraInfo);

        /**
         * 广告加载成功
         */
        public abstract void onAdLoaded();

        /**
         * 广告播放完成
         */
        public abstract void onVideoComplete();
    }
}
