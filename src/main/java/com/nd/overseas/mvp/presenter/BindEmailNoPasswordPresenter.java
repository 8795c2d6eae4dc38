/*
 * Links an email address to the signed-in account using a code mailed to that address.
 * sendVerifyCode checks the address, asks the server to send a code and, on success, starts a
 * 120-second countdown that keeps the send button disabled. bindEmail checks the address, the code
 * and the agreement box, then submits them. When the server accepts, bindThirdPlatform reloads the
 * user info, with retries, before it closes the dialog and passes the SDK's user info to the
 * caller's listener. Every countdown uses the same timer, and onDestroy cancels it.
 */
package com.nd.overseas.mvp.presenter;

import android.text.TextUtils;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.presenter.ipresenter.IBindEmailPresenter;
import com.nd.overseas.mvp.view.AgreementDialog;
import com.nd.overseas.mvp.view.WebAgreementDialog;
import com.nd.overseas.mvp.view.iview.IBindEmailView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestFacade;
import com.nd.overseas.request.sdk.SdkTipUtils;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.LanguageUtils;
import com.nd.overseas.util.PeriodicTimer;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.util.UserPrefs;
import com.nd.overseas.widget.NdToast;

import java.util.Locale;

/**
 * Presenter for binding an email without setting a password. The email field is always validated,
 * and after the email bind succeeds the account is fetched again, so that the user carries it.
 */
public class BindEmailNoPasswordPresenter implements IBindEmailPresenter {

    private IBindEmailView view;
    private PeriodicTimer countDownTimer;

    private NdCallbackListener<NdUserInfo> callback;

    public BindEmailNoPasswordPresenter(IBindEmailView view, NdCallbackListener<NdUserInfo> callback) {
        this.view = view;
        this.callback = callback;
        this.countDownTimer = new PeriodicTimer();
    }

    @Override
    public void showAgreement() {
        view.hide();

        // With no agreement URL in the server config, the built-in AgreementDialog is shown;
        // otherwise the page opens in a WebAgreementDialog.
        String url = SdkManager.getInstance().getServerConfig().agreementUrl;
        if (TextUtils.isEmpty(url)) {
            DialogManager.showDialog(AgreementDialog.class, view.getActivityContext());
        } else {
            String option = UserPrefs.getLanguage(view.getActivityContext());
            Locale locale = SdkManager.getInstance().resolveLocale(option, true);
            // The tag is the locale's language plus its country in lower case, so English in the
            // United States appends ?language=en-us to the configured URL.
            String finalUrl = String.format("%1$s?language=%2$s-%3$s", url, locale.getLanguage(), locale.getCountry().toLowerCase());
            DialogManager.showDialog(WebAgreementDialog.class, view.getActivityContext(), new Class[]{String.class}, new Object[]{finalUrl});
        }
    }

    @Override
    public void showPrivacyPolicy() {
        GameEndAgreementPresenter.showPrivacyPolicy(view);
    }

    @Override
    public void showEndUserAgreement() {
        GameEndAgreementPresenter.showEndUserAgreement(view);
    }

    @Override
    public void onDestroy() {
        countDownTimer.cancel();
    }

    //第三方平台绑定
    private void bindThirdPlatform(){
        // Loading stays shown through the retries. It is hidden on success or when the attempts
        // run out.
        RequestFacade.requestUserInfo(view.getActivityContext(), new NdCallbackListener<Void>() {
            // Counts failed responses. It lives in the listener, and each retry passes this same
            // listener, so the count carries across retries.
            private int attempts = 0;//尝试次数

            @Override
            public void callback(int code, Void result) {

                // On success the dialog closes and the constructor's listener gets code 0 with the
                // user info the SDK now holds.
                if(code == 0){
                    view.hideLoading();
                    NdToast.showToast(view.getActivityContext(), Res.string.nd_success_bind_mail);
                    view.closeDialog();
                    callback.callback(0, SdkManager.getInstance().getUserInfo());
                }else{
                    attempts++;
                    // At most three requests go out: the first and second failures each start
                    // another one, and the third stops with an error toast while the dialog stays
                    // open.
                    if(attempts >= 3){
                        view.hideLoading();
                        NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_bind_third_platform);
                    }else{
                        RequestFacade.requestUserInfo(view.getActivityContext(), this);
                    }
                }
            }
        });
    }

    //开始读秒
    private void startCountDown() {
        final int DURATION = 120;
        // The first label uses 120 directly and is shown before any tick, with the send button
        // disabled for the whole run.
        String countDownText = LanguageUtils.getString(view.getActivityContext(), Res.string.nd_timer_count_down, 120);

        view.switchSendVerifyButtonState(false);
        view.setSendVerifyButtonText(countDownText);

        countDownTimer.schedule(1000, 1000, DURATION, new PeriodicTimer.Callback() {

            @Override
            public void onTick(int tick) {
                // The label shows DURATION minus the tick count, so tick 1 shows 119 and tick 30
                // shows 90.
                String remainText = LanguageUtils.getString(view.getActivityContext(), Res.string.nd_timer_count_down, DURATION - tick);
                view.setSendVerifyButtonText(remainText);
            }

            @Override
            public void onFinish() {
                // When the run ends, the button is enabled again and its label returns to the
                // send-code text.
                view.switchSendVerifyButtonState(true);
                view.setSendVerifyButtonText(LanguageUtils.getString(view.getActivityContext(), Res.string.nd_btn_send_verify_code));
            }
        });
    }

    @Override
    public void sendVerifyCode(final String email) {
        // validateEmail returns true for a bad address, so true means stop; it has already
        // highlighted the field and shown a toast.
        if (validateEmail(email)) {
            return;
        }

        // 发送验证码
        view.showLoading();
        view.clearVerifyInput();

        NdCallbackListener<Void> callbackListener = new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void result) {
                view.hideLoading();
                // Loading is hidden on both outcomes, and the countdown starts only after the
                // server confirms the send, so a failed request leaves the button usable.
                if (code == 0) {
                    NdToast.showToast(view.getActivityContext(), Res.string.nd_success_send_verify_code);
                    startCountDown();
                } else {
                    NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_send_verify_code_failed);
                }
            }
        };

        RequestFacade.sendBindEmailVerifyCode(view.getActivityContext(), callbackListener, email);
    }

    /**
     * Returns true when the address is invalid: first when it is null or empty, then when
     * SdkUtil.checkEmailFormat rejects it. Each case highlights the email field and shows its own
     * toast.
     */
    private boolean validateEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            view.emailInputHighLight();
            NdToast.showToast(view.getActivityContext(), Res.string.nd_error_mail_empty);
            return true;
        }

        if (!SdkUtil.checkEmailFormat(email)) {
            view.emailInputHighLight();
            NdToast.showToast(view.getActivityContext(), Res.string.nd_error_mail_format_invalid);
            return true;
        }

        return false;
    }

    /**
     * 检测验证码，无效时返回 true
     */
    private boolean checkVerifyCode(String code) {
        if (TextUtils.isEmpty(code)) {
            view.verifyInputHighLight();
            NdToast.showToast(view.getActivityContext(), Res.string.nd_error_verify_code_empty);
            return true;
        }

        if (!SdkUtil.checkEmailVerifyCode(code)) {
            view.verifyInputHighLight();
            NdToast.showToast(view.getActivityContext(), Res.string.nd_error_verify_code_format_invalid);
            return true;
        }

        return false;
    }

    @Override
    public void bindEmail(final String email, String code) {
        // 邮箱检测
        if (validateEmail(email)) {
            return;
        }

        // 验证码检测
        if (checkVerifyCode(code)) {
            return;
        }

        //协议是否勾选
        if (!view.isAgreementChecked()) {
            // If either game-side agreement setting is on, the tip names the game user agreement;
            // otherwise the SDK's own agreement tip is used. Nothing is sent until the box is
            // checked.
            boolean isGameUserEnd = SdkManager.getInstance().getAppInfo().isShowGameEndUserAgree()
                    || SdkManager.getInstance().getAppInfo().isShowGamePrivacyPolicy();
            SdkTipUtils.showTip(view.getActivityContext(), isGameUserEnd ? Res.string.nd_game_user_agree_unchecked_tips : Res.string.nd_agreement_unchecked_tips);
            return;
        }

        view.showLoading();
        // The failure branch enables the bind button again.
        view.switchBindEmailButtonState(false);

        NdCallbackListener<Void> callbackListener = new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void result) {
                if (code == 0) {
                    // The dialog is not closed here; bindThirdPlatform closes it once the user
                    // info has reloaded.
                    bindThirdPlatform();
                } else {
                    view.hideLoading();
                    view.switchBindEmailButtonState(true);
                    view.clearVerifyInput();
                    NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_bind_email);
                    // A failure is also logged as an exception event whose message holds the
                    // response code and the listener's getResult() value, with a log level chosen
                    // from the code.
                    AnalyticsHelper.exceptionEvent(view.getActivityContext(),
                            new Exception("绑定邮箱失败#" + code + "#" + getResult()),
                            AnalyticsHelper.getExceptionLogLevel(code),
                            "绑定邮箱");
                }
            }
        };

        RequestFacade.bindEmailWithCode(view.getActivityContext(), callbackListener, email, code);
    }
}
