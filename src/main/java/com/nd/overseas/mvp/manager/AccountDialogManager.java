package com.nd.overseas.mvp.manager;

import android.app.Activity;

import com.nd.overseas.mvp.presenter.ipresenter.ConfirmCancelDialogCallback;
import com.nd.overseas.mvp.presenter.ipresenter.ConfirmDialogCallback;
import com.nd.overseas.mvp.view.AccountLoginDialog;
import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.mvp.view.AlertDialog;
import com.nd.overseas.mvp.view.BindEmailDialog;
import com.nd.overseas.mvp.view.BindEmailNewDialog;
import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.LanguageUtils;

/**
 * Opens the account screens and alerts on DialogManager's stack.
 */
public class AccountDialogManager {

    /**
     * The login screen (third platforms, guest, account). With clear, the SDK's open dialogs close
     * first, so that going back from it cancels the login.
     */
    public static void showLoginDialog(Activity activity, boolean clear, NdCallbackListener<NdUserInfo> callback) {
        if (clear) {
            DialogManager.clear();
        }
        DialogManager.showDialog(LoginDialog.class, activity, new Class[]{NdCallbackListener.class}, new Object[]{callback});
    }

    /**
     * The account login screen, the user name filled in (may be "").
     */
    public static void showAccountLoginDialog(Activity activity, String userName, boolean clear, NdCallbackListener<NdUserInfo> callback) {
        if (clear) {
            DialogManager.clear();
        }
        DialogManager.showDialog(AccountLoginDialog.class, activity, new Class[]{String.class, NdCallbackListener.class},
                new Object[]{userName, callback});
    }

    /**
     * A one-button alert from string ids; a title id of 0 shows no title.
     */
    public static void showAlert(Activity activity, int titleId, int messageId, int confirmId, ConfirmDialogCallback callback) {
        showConfirmDialog(activity, text(activity, titleId), text(activity, messageId), text(activity, confirmId), callback);
    }

    public static void showAlert(Activity activity, int titleId, int messageId, int cancelId, int confirmId,
                                 ConfirmCancelDialogCallback callback) {
        showConfirmCancelDialog(activity, text(activity, titleId), text(activity, messageId), text(activity, cancelId),
                text(activity, confirmId), callback);
    }

    public static void showConfirmDialog(Activity activity, String title, String content, String confirm,
                                         ConfirmDialogCallback callback) {
        DialogManager.showDialog(AlertDialog.class, activity,
                new Class[]{String.class, String.class, String.class, ConfirmDialogCallback.class},
                new Object[]{title, content, confirm, callback});
    }

    public static void showConfirmCancelDialog(Activity activity, String title, String content, String cancel, String confirm,
                                               ConfirmCancelDialogCallback callback) {
        DialogManager.showDialog(AlertDialog.class, activity,
                new Class[]{String.class, String.class, String.class, String.class, ConfirmCancelDialogCallback.class},
                new Object[]{title, content, cancel, confirm, callback});
    }

    public static void showBindEmailDialog(Activity activity, String identityToken, NdCallbackListener<NdUserInfo> callback) {
        showBindEmailDialogWithExtra(activity, identityToken, callback, false, null);
    }

    /**
     * The bind-email screen: where the app uses the new email bind, the one that also sets a
     * password and changes a bound email (identityToken: the password protection page's answer;
     * showForceBindTip: tell the player the bind is required; activityExtra: the activity the bind
     * counts for), else the one that binds with the mailed code alone.
     */
    public static void showBindEmailDialogWithExtra(Activity activity, String identityToken, NdCallbackListener<NdUserInfo> callback,
                                                    boolean showForceBindTip, String activityExtra) {
        if (SdkManager.getInstance().getAppInfo().isUseNewEmailBind()) {
            DialogManager.showDialog(BindEmailNewDialog.class, activity,
                    new Class[]{String.class, NdCallbackListener.class, boolean.class, String.class},
                    new Object[]{identityToken, callback, showForceBindTip, activityExtra});
        } else {
            DialogManager.showDialog(BindEmailDialog.class, activity, new Class[]{NdCallbackListener.class}, new Object[]{callback});
        }
    }

    private static String text(Activity activity, int id) {
        return id == 0 ? "" : LanguageUtils.getString(activity, id);
    }
}
