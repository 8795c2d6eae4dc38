package com.nd.overseas.mvp.presenter;

import android.text.TextUtils;

import com.nd.overseas.internal.InitNotifier;
import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.view.iview.LoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestFacade;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.ThirdPlatformInfo;
import com.nd.overseas.util.LanguageUtils;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.util.SilentLoginUtils;
import com.nd.overseas.widget.NdToast;

/**
 * The logins themselves, for the login screens and for the logins without a screen. A success
 * closes the SDK's dialogs and answers the login's callback with the new user. A failure is shown
 * on the screen, which stays for another try; with no screen open, the callback hears it.
 */
public class BaseLoginPresenter extends AbstractPresenter {

    /**
     * The device's guest account; binding makes a new one. quick: a one-tap login, no login screen
     * on the way. A success goes through the guest-success screen (SilentLoginUtils), which may
     * offer to save the account's picture before the callback hears it.
     */
    public void guestLogin(final LoginView view, final NdCallbackListener<NdUserInfo> callback, boolean binding, final boolean quick) {
        RequestFacade.requestGuestLogin(view.getActivityContext(), binding, loginListener(view, new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int code, NdUserInfo user) {
                if (code == 0) {
                    SilentLoginUtils.showGuestLoginSuccess(view, quick ? "quick" : "screen", callback);
                } else {
                    callback.setResult(getResult());
                    callback.callback(code, user);
                }
            }
        }, false));
    }

    public void thirdPartyLogin(final LoginView view, ThirdPlatformInfo platform, final NdCallbackListener<NdUserInfo> callback) {
        authorizeThirdPlatform(view, false, platform, new BindListener() {
            @Override
            public void onAuthSuccess(int bindType, String bindMessage) {
                RequestFacade.verifyIdentifyCode(view.getActivityContext(), loginListener(view, callback, false),
                        bindType, bindMessage, "", false);
            }

            @Override
            public void onError(int errorCode, String source, String resultData) {
                finish(view, errorCode, resultData, callback, false);
            }

            @Override
            public void onCancel() {
                finish(view, -12, null, callback, false);
            }

            @Override
            public void onTerminate() {
                finish(view, -1, null, callback, false);
            }
        });
    }

    public void accountLogin(LoginView view, String userName, String password, NdCallbackListener<NdUserInfo> callback) {
        if (checkInput(view, userName, password)) {
            RequestFacade.requestAccountLogin(view.getActivityContext(), userName, password, loginListener(view, callback, false));
        }
    }

    /**
     * A new account, logged in at once; the SdkCallbackListener hears of it.
     */
    public void register(LoginView view, String userName, String email, String password, NdCallbackListener<NdUserInfo> callback) {
        if (checkInput(view, userName, password)) {
            RequestFacade.requestEmailRegister(view.getActivityContext(), userName, email, password, "",
                    loginListener(view, callback, true));
        }
    }

    /**
     * The player left the login: the callback hears -12 and the listeners a cancel.
     */
    public void cancelLogin(NdCallbackListener<NdUserInfo> callback) {
        DialogManager.clear();
        callback.callback(-12, null);
        InitNotifier.notifyLoginCancel("", SdkUtil.getLoginSourceName(Platform.ACCOUNT.getCode()));
    }

    /**
     * An empty user name or password is shown on the screen, and no request goes.
     */
    private boolean checkInput(LoginView view, String userName, String password) {
        if (TextUtils.isEmpty(userName)) {
            NdToast.showToast(view.getActivityContext(), Res.string.nd_account_check);
        } else if (TextUtils.isEmpty(password)) {
            NdToast.showToast(view.getActivityContext(), Res.string.nd_password_null);
        } else {
            return true;
        }
        return false;
    }

    private NdCallbackListener<Void> loginListener(final LoginView view, final NdCallbackListener<NdUserInfo> callback,
                                                   final boolean register) {
        view.showLoading();
        return new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void data) {
                view.hideLoading();
                finish(view, code, getResult(), callback, register);
            }
        };
    }

    private void finish(LoginView view, int code, String message, NdCallbackListener<NdUserInfo> callback, boolean register) {
        if (code == 0) {
            DialogManager.clear();
            if (register) {
                InitNotifier.notifyRegister();
            }
            callback.callback(0, SdkManager.getInstance().getUserInfo());
            return;
        }
        if (code != -12) {
            NdToast.showToast(view.getActivityContext(), TextUtils.isEmpty(message)
                    ? LanguageUtils.getString(view.getActivityContext(), Res.string.nd_error_login_failed) : message);
        }
        if (DialogManager.isEmpty()) {
            callback.setResult(message);
            callback.callback(code, null);
        }
    }
}
