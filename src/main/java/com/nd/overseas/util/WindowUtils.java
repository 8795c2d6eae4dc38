/*
 * Controls how an Android window shares the screen with the system bars and any display cutout.
 * Both public methods first let content extend into the cutout's short edges on API 28 and later,
 * then branch: from API 30 they use WindowInsetsController and stop the decor fitting system
 * windows, and below that they write system UI visibility flags to the decor view. hideSystemBars
 * hides both bars and, on older APIs, installs a listener that keeps re-hiding them.
 * showStatusBarTransparent shows only the status bar with light-bar appearance and removes that
 * listener.
 */
package com.nd.overseas.util;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

/**
 * 窗口相关工具方法
 */
public final class WindowUtils {
    /**
     * 有异形屏时，允许页面内容延伸到挖孔所在的短边区域
     *
     * @param window
     */
    public static void setCutoutShortEdges(Window window) {
        if (window == null) return;

        // The cutout mode exists only from API 28 (P), so older versions are left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // setAttributes is skipped when the mode is already short-edges.
            if (lp.layoutInDisplayCutoutMode != WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            }
        }
    }

    /**
     * 沉浸式隐藏状态栏和导航栏
     *
     * @param window
     */
    public static void hideSystemBars(Window window) {
        if (window == null) return;

        setCutoutShortEdges(window);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            View decorView = window.getDecorView();
            WindowInsetsController controller = decorView.getWindowInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                // With this behavior the bars reappear only temporarily when swiped in and then
                // hide again by themselves.
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
            // 确保内容延伸到状态栏下方，以实现真正的沉浸式
            window.setDecorFitsSystemWindows(false);
        } else {
            // 旧版本的设置方法
            setImmersiveFlags(window, true);
        }
    }

    /**
     * 只显示状态栏
     *
     * @param window
     */
    public static void showStatusBarTransparent(Window window) {
        if (window == null) return;

        setCutoutShortEdges(window);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            View decorView = window.getDecorView();
            WindowInsetsController controller = decorView.getWindowInsetsController();
            if (controller != null) {
                controller.show(WindowInsets.Type.statusBars());
                // The status bar is shown while the navigation bar stays hidden.
                controller.hide(WindowInsets.Type.navigationBars());
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                // Passing APPEARANCE_LIGHT_STATUS_BARS as both value and mask turns on only that
                // bit and leaves the other appearance bits unchanged.
                controller.setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                );
            }
            window.setDecorFitsSystemWindows(false);
            // Drawing the bar backgrounds while clearing the translucent-status flag lets the
            // window paint the status bar area itself.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Hides navigation and lays content out beneath both bars while leaving the status bar
            // visible.
            int newUiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                newUiFlags |= 0x00001000;
            }
            // The light-status-bar flag is honoured only from API 23, and older versions ignore
            // it.
            newUiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            // The flags are OR-ed into the current visibility, so flags set earlier, for example
            // by hideSystemBars, stay set, but for the fullscreen flag, which would hide the status
            // bar. The listener that hideSystemBars left would hide it again, so it goes.
            int uiOptions = window.getDecorView().getSystemUiVisibility();
            uiOptions |= newUiFlags;
            uiOptions &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;

            window.getDecorView().setOnSystemUiVisibilityChangeListener(null);
            window.getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 设置沉浸式 UI，隐藏状态栏和导航栏。
     * 该方法的核心是设置系统UI可见性标志。
     */
    private static void setImmersiveFlags(final Window window, boolean isTransparent) {
        // Below API 16 nothing is changed, and no listener is installed either.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        // Hides both bars and lays content out beneath them.
        int newUiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        // 针对 Android 4.4 (API 19) 及以上版本，设置半透明导航栏。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            if (isTransparent) {
                // 沉浸模式，用户从屏幕边缘呼出系统栏后会自动隐藏
                newUiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
        }

        // 设置最终的UI可见性标志到 decorView（去掉 LAYOUT_STABLE 及最高位）
        final int uiOptions = newUiFlags & 0x7ffffeff;
        window.getDecorView().setSystemUiVisibility(uiOptions);

        // 监听系统UI可见性变化。
        // 这一步是为了确保即使用户手动从屏幕边缘呼出系统栏，我们的 Activity 依然能够强制恢复我们设定的隐藏状态。
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // The listener reapplies the uiOptions captured at setup on every visibility
                // change, so any flags set since then are overwritten by the next change event.
                window.getDecorView().setSystemUiVisibility(uiOptions);
            }
        });
    }
}
