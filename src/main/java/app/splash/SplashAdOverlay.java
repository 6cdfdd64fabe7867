package app.splash;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import kotlin.ranges.RangesKt;

import io.flutter.embedding.android.FlutterActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Full-screen splash layer placed on the window's decor view; the ad is loaded into an inner
 * container and the layer fades out when the ad ends or fails.
 */
public final class SplashAdOverlay {

    @NotNull
    public final FlutterActivity activity;

    @NotNull
    public final Handler handler;

    @Nullable
    public FrameLayout backgroundLayout;

    @Nullable
    public FrameLayout adContainer;

    @Nullable
    public SplashAdManager.ShowCallback listener;
    /**
     * Set before the views exist and cleared on removal or failure; it guards against a second
     * show and against hide when nothing is up.
     */
    public boolean showing;
    public long showStartTime;

    @Nullable
    public Function0<Unit> onDismiss;

    @NotNull
    public static final String TAG = "SplashAdOverlay";

    @NotNull
    public static final Companion Companion = new Companion(null);
    /**
     * Matches the 300 ms fade duration used in fadeOutAndRemove.
     */
    public static final long FADE_OUT_MS = 300L;
    /**
     * The shortest time the overlay stays up before a load failure is reported.
     */
    public static final long MIN_SHOW_MS = 1500L;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public SplashAdOverlay(@NotNull FlutterActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public final boolean isShowing() {
        return this.showing;
    }

    /**
     * Flags showing and records the start time at once, but builds the views later on the UI
     * thread, so loadAd may see a null container if it runs before that.
     */
    public final void show(@Nullable SplashAdManager.ShowCallback splashCallback) {
        if (this.showing) {
            Log.w(TAG, "覆盖层已在显示中，跳过");
            return;
        }
        Log.i(TAG, "========== 显示开屏广告覆盖层 ==========");
        this.listener = splashCallback;
        this.showStartTime = System.currentTimeMillis();
        this.showing = true;
        this.activity.runOnUiThread(() -> addOverlayToDecor(this));
    }

    /**
     * Bit 0 of the mask means the callback argument was left out and defaults to null.
     */
    public static void show$default(SplashAdOverlay splashAdOverlay, SplashAdManager.ShowCallback callback, int i, Object obj) {
        if ((i & 1) != 0) {
            callback = null;
        }
        splashAdOverlay.show(callback);
    }

    /**
     * When nothing is showing the callback still runs right away, so callers can count on being
     * called back.
     */
    public final void hide(@Nullable Function0<Unit> function0) {
        if (!this.showing) {
            Log.d(TAG, "覆盖层未显示，跳过关闭");
            if (function0 != null) {
                function0.invoke();
                return;
            }
            return;
        }
        // The callback is stored and runs after the fade, once the views are removed. A second
        // hide without one keeps the callback already waiting.
        if (function0 != null) {
            this.onDismiss = function0;
        }
        this.activity.runOnUiThread(() -> fadeOutAndRemove(this));
    }

    public static void hide$default(SplashAdOverlay splashAdOverlay, Function0 function0, int i, Object obj) {
        if ((i & 1) != 0) {
            function0 = null;
        }
        splashAdOverlay.hide(function0);
    }

    /**
     * Drops pending delayed failure reports and stops a running fade, so neither can fire after
     * the teardown.
     */
    public final void reset() {
        this.handler.removeCallbacksAndMessages(null);
        View view = this.backgroundLayout;
        ViewPropertyAnimator animator = view != null ? view.animate() : null;
        if (animator != null) {
            animator.cancel();
        }
        removeOverlay();
        this.listener = null;
        this.onDismiss = null;
    }

    @Nullable
    public final FrameLayout getAdContainer() {
        return this.adContainer;
    }

    public final void createViews() {
        FrameLayout frameLayout = new FrameLayout(this.activity);
        // Reuses the app's launch drawable when it exists so the overlay looks like the launch
        // screen; 0 means no such resource.
        int identifier = this.activity.getResources().getIdentifier("launch_background", "drawable", this.activity.getPackageName());
        if (identifier != 0) {
            frameLayout.setBackgroundResource(identifier);
            Log.d(TAG, "使用launch_background作为背景");
        } else {
            // -1 is opaque white as an ARGB int.
            frameLayout.setBackgroundColor(-1);
            Log.w(TAG, "未找到launch_background，使用白色背景");
        }
        // -1 is MATCH_PARENT, so both layers fill the screen.
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        this.backgroundLayout = frameLayout;
        FrameLayout frameLayout2 = new FrameLayout(this.activity);
        frameLayout2.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        this.adContainer = frameLayout2;
        FrameLayout frameLayout3 = this.backgroundLayout;
        if (frameLayout3 != null) {
            frameLayout3.addView(frameLayout2);
        }
        Log.d(TAG, "覆盖层创建完成");
    }

    public final void handleLoadFailure(int i, String str) {
        Log.e(TAG, "广告加载失败: " + i + " - " + str);
        long elapsed = System.currentTimeMillis() - this.showStartTime;
        // keep the overlay up for at least MIN_SHOW_MS before reporting the failure
        long delay = RangesKt.coerceAtLeast(MIN_SHOW_MS - elapsed, 0L);
        if (delay > 0L) {
            this.handler.postDelayed(() -> notifyFailureDelayed(this, i, str), delay);
            return;
        }
        // Reports the failure first, then hides, so the listener hears about it before the dismiss
        // callback.
        SplashAdManager.ShowCallback callback = this.listener;
        if (callback != null) {
            callback.onShowError(i, str);
        }
        hide$default(this, null, 1, null);
    }

    public final void loadAd() {
        if (!this.showing) {
            Log.w(TAG, "覆盖层未显示，无法加载广告");
            return;
        }
        Log.d(TAG, "开始加载开屏广告");
        FrameLayout frameLayout = this.adContainer;
        if (frameLayout == null) {
            Log.e(TAG, "广告容器为空");
            handleLoadFailure(-1, "广告容器为空");
            return;
        }
        // Wraps the listener: passes events on, and also hides the overlay when the ad is
        // dismissed or fails.
        SplashAdManager.ShowCallback callback = new SplashAdManager.ShowCallback() {
            @Override
            public void onShown() {
                Log.d(TAG, "广告展示成功");
                SplashAdManager.ShowCallback listener = SplashAdOverlay.this.listener;
                if (listener != null) {
                    listener.onShown();
                }
            }

            @Override
            public void onShowError(int i, String errorMsg) {
                Intrinsics.checkNotNullParameter(errorMsg, "errorMsg");
                Log.e(TAG, "广告加载失败: " + i + " - " + errorMsg);
                SplashAdOverlay.this.handleLoadFailure(i, errorMsg);
            }

            @Override
            public void onAdClicked() {
                SplashAdManager.ShowCallback listener = SplashAdOverlay.this.listener;
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdDismissed() {
                Log.d(TAG, "广告关闭，准备移除覆盖层");
                SplashAdManager.ShowCallback listener = SplashAdOverlay.this.listener;
                if (listener != null) {
                    listener.onAdDismissed();
                }
                // Removes the overlay after an ad is closed; the outer listener is told first.
                SplashAdOverlay.hide$default(SplashAdOverlay.this, null, 1, null);
            }
        };
        // The loader draws the ad into adContainer and reports back through this wrapper.
        SplashAdManager.INSTANCE.show(this.activity, frameLayout, callback);
    }

    public final void removeOverlay() {
        try {
            View decorView = this.activity.getWindow().getDecorView();
            ViewGroup viewGroup = decorView instanceof ViewGroup ? (ViewGroup) decorView : null;
            View view = this.backgroundLayout;
            if (view != null) {
                if (viewGroup != null) {
                    viewGroup.removeView(view);
                }
                Log.d(TAG, "覆盖层已从DecorView移除");
            }
            FrameLayout frameLayout = this.backgroundLayout;
            if (frameLayout != null) {
                frameLayout.removeAllViews();
            }
            // Clearing the references lets the views be collected and lets a later show build new
            // ones.
            this.backgroundLayout = null;
            this.adContainer = null;
            this.showing = false;
            // The dismiss callback runs after showing is cleared, so it can start a new show.
            Function0<Unit> dismiss = this.onDismiss;
            if (dismiss != null) {
                dismiss.invoke();
            }
            this.onDismiss = null;
            Log.i(TAG, "========== 开屏广告覆盖层已移除 ==========");
        } catch (Exception e) {
            Log.e(TAG, "移除覆盖层异常", e);
            this.showing = false;
            Function0<Unit> dismiss = this.onDismiss;
            if (dismiss != null) {
                dismiss.invoke();
            }
        }
    }

    public static final void forwardLoadFailure(SplashAdOverlay overlay, int code, String errorMsg) {
        overlay.handleLoadFailure(code, errorMsg);
    }

    public static final SplashAdManager.ShowCallback getListener(SplashAdOverlay overlay) {
        return overlay.listener;
    }

    public static final void removeOverlayAfterFade(SplashAdOverlay overlay) {
        overlay.removeOverlay();
    }

    public static final void notifyFailureDelayed(SplashAdOverlay overlay, int code, String errorMsg) {
        SplashAdManager.ShowCallback callback = overlay.listener;
        if (callback != null) {
            callback.onShowError(code, errorMsg);
        }
        hide$default(overlay, null, 1, null);
    }

    public static final void fadeOutAndRemove(SplashAdOverlay overlay) {
        try {
            View view = overlay.backgroundLayout;
            if (view != null) {
                // The views are removed only after the fade ends; reset cancels this animation.
                view.animate().alpha(0.0f).setDuration(300L).withEndAction(() -> {
                    removeOverlayAfterFade(overlay);
                }).start();
                return;
            }
            // With no views built there is nothing to fade, so it reports the dismiss at once.
            overlay.showing = false;
            Function0<Unit> dismiss = overlay.onDismiss;
            if (dismiss != null) {
                dismiss.invoke();
                return;
            }
            return;
        } catch (Exception e) {
            Log.e(TAG, "移除覆盖层异常", e);
            overlay.showing = false;
            Function0<Unit> dismiss = overlay.onDismiss;
            if (dismiss != null) {
                dismiss.invoke();
            }
        }
    }

    public static final void addOverlayToDecor(SplashAdOverlay overlay) {
        try {
            overlay.createViews();
            View decorView = overlay.activity.getWindow().getDecorView();
            ViewGroup viewGroup = decorView instanceof ViewGroup ? (ViewGroup) decorView : null;
            // If the decor view is not a ViewGroup nothing is attached, and showing is cleared so
            // a later show can try again.
            if (viewGroup != null) {
                viewGroup.addView(overlay.backgroundLayout, new ViewGroup.LayoutParams(-1, -1));
                Log.d(TAG, "覆盖层已添加到DecorView");
            } else {
                Log.e(TAG, "无法获取DecorView");
                overlay.showing = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "显示覆盖层异常", e);
            overlay.showing = false;
        }
    }
}
