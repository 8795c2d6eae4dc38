package com.nd.overseas.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.view.AgreementDialog;
import com.nd.overseas.mvp.view.WebAgreementDialog;
import com.nd.overseas.mvp.view.iview.BaseView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.widget.NdToast;

/**
 * The agreement pages: the SDK's user agreement, and the game's end-user agreement and privacy
 * policy, whose addresses the app's settings give, else the server's init answer.
 */
public class GameEndAgreementPresenter {

    /**
     * The game's end-user agreement; "" when neither the settings nor the server give one.
     */
    public static String getAgreementUrl(Context context) {
        NdAppInfo appInfo = SdkManager.getInstance().getAppInfo();
        return appInfo == null ? "" : either(appInfo.getGameEndUserAgreeUrl(), appInfo.gameEndUserAgreeUrl);
    }

    /**
     * Opens the end-user agreement; the callback hears 0 and its address, or -1 when there is none.
     */
    public static void showAgreement(Activity activity, NdCallbackListener<String> callback) {
        String url = getAgreementUrl(activity);
        if (showPage(activity, url, Res.string.nd_game_user_agree_end_empty)) {
            callback.callback(0, url);
        } else {
            callback.callback(-1, null);
        }
    }

    /**
     * Opens the end-user agreement over the view.
     */
    public static void showEndUserAgreement(BaseView view) {
        showPage(view.getActivityContext(), getAgreementUrl(view.getActivityContext()), Res.string.nd_game_user_agree_end_empty);
    }

    public static void showPrivacyPolicy(BaseView view) {
        NdAppInfo appInfo = SdkManager.getInstance().getAppInfo();
        showPage(view.getActivityContext(), either(appInfo.getGamePrivacyPolicyUrl(), appInfo.gamePrivacyProtocolUrl),
                Res.string.nd_game_privacy_policy_empty);
    }

    /**
     * The SDK's user agreement: the server's page (its protocol address) where it gives one, else
     * the agreement the SDK carries.
     */
    public static void showUserAgreement(BaseView view) {
        String url = SdkManager.getInstance().getAppInfo().protocolUrl;
        if (TextUtils.isEmpty(url)) {
            DialogManager.showDialog(AgreementDialog.class, view.getActivityContext());
        } else {
            DialogManager.showDialog(WebAgreementDialog.class, view.getActivityContext(), new Class[]{String.class}, new Object[]{url});
        }
    }

    private static boolean showPage(Activity activity, String url, int emptyTextId) {
        if (TextUtils.isEmpty(url)) {
            NdToast.showToast(activity, emptyTextId);
            return false;
        }
        DialogManager.showDialog(WebAgreementDialog.class, activity, new Class[]{String.class}, new Object[]{url});
        return true;
    }

    private static String either(String setting, String server) {
        return TextUtils.isEmpty(setting) ? (server == null ? "" : server) : setting;
    }
}
