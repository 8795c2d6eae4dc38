/*
 * Base full-screen dialog for the web pay views. The constructor makes it non-cancelable and saves
 * the host activity's system UI flags. onCreate then applies any language saved under "language"
 * in the nd_overseas preferences and picks a window layout by orientation. Portrait gets
 * edge-to-edge drawing with a light status bar. Landscape turns the activity's earlier fullscreen
 * or hidden-navigation state into immersive flags for the dialog. The context passed in must be an
 * Activity, because the constructor casts it.
 */
package com.nd.paysdk.webpay.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.nd.paysdk.r.Res;

import java.util.Locale;

public class BaseDialog extends Dialog{

    /**
     * Holds the host activity's system UI flags from construction time; a value of zero makes
     * applyLegacyUiFlags do nothing.
     */
    private int uiVisibility = View.SYSTEM_UI_FLAG_VISIBLE;
    public BaseDialog(Context context) {
        super(context, Res.style.nd_pay_dialog_default);
        setCancelable(false);//设置为不可取消
        // This must happen before onCreate, because applyLegacyUiFlags reads the uiVisibility
        // captured here.
        captureUiVisibility((Activity) context);//获取当前窗口属性
    }

    // 保存语言设置的 SharedPreferences
    private static SharedPreferences getOverseasPrefs(Context context) {
        return context.getSharedPreferences("nd_overseas", Context.MODE_PRIVATE);
    }

    private void setImmersiveMode() {
        Log.d("paysdk","setSystemUiImmDisplay");
        Window window = getWindow();
        // The window is stretched to MATCH_PARENT in both directions before the inset handling, so
        // content can extend under the system bars.
        WindowManager.LayoutParams paramsLp = window.getAttributes();
        paramsLp.width = WindowManager.LayoutParams.MATCH_PARENT;
        paramsLp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(paramsLp);

        // On API 30 and above, the insets controller keeps the status bar visible and hides the
        // navigation bar. Older versions only get the flag-based steps below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false);
            WindowInsetsController windowInsetsController = window.getDecorView().getWindowInsetsController();
            if (windowInsetsController != null) {
                windowInsetsController.show(WindowInsets.Type.statusBars());
                windowInsetsController.hide(WindowInsets.Type.navigationBars());
            }
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int visibility = getWindow().getDecorView().getSystemUiVisibility();
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN; // 全屏绘制
        visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // 浅色状态栏
        getWindow().getDecorView().setSystemUiVisibility(visibility);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String savedLanguage = getSavedLanguage(getContext());

        // A bad saved language must not stop the dialog from being created, so failures from
        // applyLanguage are swallowed.
        try {
            if (!TextUtils.isEmpty(savedLanguage)) {
                applyLanguage(getContext(), savedLanguage);
            }
        } catch (Exception e) {

        }

        if (isPortrait()) {
            setImmersiveMode();
        } else {
           applyLegacyUiFlags();
        }
    }


    // ====== 自动判断横竖 ======
    private boolean isPortrait() {
        Configuration cfg = getContext().getResources().getConfiguration();
        return cfg.orientation == Configuration.ORIENTATION_PORTRAIT;
    }
    private void captureUiVisibility(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        // If LAYOUT_STABLE is set, a runnable posted to the UI thread clears that bit from the
        // stored uiVisibility and from the activity's decor view. Because the clear is posted, the
        // stored value can still hold the bit until the runnable runs.
        uiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility(); //获取当前窗口属性
        // 如果设置了 LAYOUT_STABLE 标记，将其去掉
        if ((uiVisibility & View.SYSTEM_UI_FLAG_LAYOUT_STABLE) > 0) {
            // 在UI线程中执行
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        uiVisibility &= ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE; //去掉 LAYOUT_STABLE 标记
                        activity.getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
                    }
                }
            });
        }
    }

    private void applyLegacyUiFlags() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || uiVisibility == 0) {
            return;
        }

        // Maps the captured activity flags to dialog flags by group: any navigation-hiding bit
        // turns on both navigation bits, and any fullscreen bit turns on both status-bar bits. For
        // example, an activity with only SYSTEM_UI_FLAG_FULLSCREEN yields FULLSCREEN |
        // LAYOUT_FULLSCREEN, plus the two immersive bits on KitKat and above.
        boolean isResetNavFlag = false; //是否重置导航栏
        boolean isResetStatusBarFlag = false; //是否重置状态栏
        if ((uiVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) > 0 ||
                (uiVisibility & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) > 0) {  //是否隐藏导航操作栏按钮
            isResetNavFlag = true;
        }
        if ((uiVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) > 0 ||
                (uiVisibility & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) > 0) { //是否隐藏StatusBar状态栏
            isResetStatusBarFlag = true;
        }

        int flag = 0;
        if (isResetNavFlag) {
            flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }

        if (isResetStatusBarFlag) {
            flag |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }

        if (isResetNavFlag || isResetStatusBarFlag) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flag |= View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; //沉浸式模式
            }

            flag &= ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE; //去除 LAYOUT_STABLE 标记
        }
        final Window window = getWindow();
        if (window != null) {
            if (isResetNavFlag && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏时设置半透明导航栏
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }

            window.getDecorView().setSystemUiVisibility(flag);
            final int desiredFlags = flag;
            // The listener reapplies the same flag value on every visibility change, because the
            // system clears hide flags when the user reveals the bars.
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        window.getDecorView().setSystemUiVisibility(desiredFlags);
                    }
                }
            });
        }
    }

    private static String getSavedLanguage(Context context) {
        // The empty default means no language was saved, and onCreate then keeps the current
        // locale.
        return getOverseasPrefs(context).getString("language", "");
    }

    private Locale toLocale(String requestedLang) {
        // Codes are matched exactly and are case-sensitive. Any unknown code, such as a lower-case
        // "en", falls back to Locale.US, so toLocale never returns null.
        switch (requestedLang) {
            case "ZH_CN": return Locale.PRC;
            case "ZH_TW": return Locale.TRADITIONAL_CHINESE;
            case "EN":    return Locale.US;
            case "IT":    return new Locale("it", "IT");
            case "FIL":   return new Locale("tl", "PH");
            case "AR":    return new Locale("ar", "AE");
            case "VI":    return new Locale("vi", "VN");
            case "RU":    return new Locale("ru", "RU");
            case "PL":    return new Locale("pl", "PL");
            case "DE":    return new Locale("de", "DE");
            case "TH":    return new Locale("th", "TH");
            case "UR":    return new Locale("ur");
            default:      return Locale.US; // 兜底
        }
    }

    private void applyLanguage(Context context, String lang) throws Exception {
        Log.d("pay","setLanguage="+lang);

        // 选择语言
        Locale locale = toLocale(lang);

        if (locale == null) {
            return;
        }

        // A copy of the current configuration is edited and passed to updateConfiguration on this
        // context's Resources, so strings loaded afterwards use the chosen language.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            // On API 24 and above the locale list is also replaced, so it holds only the chosen
            // locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocales(new LocaleList(locale));
            }
        } else {
            config.locale = locale;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        context.getResources().updateConfiguration(config, metrics);
    }
}
