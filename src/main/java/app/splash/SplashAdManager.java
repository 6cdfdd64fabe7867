/*
 * Loads, caches and shows full-screen splash ads from two ad SDKs, chosen by the strings "gdt" and
 * "csjp". All state lives in static fields shared through INSTANCE. preload starts a fetch for one
 * platform; the nested preload listeners record the result into the cache fields and preloadTime
 * and report it to a PreloadCallback, while a main-thread timeout ends a stalled request. show
 * picks a path by platform, reuses a usable cached ad or loads one on the spot, and relays
 * present, click, dismiss and error events to the stored ShowCallback. hasValidPreload ages the
 * cache out after four hours, and release drops pending timeouts, cached ads and callbacks.
 */
package app.splash;

import a5.d_2;
import a5.f_2;
import a5.y_2;
import a5.CsjSdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import ads.nativead.j_2;

import app.ads.GdtSdkState;

import cc.garlerel.app.BackupAdConfig;
import cc.garlerel.app.CSJPAdConfig;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

/**
 * 开屏广告管理器
 *
 * <p>基于优量汇/穿山甲的预加载复用策略。</p>
 */
public final class SplashAdManager {

    @NotNull
    public static final String TAG = "SplashAdManager";

    /** 缓存有效期（毫秒），4 小时 */
    public static final long CACHE_EXPIRE_MS = 4 * 60 * 60 * 1_000L;

    /** 预加载超时（毫秒） */
    public static final long PRELOAD_TIMEOUT_MS = 10_000L;

    /** 加载超时（毫秒） */
    public static final long LOAD_TIMEOUT_MS = 5_000L;

    // 单例实例
    @NotNull
    public static final SplashAdManager INSTANCE;

    // 主线程Handler
    @NotNull
    public static final Handler mainHandler;

    // 预加载的广告对象
    @Nullable
    public static SplashAD gdtSplashAd;

    /**
     * Cached csjp ad, filled only by CsjPreloadListener.b. showCsjSplash nulls it once attached,
     * so it is used at most once, while a cached gdtSplashAd stays in place after showing.
     */
    @Nullable
    public static f_2 csjSplashAd;

    // 缓存时间
    public static long preloadTime;

    // 是否正在预加载
    public static boolean preloading;

    // 预加载的广告平台
    @NotNull
    public static String preloadPlatform;

    // 展示使用的广告平台：gdt / csjp
    @NotNull
    public static String platform;

    // 回调
    @Nullable
    public static PreloadCallback preloadCallback;

    /**
     * Replaced on every show call. Every listener reads it when an event arrives, not when the
     * listener is created, so late events from an earlier ad reach the newest callback.
     */
    @Nullable
    public static ShowCallback showCallback;

    // 当前展示的广告
    @Nullable
    public static Object currentAd;

    /**
     * Stored by show and cleared by release only; the show paths and listeners use the container
     * passed to them, not this field.
     */
    @Nullable
    public static FrameLayout container;

    // 穿山甲广告加载器
    @Nullable
    public static y_2 csjAdNative;

    // 穿山甲预加载监听器
    @Nullable
    public static a5.y_2.a_2 csjPreloadListener;

    // 穿山甲开屏广告监听器
    @Nullable
    public static a5.f_2.a_2 csjSplashListener;

    /**
     * A preloaded GDT ad keeps this listener when later shown, so its present, click and dismiss
     * events are passed on to the ShowCallback here.
     */
    private static final class GdtPreloadListener implements SplashADListener {

        /**
         * preloadGdt already stored the SplashAD in gdtSplashAd before calling preLoad, so only
         * the timestamp and flag change here. The wall-clock preloadTime is what hasValidPreload
         * ages against CACHE_EXPIRE_MS.
         */
        @Override
        public void onADLoaded(long expireTimestamp) {
            Log.i(TAG, "优量汇预加载成功，expireTimestamp=" + expireTimestamp);

            SplashAdManager.setPreloadTime(System.currentTimeMillis());
            SplashAdManager.setPreloading(false);

            PreloadCallback callback = SplashAdManager.getPreloadCallback();
            if (callback != null) {
                callback.onPreloadSuccess("gdt");
            }
        }

        @Override
        public void onADPresent() {
            if (showCallback != null) showCallback.onShown();
        }

        @Override
        public void onADExposure() {
        }

        @Override
        public void onADClicked() {
            if (showCallback != null) showCallback.onAdClicked();
        }

        @Override
        public void onADDismissed() {
            Log.d(TAG, "优量汇预加载广告被关闭");
            if (showCallback != null) showCallback.onAdDismissed();
        }

        @Override
        public void onADTick(long millisUntilFinished) {
        }

        /**
         * Dropping gdtSplashAd makes hasValidPreload false and sends the next showGdtSplash to a
         * live load. A null error is reported to the callback as code -1 with a fallback message.
         */
        @Override
        public void onNoAD(AdError error) {
            Integer code = error != null ? error.getErrorCode() : null;
            String msg = error != null ? error.getErrorMsg() : null;
            Log.e(TAG, "优量汇预加载失败: " + code + " - " + msg);
            Log.e(TAG, "详细错误: " + (error != null ? error.toString() : "未知错误"));

            SplashAdManager.setGdtAd(null);
            SplashAdManager.setPreloading(false);

            PreloadCallback callback = SplashAdManager.getPreloadCallback();
            if (callback != null) {
                callback.onPreloadError(
                        "gdt",
                        error != null ? error.getErrorCode() : -1,
                        error != null && error.getErrorMsg() != null ? error.getErrorMsg() : "未知错误"
                );
            }
        }
    }

    /**
     * Preload listener for csjp. Unlike the gdt preload, the ad object arrives only through b,
     * which fills csjSplashAd. d clears it and reports the error, while c and a only log and leave
     * preloading and the callback untouched.
     */
    private static final class CsjPreloadListener implements a5.y_2.a_2 {

        @Override
        public void b(a5.f_2 splashAd) {
            Log.i(TAG, "穿山甲预加载成功");

            SplashAdManager.setCsjAd(splashAd);
            SplashAdManager.setPreloadTime(System.currentTimeMillis());
            SplashAdManager.setPreloading(false);

            PreloadCallback callback = SplashAdManager.getPreloadCallback();
            if (callback != null) {
                callback.onPreloadSuccess("csjp");
            }
        }

        @Override
        public void d(d_2 error) {
            Integer code = error != null ? error.getCode() : null;
            String msg = error != null ? error.getMsg() : null;
            Log.e(TAG, "穿山甲预加载失败: " + code + " - " + msg);

            SplashAdManager.setCsjAd(null);
            SplashAdManager.setPreloading(false);

            PreloadCallback callback = SplashAdManager.getPreloadCallback();
            if (callback != null) {
                callback.onPreloadError(
                        "csjp",
                        error != null ? error.getCode() : -1,
                        error != null && error.getMsg() != null ? error.getMsg() : "未知错误"
                );
            }
        }

        @Override
        public void c(a5.f_2 splashAd, d_2 error) {
            Integer code = error != null ? error.getCode() : null;
            String msg = error != null ? error.getMsg() : null;
            Log.e(TAG, "穿山甲广告渲染失败: " + code + " - " + msg);
        }

        @Override
        public void a(a5.f_2 splashAd) {
            Log.d(TAG, "穿山甲广告渲染成功");
        }
    }

    /**
     * attachCsjAd sets this on every csjp ad it shows, cached or live, and events are forwarded to
     * the ShowCallback read at that moment.
     */
    private static final class CsjSplashListener implements a5.f_2.a_2 {
        @Override
        public void b(a5.f_2 splashAd) {
            Log.d(TAG, "穿山甲广告被点击");
            ShowCallback callback = SplashAdManager.getShowCallback();
            if (callback != null) {
                callback.onAdClicked();
            }
        }

        @Override
        public void c(a5.f_2 splashAd) {
            Log.d(TAG, "穿山甲广告展示");
            ShowCallback callback = SplashAdManager.getShowCallback();
            if (callback != null) {
                callback.onShown();
            }
        }

        /**
         * actionType only picks the log text. Every value, unknown ones included, clears currentAd
         * and forwards onAdDismissed, so a later destroyCurrentAd finds nothing to destroy.
         */
        @Override
        public void a(a5.f_2 splashAd, int actionType) {
            Log.i(TAG, "穿山甲广告关闭，关闭类型: " + actionType);

            switch (actionType) {
                case 1:
                    Log.d(TAG, "关闭原因: 用户点击跳过");
                    break;
                case 3:
                    Log.d(TAG, "关闭原因: 点击跳转");
                    break;
                case 2:
                    Log.d(TAG, "关闭原因: 倒计时结束");
                    break;
                default:
                    Log.d(TAG, "关闭原因: 未知(" + actionType + ")");
                    break;
            }

            SplashAdManager.setCurrentAd(null);
            ShowCallback callback = SplashAdManager.getShowCallback();
            if (callback != null) {
                callback.onAdDismissed();
            }
        }
    }

    /**
     * Listener for a live gdt load. The SplashAD takes this listener as a constructor argument, so
     * it cannot be handed the ad; showGdtSplash puts the ad into holder.element right after
     * construction, and onADLoaded reads it from there.
     */
    private static final class GdtSplashListener implements SplashADListener {
        private final Ref.ObjectRef<SplashAD> holder;
        private final FrameLayout layout;

        GdtSplashListener(Ref.ObjectRef<SplashAD> holder, FrameLayout layout) {
            this.holder = holder;
            this.layout = layout;
        }

        @Override
        public void onADLoaded(long expireTimestamp) {
            Log.d(TAG, "优量汇广告加载成功");
            long currentTimestamp = SystemClock.elapsedRealtime();
            // The expiry is compared with elapsedRealtime, the time since boot, not wall-clock
            // time. For example, at elapsedRealtime 50,000 with expireTimestamp 60,000 the ad is
            // shown; at 60,000 or later onShowError gets -1.
            if (currentTimestamp < expireTimestamp) {
                SplashAD splashAd = holder.element;
                // If holder.element is still null, nothing is shown and no callback fires.
                if (splashAd != null) {
                    splashAd.showFullScreenAd(layout);
                }
            } else {
                Log.w(TAG, "广告已过期");
                ShowCallback callback = SplashAdManager.getShowCallback();
                if (callback != null) {
                    callback.onShowError(-1, "广告已过期");
                }
            }
        }

        @Override
        public void onADPresent() {
            Log.d(TAG, "优量汇广告展示");
            ShowCallback callback = SplashAdManager.getShowCallback();
            if (callback != null) {
                callback.onShown();
            }
        }

        @Override
        public void onADExposure() {
            Log.d(TAG, "优量汇广告曝光");
        }

        @Override
        public void onADClicked() {
            Log.d(TAG, "优量汇广告被点击");
            ShowCallback callback = SplashAdManager.getShowCallback();
            if (callback != null) {
                callback.onAdClicked();
            }
        }

        @Override
        public void onADDismissed() {
            Log.i(TAG, "优量汇广告关闭");
            ShowCallback callback = SplashAdManager.getShowCallback();
            if (callback != null) {
                callback.onAdDismissed();
            }
        }

        @Override
        public void onADTick(long millisUntilFinished) {
            Log.d(TAG, "优量汇广告倒计时: " + millisUntilFinished + "ms");
        }

        /**
         * A live-load failure goes to onShowError, never to the preload callback, and no cache
         * field changes because this ad was never cached.
         */
        @Override
        public void onNoAD(AdError error) {
            Integer code = error != null ? error.getErrorCode() : null;
            String msg = error != null ? error.getErrorMsg() : null;
            Log.e(TAG, "优量汇广告加载失败: " + code + " - " + msg);
            Log.e(TAG, "详细错误: " + (error != null ? error.toString() : "未知错误"));
            ShowCallback callback = SplashAdManager.getShowCallback();
            if (callback != null) {
                callback.onShowError(
                        error != null ? error.getErrorCode() : -1,
                        error != null && error.getErrorMsg() != null ? error.getErrorMsg() : "未知错误"
                );
            }
        }
    }

    /**
     * Listener for a live csjp load started by showCsjSplash. Results reach the ShowCallback only;
     * the preload cache and preloadTime are never written.
     */
    private static final class CsjLoadListener implements a5.y_2.a_2 {
        private final FrameLayout layout;

        CsjLoadListener(FrameLayout layout) {
            this.layout = layout;
        }

        /**
         * The ad becomes currentAd before attaching, so destroyCurrentAd can still reach it when
         * attachCsjAd then reports an empty view.
         */
        @Override
        public void b(a5.f_2 splashAd) {
            Log.d(TAG, "穿山甲广告加载成功");
            if (splashAd != null) {
                SplashAdManager.setCurrentAd(splashAd);
                SplashAdManager.INSTANCE.attachCsjAd(splashAd, layout);
            } else {
                SplashAdManager.ShowCallback callback = SplashAdManager.getShowCallback();
                if (callback != null) {
                    callback.onShowError(-1, "广告对象为空");
                }
            }
        }

        /**
         * A render failure is reported exactly like a load failure, with -1 and a fallback message
         * when the error or its message is null.
         */
        @Override
        public void c(a5.f_2 splashAd, d_2 error) {
            Integer code = error != null ? error.getCode() : null;
            String msg = error != null ? error.getMsg() : null;
            Log.e(TAG, "穿山甲广告渲染失败: " + code + " - " + msg);

            SplashAdManager.ShowCallback callback = SplashAdManager.getShowCallback();
            if (callback != null) {
                callback.onShowError(
                        error != null ? error.getCode() : -1,
                        error != null && error.getMsg() != null ? error.getMsg() : "未知错误"
                );
            }
        }

        @Override
        public void d(d_2 error) {
            Integer code = error != null ? error.getCode() : null;
            String msg = error != null ? error.getMsg() : null;
            Log.e(TAG, "穿山甲广告加载失败: " + code + " - " + msg);

            SplashAdManager.ShowCallback callback = SplashAdManager.getShowCallback();
            if (callback != null) {
                callback.onShowError(
                        error != null ? error.getCode() : -1,
                        error != null && error.getMsg() != null ? error.getMsg() : "未知错误"
                );
            }
        }
    }

    /**
     * 预加载回调
     */
    public interface PreloadCallback {
        void onPreloadSuccess(@NotNull String platform);

        /**
         * platform is the name passed to preload, which may be an unknown string. errorCode is -1
         * for local failures such as an unready SDK or an exception, -2 for the timeout, and
         * otherwise the SDK's own code.
         */
        void onPreloadError(@NotNull String platform, int errorCode, @NotNull String errorMsg);
    }

    /**
     * 展示回调
     */
    public interface ShowCallback {
        void onShown();

        /**
         * errorCode -1 marks failures detected here, such as an unknown platform, an unready SDK,
         * an expired or null ad, or an empty view.
         */
        void onShowError(int errorCode, @NotNull String errorMsg);

        void onAdClicked();

        void onAdDismissed();
    }

    /**
     * 设置广告平台
     *
     * @param platformName 平台名称：gdt(优量汇) / csjp(穿山甲)
     */
    public final void setPlatform(@NotNull String platformName) {
        // This only changes which path the next show takes; preloadPlatform and the cached ads are
        // left as they are.
        Intrinsics.checkNotNullParameter(platformName, "platform");
        platform = platformName;
        Log.i(TAG, "设置开屏广告平台: " + platformName);
    }

    /**
     * 获取当前平台
     */
    @NotNull
    public final String getPlatform() {
        return platform;
    }

    /**
     * 预加载开屏广告
     *
     * @param context  上下文
     * @param platform 广告平台
     * @param callback 预加载回调
     */
    public final void preload(@NotNull Context context, @NotNull String platform, @Nullable PreloadCallback callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(platform, "platform");

        // A second call while a request is in flight returns without invoking its own callback, so
        // that caller hears nothing back.
        if (preloading) {
            Log.w(TAG, "预加载正在进行中，跳过重复请求");
            return;
        }

        // Reuse needs both a usable cached ad and the same platform. The callback gets success at
        // once, is not stored, and no timeout is posted.
        if (hasValidPreload() && Intrinsics.areEqual(preloadPlatform, platform)) {
            Log.d(TAG, "已有有效的预加载广告，复用");
            if (callback != null) {
                callback.onPreloadSuccess(platform);
            }
            return;
        }

        // preloadCallback must be set before dispatch, because preloadGdt and preloadCsj report
        // SDK-not-ready and exception failures through it synchronously.
        preloading = true;
        preloadCallback = callback;
        preloadPlatform = platform;

        Log.i(TAG, "========== 开始预加载开屏广告 ==========");
        Log.i(TAG, "平台: " + platform);

        if (Intrinsics.areEqual(platform, "gdt")) {
            preloadGdt(context);
        } else if (Intrinsics.areEqual(platform, "csjp")) {
            preloadCsj(context);
        } else {
            // preloadPlatform now holds the unknown name, so hasValidPreload stays false until
            // another preload or clearPreloadedAd.
            Log.e(TAG, "未知平台: " + platform);
            preloading = false;
            if (callback != null) {
                callback.onPreloadError(platform, -1, "未知平台");
            }
        }

        // The timeout is posted on every path, including the unknown-platform and SDK-not-ready
        // ones; onPreloadTimeout only acts while preloading is still set, so a preload that
        // already ended gets no second error. An earlier preload's timeout is dropped first, so it
        // cannot end this one.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(() -> onPreloadTimeout(platform), PRELOAD_TIMEOUT_MS);
    }

    /**
     * 展示开屏广告（优先使用预加载的广告对象）
     *
     * @param activity  Activity
     * @param container 广告容器
     * @param callback  展示回调
     */
    public final void show(@NotNull Activity activity, @NotNull FrameLayout container, @NotNull ShowCallback callback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(callback, "callback");

        // Both are stored before dispatch because the listeners fetch the callback through
        // getShowCallback rather than receiving it.
        showCallback = callback;
        SplashAdManager.container = container;

        Log.i(TAG, "========== 开始展示开屏广告 ==========");
        Log.i(TAG, "当前平台: " + platform);
        Log.i(TAG, "是否有有效预加载: " + hasValidPreload());

        // The path follows platform, not preloadPlatform, and each path checks only its own cache
        // field, so a csjp preload is ignored while platform is "gdt".
        if (Intrinsics.areEqual(platform, "gdt")) {
            showGdtSplash(activity, container);
        } else if (Intrinsics.areEqual(platform, "csjp")) {
            showCsjSplash(activity, container);
        } else {
            Log.e(TAG, "未知平台: " + platform);
            callback.onShowError(-1, "未知平台");
        }
    }

    /**
     * 关闭当前展示的广告
     */
    public final void destroyCurrentAd() {
        Log.d(TAG, "关闭当前广告");

        // Only an f_2 current ad gets cleanup, through its mediation manager; a SplashAD is just
        // dereferenced. If an exception is thrown, it is logged and currentAd keeps its old value.
        try {
            Object currentAdObj = currentAd;
            if (currentAdObj instanceof f_2 csjAd) {
                q5.g mediationManager = csjAd.getMediationManager();
                if (mediationManager != null) {
                    mediationManager.destroy();
                }
            }

            currentAd = null;
        } catch (Exception e) {
            Log.e(TAG, "关闭广告异常", e);
        }
    }

    /**
     * 释放资源
     */
    public final void release() {
        Log.d(TAG, "释放SplashAdManager资源");

        // Removing all messages drops a pending preload timeout, so no -2 error arrives after
        // release.
        mainHandler.removeCallbacksAndMessages(null);
        clearPreloadedAd();
        destroyCurrentAd();
        container = null;

        // 清理所有回调和引用
        csjAdNative = null;
        csjPreloadListener = null;
        csjSplashListener = null;

        preloadCallback = null;
        showCallback = null;
    }

    /**
     * 预加载优量汇广告
     */
    public final void preloadGdt(Context context) {
        // When preload calls this, preloading and preloadCallback are already set; a direct call
        // neither sets preloading nor posts a timeout. gdtSplashAd is assigned before preLoad, and
        // hasValidPreload then relies on its isValid.
        try {
            if (GdtSdkState.INSTANCE.isStarted()) {
                BackupAdConfig.BackupAdPositionIds adIds = BackupAdConfig.BackupAdPositionIds.instance;
                Log.d(TAG, "预加载优量汇开屏广告，广告位ID: " + adIds.getSplashAdId());

                gdtSplashAd = new SplashAD(context, adIds.getSplashAdId(), new GdtPreloadListener());
                gdtSplashAd.preLoad();
                Log.d(TAG, "优量汇预加载请求已发送");
            } else {
                Log.e(TAG, "GDT SDK未就绪，跳过预加载");
                preloading = false;
                if (preloadCallback != null) {
                    preloadCallback.onPreloadError("gdt", -1, "SDK未就绪");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "优量汇预加载异常", e);
            // The catch nulls gdtSplashAd so a half-built object is never treated as a cached ad.
            gdtSplashAd = null;
            preloading = false;
            if (preloadCallback != null) {
                preloadCallback.onPreloadError("gdt", -1, e.getMessage() != null ? e.getMessage() : "预加载异常");
            }
        }
    }

    /**
     * 预加载穿山甲广告
     */
    public final void preloadCsj(Context context) {
        try {
            // Same contract as preloadGdt: when the SDK is not ready, the flag is reset and the
            // error is reported synchronously through the stored callback.
            if (!CsjSdk.isSdkReady()) {
                Log.e(TAG, "穿山甲SDK未就绪，跳过预加载");
                preloading = false;
                if (preloadCallback != null) {
                    preloadCallback.onPreloadError("csjp", -1, "SDK未就绪");
                }
                return;
            }

            CSJPAdConfig.AdPositionIds adIds = CSJPAdConfig.AdPositionIds.instance;
            Log.d(TAG, "预加载穿山甲开屏广告，广告位ID: " + adIds.getSplashAdId());

            // The slot is sized to the full display in pixels, for example 1080 by 2400 on a
            // screen of that resolution.
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            // showCsjSplash builds the same slot for its live load.
            a5.b_2 adSlot = new a5.b_2.b_3()
                    .g(adIds.getSplashAdId())
                    .l(width, height)
                    .o(new j_2.b_2()
                            .d("show_adn_load_error_detail", Boolean.TRUE)
                            .a())
                    .a();

            // The loader and the preload listener stay in static fields for the life of the
            // request, and release nulls both.
            csjAdNative = CsjSdk.getAdManager().createAdNative(context);

            // 创建预加载监听器并保存到静态字段
            csjPreloadListener = new CsjPreloadListener();

            // If createAdNative yields null, no request is sent, the sent log still prints, and
            // preloading stays set until onPreloadTimeout reports -2 after 10,000 ms.
            if (csjAdNative != null) {
                csjAdNative.loadSplashAd(adSlot, csjPreloadListener, (int) LOAD_TIMEOUT_MS);
            }
            Log.d(TAG, "穿山甲预加载请求已发送");
        } catch (Exception e) {
            Log.e(TAG, "穿山甲预加载异常", e);
            csjSplashAd = null;
            preloading = false;
            if (preloadCallback != null) {
                preloadCallback.onPreloadError("csjp", -1, e.getMessage() != null ? e.getMessage() : "预加载异常");
            }
        }
    }

    /**
     * 展示优量汇广告
     */
    public final void showGdtSplash(Activity activity, FrameLayout container) {
        // A cached gdt ad is used only while isValid holds, and it is not removed from gdtSplashAd
        // after showing.
        if (gdtSplashAd != null && gdtSplashAd.isValid()) {
            Log.i(TAG, "使用预加载的优量汇广告");
            currentAd = gdtSplashAd;
            gdtSplashAd.showFullScreenAd(container);
        } else {
            Log.d(TAG, "无预加载广告，实时加载优量汇广告");

            Ref.ObjectRef<SplashAD> adHolder = new Ref.ObjectRef<>();
            SplashAD splashAD = new SplashAD(
                    activity,
                    BackupAdConfig.BackupAdPositionIds.instance.getSplashAdId(),
                    new GdtSplashListener(adHolder, container),
                    3000
            );
            adHolder.element = splashAD;
            currentAd = splashAD;
            // Display does not start here. GdtSplashListener.onADLoaded calls showFullScreenAd
            // once loading reports back and the ad is unexpired.
            splashAD.fetchFullScreenAdOnly();
        }
    }

    /**
     * 展示穿山甲广告
     */
    public final void showCsjSplash(Activity activity, FrameLayout container) {
        // Readiness is checked first, so even a cached csjp ad is not shown while the SDK reports
        // not ready.
        if (!CsjSdk.isSdkReady()) {
            Log.e(TAG, "穿山甲SDK未就绪");
            if (showCallback != null) {
                showCallback.onShowError(-1, "SDK未就绪");
            }
            return;
        }

        if (csjSplashAd != null) {
            Log.i(TAG, "使用预加载的穿山甲广告");
            f_2 splashAd = csjSplashAd;
            currentAd = splashAd;
            attachCsjAd(splashAd, container);
            // After this, the next show loads live unless another preload has succeeded in the
            // meantime.
            csjSplashAd = null;
        } else {
            Log.d(TAG, "无预加载广告，实时加载穿山甲广告");

            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            a5.b_2 adSlot = new a5.b_2.b_3()
                    .g(CSJPAdConfig.AdPositionIds.instance.getSplashAdId())
                    .l(width, height)
                    .o(new j_2.b_2()
                            .d("show_adn_load_error_detail", Boolean.TRUE)
                            .a())
                    .a();

            // Unlike preloadCsj, this loader is not kept in csjAdNative, and results go to a fresh
            // CsjLoadListener bound to this container.
            a5.y_2 adNative = CsjSdk.getAdManager().createAdNative(activity);
            adNative.loadSplashAd(adSlot, new CsjLoadListener(container), (int) LOAD_TIMEOUT_MS);
        }
    }

    /**
     * 将穿山甲广告获取View并展示
     */
    public final void attachCsjAd(f_2 splashAd, FrameLayout container) {
        // 设置开屏广告监听器
        splashAd.setSplashAdListener(new CsjSplashListener());

        // The listener is already set before the view is taken and placed in the container.
        View splashView = splashAd.getSplashView();

        if (splashView != null) {
            // removeAllViews leaves the splash view as the container's only child.
            container.removeAllViews();
            container.addView(splashView);
            Log.i(TAG, "穿山甲广告View已添加到容器");
        } else {
            Log.e(TAG, "穿山甲广告View为空");
            // On this path currentAd keeps whatever the caller set, even though nothing was shown.
            if (showCallback != null) {
                showCallback.onShowError(-1, "广告View为空");
            }
        }
    }

    /**
     * 检查是否有有效的预加载广告
     */
    public final boolean hasValidPreload() {
        // Worked case: with preloadTime 1,000,000 and CACHE_EXPIRE_MS 14,400,000 (four hours), the
        // cache expires once currentTime passes 15,400,000. At exactly 15,400,000 the strict
        // comparison still keeps it.
        long currentTime = System.currentTimeMillis();

        // preloadTime is 0 until a preload succeeds, and such a cache is not expired: a request in
        // flight keeps its ad. Calling it is not read-only: past expiry it also drops both cached
        // ads, even when called only for logging.
        if (preloadTime != 0L && currentTime - preloadTime > CACHE_EXPIRE_MS) {
            Log.d(TAG, "预加载广告已过期");
            clearPreloadedAd();
            return false;
        }

        // Validity follows preloadPlatform. For "gdt" the SDK's isValid must also hold, for "csjp"
        // a non-null ad suffices, and "" or any other name gives false.
        return Intrinsics.areEqual(preloadPlatform, "gdt")
                ? (gdtSplashAd != null && gdtSplashAd.isValid())
                : (Intrinsics.areEqual(preloadPlatform, "csjp") && csjSplashAd != null);
    }

    /**
     * 清理预加载的广告
     */
    public final void clearPreloadedAd() {
        // preloadTime 0 turns the expiry check off until the next success, and an empty
        // preloadPlatform makes hasValidPreload false. preloading and both callbacks are left as
        // they are.
        Log.d(TAG, "清理过期广告");
        gdtSplashAd = null;
        csjSplashAd = null;
        preloadPlatform = "";
        preloadTime = 0L;
    }

    /**
     * 预加载超时处理
     */
    public static final void onPreloadTimeout(String platformName) {
        // The preloading guard means -2 is reported only for a request no listener has finished.
        // The cache fields are not touched, so a success arriving later still fills the cache and
        // calls the callback again.
        if (preloading) {
            Log.w(TAG, "预加载超时，自动重置");
            preloading = false;

            if (preloadCallback != null) {
                preloadCallback.onPreloadError(platformName, -2, "预加载超时");
            }
        }
    }

    // region 内部访问方法（供内部监听器使用）

    public static final void setCurrentAd(Object ad) {
        // Listeners write shared state through these accessors; each is a plain read or write with
        // no check.
        currentAd = ad;
    }

    public static final PreloadCallback getPreloadCallback() {
        return preloadCallback;
    }

    public static final ShowCallback getShowCallback() {
        return showCallback;
    }

    public static final void setGdtAd(SplashAD splashAD) {
        gdtSplashAd = splashAD;
    }

    public static final void setPreloading(boolean value) {
        preloading = value;
    }

    public static final void setPreloadTime(long value) {
        preloadTime = value;
    }

    public static final void setCsjAd(a5.f_2 splashAd) {
        csjSplashAd = splashAd;
    }

    // endregion

    static {
        // mainHandler is bound to the main looper, so onPreloadTimeout runs on the main thread
        // whichever thread called preload. platform stays "gdt" until setPlatform changes it.
        INSTANCE = new SplashAdManager();
        mainHandler = new Handler(Looper.getMainLooper());
        preloadPlatform = "";
        platform = "gdt"; // 默认使用优量汇
    }
}
