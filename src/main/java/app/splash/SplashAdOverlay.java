/*
 * Covers a Flutter activity's window with a full-screen splash layer, hosts a splash ad inside it,
 * and later fades the layer away. show marks the overlay as showing, then builds the background
 * and ad container on the UI thread and attaches them to the decor view. loadAd then hands the
 * container to SplashAdManager, with a callback that forwards ad events to the caller's listener.
 * A failure is held back until the overlay has been up for MIN_SHOW_MS, then reported, and hide is
 * called. hide fades the background out and removeOverlay detaches it; reset cancels pending work
 * and removes the overlay at once.
 */
package app.splash;

import android.graphics.Color;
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

import kotlin.jvm.internal.Intrinsics;

public final class SplashAdOverlay {

    /**
     * Supplies the decor view the overlay is attached to, the resources for the background, and
     * the UI thread that all view work runs on.
     */
    @NotNull
    public final FlutterActivity activity;

    /**
     * Bound to the main looper, so delayed failure reports run on the UI thread; reset drops every
     * message posted to it.
     */
    @NotNull
    public final Handler handler;

    /**
     * Root view added to the decor view, and the view whose animator drives the fade. It is null
     * before createViews and after removeOverlay.
     */
    @Nullable
    public FrameLayout backgroundLayout;

    /**
     * Child of the background, filled by SplashAdManager. It must be non-null when loadAd runs.
     */
    @Nullable
    public FrameLayout adContainer;

    @Nullable
    public SplashAdManager.ShowCallback listener;
    /**
     * Set true by show before the views exist, and set false once removal finishes or attaching
     * fails. It guards show, hide and loadAd.
     */
    public boolean showing;
    /**
     * Wall-clock milliseconds at show, the base for the minimum display time.
     */
    public long showStartTime;

    /**
     * Runs once the overlay is gone. removeOverlay clears it after invoking it.
     */
    @Nullable
    public Function0<Unit> onDismiss;

    @NotNull
    public static final String TAG = "SplashAdOverlay";

    /**
     * The fade duration used in fadeOutAndRemove.
     */
    public static final long FADE_OUT_MS = 300L;
    /**
     * Minimum time between show and reporting a load failure.
     */
    public static final long MIN_SHOW_MS = 1500L;

    public SplashAdOverlay(@NotNull FlutterActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public final boolean isShowing() {
        return this.showing;
    }

    /**
     * A second call while showing is ignored, so the first listener stays in place.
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
        // View creation is posted to the UI thread, so if show is called from another thread the
        // views may not exist yet when it returns.
        this.activity.runOnUiThread(() -> addOverlayToDecor(this));
    }

    /**
     * When nothing is showing, the callback runs immediately on the calling thread instead of
     * after a fade.
     */
    public final void hide(@Nullable Function0<Unit> onHidden) {
        if (!this.showing) {
            Log.d(TAG, "覆盖层未显示，跳过关闭");
            if (onHidden != null) {
                onHidden.invoke();
            }
            return;
        }
        // The callback is stored and runs after the fade, once the views are removed. A second
        // hide without one keeps the callback already waiting.
        if (onHidden != null) {
            this.onDismiss = onHidden;
        }
        this.activity.runOnUiThread(() -> fadeOutAndRemove(this));
    }

    /**
     * Delayed failure reports are dropped and a running fade is cancelled before the views are
     * removed directly. removeOverlay still invokes any waiting onDismiss before it is cleared
     * here.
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

    /**
     * getIdentifier returns 0 when the app has no launch_background drawable, which is the case
     * that falls back to white.
     */
    public final void createViews() {
        FrameLayout background = new FrameLayout(this.activity);
        int identifier = this.activity.getResources().getIdentifier("launch_background", "drawable", this.activity.getPackageName());
        if (identifier != 0) {
            background.setBackgroundResource(identifier);
            Log.d(TAG, "使用launch_background作为背景");
        } else {
            background.setBackgroundColor(Color.WHITE);
            Log.w(TAG, "未找到launch_background，使用白色背景");
        }
        background.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.backgroundLayout = background;
        FrameLayout container = new FrameLayout(this.activity);
        container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.adContainer = container;
        // The container fills the background, so an ad placed in it covers the whole window.
        background.addView(container);
        Log.d(TAG, "覆盖层创建完成");
    }

    public final void handleLoadFailure(int errorCode, String errorMsg) {
        Log.e(TAG, "广告加载失败: " + errorCode + " - " + errorMsg);
        long elapsed = System.currentTimeMillis() - this.showStartTime;
        // keep the overlay up for at least MIN_SHOW_MS before reporting the failure
        long delay = RangesKt.coerceAtLeast(MIN_SHOW_MS - elapsed, 0L);
        // For example, a failure 400 ms after show gives 1500 - 400 = 1100 ms of delay, while one
        // at 2000 ms gives -500, clamped to 0, and is reported at once.
        if (delay > 0L) {
            this.handler.postDelayed(() -> notifyFailureDelayed(this, errorCode, errorMsg), delay);
            return;
        }
        SplashAdManager.ShowCallback callback = this.listener;
        if (callback != null) {
            callback.onShowError(errorCode, errorMsg);
        }
        // Passing null keeps any dismiss callback already stored by an earlier hide.
        hide(null);
    }

    /**
     * show must have run and its UI-thread view creation must have finished; otherwise this either
     * returns early or reports failure code -1.
     */
    public final void loadAd() {
        if (!this.showing) {
            Log.w(TAG, "覆盖层未显示，无法加载广告");
            return;
        }
        Log.d(TAG, "开始加载开屏广告");
        FrameLayout container = this.adContainer;
        if (container == null) {
            Log.e(TAG, "广告容器为空");
            handleLoadFailure(-1, "广告容器为空");
            return;
        }
        // Wraps the caller's listener so that errors and dismissal also drive this overlay's own
        // failure timing and hiding.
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
            public void onShowError(int errorCode, String errorMsg) {
                Intrinsics.checkNotNullParameter(errorMsg, "errorMsg");
                Log.e(TAG, "广告加载失败: " + errorCode + " - " + errorMsg);
                // Errors go through handleLoadFailure rather than straight to the listener, so the
                // minimum display time applies to them too.
                SplashAdOverlay.this.handleLoadFailure(errorCode, errorMsg);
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
                // The listener hears about the dismissal before the fade starts.
                SplashAdOverlay.this.hide(null);
            }
        };
        SplashAdManager.INSTANCE.show(this.activity, container, callback);
    }

    /**
     * On success the background leaves the decor view, its child container is detached, both
     * fields are nulled and the flag is cleared before onDismiss runs once. In the catch path the
     * flag is cleared and onDismiss runs, but the fields and the stored callback are left as they
     * were.
     */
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
            this.backgroundLayout = null;
            this.adContainer = null;
            this.showing = false;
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

    /**
     * Runs as the fade's end action, on the UI thread.
     */
    public static final void removeOverlayAfterFade(SplashAdOverlay overlay) {
        overlay.removeOverlay();
    }

    /**
     * Reads the listener when the post runs, so a reset before then suppresses the report, while
     * hide is still called.
     */
    public static final void notifyFailureDelayed(SplashAdOverlay overlay, int code, String errorMsg) {
        SplashAdManager.ShowCallback callback = overlay.listener;
        if (callback != null) {
            callback.onShowError(code, errorMsg);
        }
        overlay.hide(null);
    }

    /**
     * Animates alpha to 0 over FADE_OUT_MS, then removes the overlay. With no background view,
     * whether never built or already removed, it only clears the flag and runs onDismiss, without
     * clearing it.
     */
    public static final void fadeOutAndRemove(SplashAdOverlay overlay) {
        try {
            View view = overlay.backgroundLayout;
            if (view != null) {
                view.animate().alpha(0.0f).setDuration(FADE_OUT_MS).withEndAction(() -> {
                    removeOverlayAfterFade(overlay);
                }).start();
                return;
            }
            overlay.showing = false;
            Function0<Unit> dismiss = overlay.onDismiss;
            if (dismiss != null) {
                dismiss.invoke();
            }
        } catch (Exception e) {
            Log.e(TAG, "移除覆盖层异常", e);
            overlay.showing = false;
            Function0<Unit> dismiss = overlay.onDismiss;
            if (dismiss != null) {
                dismiss.invoke();
            }
        }
    }

    /**
     * If the decor view is not a ViewGroup or an exception occurs, showing is reset to false so a
     * later show can try again. The views may already have been built but stay unattached.
     */
    public static final void addOverlayToDecor(SplashAdOverlay overlay) {
        try {
            overlay.createViews();
            View decorView = overlay.activity.getWindow().getDecorView();
            ViewGroup viewGroup = decorView instanceof ViewGroup ? (ViewGroup) decorView : null;
            if (viewGroup != null) {
                viewGroup.addView(overlay.backgroundLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
