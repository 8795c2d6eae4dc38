/*
 * Runs the login screen. It decides whether to show third-party login buttons, starts guest or
 * account login, handles the back key, and passes a chosen platform to the inherited third-party
 * login helper. Every outcome goes to the one loginCallback given to the constructor; backing out
 * of login reports code -12 and a login-cancel notice. loadThirdLoginList asks the server for the
 * third-login config only when the cached list is null or empty, and builds the button list from
 * the config in both cases.
 */
package com.nd.overseas.mvp.presenter;

import android.text.TextUtils;

import com.nd.overseas.account.AccountManager;
import com.nd.overseas.internal.InitNotifier;
import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.mvp.manager.AccountDialogManager;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.presenter.ipresenter.LoginPresenterContract;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.iview.LoginScreenView;
import com.nd.overseas.request.RequestFacade;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.ThirdPlatformInfo;
import com.nd.overseas.third.manager.ThirdPlatformManager;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.widget.NdToast;

import java.util.List;

/**
 * 登陆界面逻辑
 */
public class LoginPresenter extends BaseLoginPresenter implements LoginPresenterContract {

    private LoginScreenView view;
    private NdCallbackListener<NdUserInfo> loginCallback;
    /**
     * Parsed platform list most recently passed to the view; written only inside
     * loadThirdLoginList's runnable.
     */
    private List<ThirdPlatformInfo> thirdPlatforms;

    public LoginPresenter(LoginScreenView view, NdCallbackListener<NdUserInfo> callback) {
        this.view = view;
        this.loginCallback = callback;
    }

    @Override
    public void release() {
        InitNotifier.notifyEnd();
    }

    @Override
    public void loadThirdLoginList() {
        if (SdkManager.getInstance().getAppInfo().isShowThirdLogin()) {
            // Shared by both branches below. It reads thirdLoginList when it runs, so in the
            // request branch it reads the config only after the server has answered.
            final Runnable loadRunnable = new Runnable() {
                @Override
                public void run() {
                    thirdPlatforms = SdkUtil.parsePlatformList(ThirdPlatformManager.getPlatforms(), SdkManager.getInstance().getLoginConfig().thirdLoginList, false);
                    view.showThirdLoginList(thirdPlatforms);
                }
            };

            // A non-empty cached list skips the network request and the loading indicator, and the
            // buttons are built at once.
            if (SdkManager.getInstance().getLoginConfig().thirdLoginList == null || SdkManager.getInstance().getLoginConfig().thirdLoginList.isEmpty()) {
                view.showLoading();

                RequestFacade.requestThirdLoginConfig(view.getActivityContext(), new NdCallbackListener<Void>() {
                    @Override
                    public void callback(int errCode, Void data) {
                        view.hideLoading();

                        // Runs even when errCode is non-zero, so the screen still gets whatever
                        // list can be parsed.
                        loadRunnable.run();

                        // The failure toast appears only when the app has no default third-login
                        // list to fall back on, the request failed, and getResult() holds a
                        // non-empty message.
                        if (SdkManager.getInstance().getAppInfo().isDefaultThirdLoginEmpty() &&
                                errCode != 0 && !TextUtils.isEmpty(getResult())) {
                            NdToast.showToast(view.getActivityContext(), getResult());
                        }
                    }
                });
            } else {
                loadRunnable.run();
            }
        }
    }

    @Override
    public void startLogin() {
        // Guest quick login skips the login dialog entirely.
        if (SdkManager.getInstance().getAppInfo() != null && SdkManager.getInstance().isGuestQuickLogin()) { // 如果设置了游客一键登录
            guestLogin(view, loginCallback, false, true);
        } else {
            AccountDialogManager.showLoginDialog(view.getActivityContext(), true, loginCallback);
        }
    }

    @Override
    public void loginWithAccount() {
        AccountDialogManager.showAccountLoginDialog(view.getActivityContext(), "", false, loginCallback);
    }

    @Override
    public void onBackPressed() {
        // In THIRD_LOGIN mode a back press leaves the whole dialog stack: it either reopens the
        // fast-login list or cancels login. In other modes it pops one dialog and cancels only
        // when none remain.
        if (SdkManager.getInstance().getAppInfo().getMainLoginType() == MainLoginType.THIRD_LOGIN) {
            // 如果快速登入列表有其他账号，则调起快速登入列表
            if (SdkManager.getInstance().getAppInfo().isShowFastLoginList() && AccountManager.hasFastLoginAccounts(view.getActivityContext())) {
                // Clearing first leaves the fast-login list as the only dialog on the stack.
                DialogManager.clear();

                // The type array and value array must match position by position: boolean false,
                // then the callback.
                DialogManager.showDialog(FastLoginListDialog.class,
                        view.getActivityContext(),
                        new Class[]{boolean.class, NdCallbackListener.class},
                        new Object[]{false, loginCallback});
            } else {
                DialogManager.clear();

                // -12: 用户返回取消登录
                loginCallback.callback(-12, null);
                // The cancel is always reported with the ACCOUNT platform as its source, whatever
                // the user was doing.
                InitNotifier.notifyLoginCancel("", SdkUtil.getLoginSourceName(Platform.ACCOUNT.getCode()));
            }
        } else {
            DialogManager.back();

            if (DialogManager.isEmpty()) {
                loginCallback.callback(-12, null);
                InitNotifier.notifyLoginCancel("", SdkUtil.getLoginSourceName(Platform.ACCOUNT.getCode()));
            }
        }
    }

    @Override
    public void loginThirdPlatform(ThirdPlatformInfo platform) {
        // A null platform is ignored, and loginCallback is not called.
        if (platform == null) {
            return;
        }
        thirdPartyLogin(view, platform, loginCallback);
    }
}
