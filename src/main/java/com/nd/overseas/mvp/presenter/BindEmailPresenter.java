/*
 * Runs an email-binding dialog that can take two submit rounds. In each round the server first
 * mails a code. The presenter then submits that code, the address when its field is editable, and
 * a new password when the password fields were shown. If the server answers with a one-time token,
 * the presenter keeps it, calls the view's enableEmailInput and resets the countdown, so the user
 * can submit again with that token sent along. Any other success ends the bind: the stored bind
 * info is refreshed, the dialog closes and the listener gets the user info. The flags codeSent,
 * passwordLayoutShown and emailVerified carry state between these calls.
 */
package com.nd.overseas.mvp.presenter;

import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.presenter.ipresenter.IBindEmailNewPresenter;
import com.nd.overseas.mvp.view.AgreementDialog;
import com.nd.overseas.mvp.view.WebAgreementDialog;
import com.nd.overseas.mvp.view.iview.BindEmailView;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.request.RequestFacade;
import com.nd.overseas.request.entity.BindEmailInfo;
import com.nd.overseas.request.entity.EmailVerifyAndBindResult;
import com.nd.overseas.request.sdk.SdkTipUtils;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.EditTextUtil;
import com.nd.overseas.util.LanguageUtils;
import com.nd.overseas.util.PasswordChecker;
import com.nd.overseas.util.PeriodicTimer;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.util.UserPrefs;
import com.nd.overseas.widget.NdToast;

import java.util.Locale;

public class BindEmailPresenter implements IBindEmailNewPresenter {

    private BindEmailView view;
    /**
     * Read by the two toggle methods. While a flag is true the next toggle masks its field, and
     * while it is false the next toggle shows the text. Both flags start true.
     */
    private boolean passwordHidden = true;
    private boolean passwordAgainHidden = true;
    /**
     * Set once a code request succeeds, and bindEmail submits nothing until then. Nothing in this
     * class clears it.
     */
    private boolean codeSent = false;
    /**
     * True only when the last successful code request showed the password fields. bindEmail then
     * checks a password and sends it; otherwise the password stays null.
     */
    private boolean passwordLayoutShown;
    private PeriodicTimer countDownTimer;

    private NdCallbackListener<NdUserInfo> callback;
    private BindEmailInfo bindEmailInfo;
    private String identityToken;
    /**
     * Null until a submit returns a one-time token. Every later submit passes it back.
     */
    private String oneTimeToken;
    /**
     * Sent with every submit. When it is non-empty, the caller's listener also gets the activity
     * receipt as its result.
     */
    private String thirdPlatformId;
    /**
     * Set after the one-time-token round. From then on, a code request no longer shows the
     * password fields.
     */
    private boolean emailVerified;

    public BindEmailPresenter(BindEmailView view, BindEmailInfo bindEmailInfo, String identityToken, String thirdPlatformId, NdCallbackListener<NdUserInfo> callback) {
        this.view = view;
        this.bindEmailInfo = bindEmailInfo;
        this.identityToken = identityToken;
        this.thirdPlatformId = thirdPlatformId;
        this.callback = callback;
        this.countDownTimer = new PeriodicTimer();
    }

    @Override
    public void onDestroy() {
        countDownTimer.cancel();
    }

    @Override
    public void showAgreement() {
        view.hide();

        String url = SdkManager.getInstance().getServerConfig().agreementUrl;
        if (TextUtils.isEmpty(url)) {
            DialogManager.showDialog(AgreementDialog.class, view.getActivityContext());
        } else {
            String option = UserPrefs.getLanguage(view.getActivityContext());
            Locale locale = SdkManager.getInstance().resolveLocale(option, true);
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

    //开始读秒
    private void startCountDown() {
        final int DURATION = 120;
        // Shows 120 before the first tick, then DURATION minus the tick count, so tick 30 shows
        // 90. The send button stays disabled until onFinish.
        String countDownText = LanguageUtils.getString(view.getActivityContext(), Res.string.nd_timer_count_down, 120);

        view.switchSendVerifyButtonState(false);
        view.setSendVerifyButtonText(countDownText);

        countDownTimer.schedule(1000, 1000, DURATION, new PeriodicTimer.Callback() {

            @Override
            public void onTick(int tick) {
                String remainText = LanguageUtils.getString(view.getActivityContext(), Res.string.nd_timer_count_down, DURATION - tick);
                view.setSendVerifyButtonText(remainText);
            }

            @Override
            public void onFinish() {
                view.switchSendVerifyButtonState(true);
                view.setSendVerifyButtonText(LanguageUtils.getString(view.getActivityContext(), Res.string.nd_btn_send_verify_code));
            }
        });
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
    public void sendVerifyCode(final String email) {
        // 邮箱检测
        if (view.isEmailEnable()) {
            // The email is checked only while its field is editable. Otherwise the request sends
            // no email.
            if (validateEmail(email)) {
                return;
            }
        }

        // 发送验证码
        view.showLoading();
        view.clearVerifyInput();
        // Reset before the request, so a failed request leaves the password fields treated as
        // hidden; only a successful response can set it again.
        passwordLayoutShown = false;

        NdCallbackListener<String> callbackListener = new NdCallbackListener<String>() {
            @Override
            public void callback(int code, String s) {
                view.hideLoading();
                if (code == 0) {
                    NdToast.showToast(view.getActivityContext(), Res.string.nd_success_send_verify_code);
                    startCountDown();

                    // The password fields appear only when the email is editable, the server's
                    // string is exactly "true" and the token round has not happened yet. Every
                    // other success hides them.
                    if (view.isEmailEnable() && "true".equals(s) && !emailVerified) {
                        view.showPasswordLayout(true);
                        passwordLayoutShown = true;
                    } else {
                        view.showPasswordLayout(false);
                    }

                    codeSent = true;

                } else {
                    NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_send_verify_code_failed);
                }
            }
        };

        if (!view.isEmailEnable()) {
            // The first argument is null when the email field is disabled. The second is always
            // the identity token given to the constructor.
            RequestFacade.sendNewBindEmailVerifyCode(view.getActivityContext(), callbackListener, null, identityToken);
        } else {
            RequestFacade.sendNewBindEmailVerifyCode(view.getActivityContext(), callbackListener, email, identityToken);
        }
    }

    /**
     * Returns true for an invalid address: first when it is null or empty, then when
     * SdkUtil.checkEmailFormat rejects it. Each case highlights the email field and shows a toast.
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

    @Override
    public void togglePasswordAgainVisibility(EditText editText) {
        if (passwordAgainHidden) { //隐藏密码
            // This branch sets the text class with the password variation and the plain eye icon.
            // The other branch sets the visible-password variation with the eye-on icon.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            view.getIconEyeAgain().setImageResource(ThemeRes.drawable.nd_icon_eye);
            passwordAgainHidden = false;
            return;
        }

        //显示密码
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        view.getIconEyeAgain().setImageResource(ThemeRes.drawable.nd_icon_eye_on);
        passwordAgainHidden = true;
    }

    /**
     * 绑定邮箱
     * @param email 邮箱地址
     * @param code  验证码
     */
    @Override
    public void bindEmail(final String email, String code) {
        // The view resets the inputs' valid state before any check, so only the field that fails
        // this time ends up marked.
        view.setAllInputEtValid();

        // Without a successful code request, nothing is checked or sent, and a tip asks the user
        // to send a code first.
        if (!codeSent) {
            SdkTipUtils.showTip(view.getActivityContext(), Res.string.nd_click_send_code);
            return;
        }

        // 邮箱检测
        if (view.isEmailEnable()) {
            if (validateEmail(email)) {
                return;
            }
        }

        // 验证码检测
        if (checkVerifyCode(code)) {
            return;
        }

        String password = null;

        // 密码检测
        EditText mPasswordEt = view.getPasswordEt();
        EditText mPasswordAgainEt = view.getPasswordAgainEt();
        // Passwords are read only when both fields exist and the last code response showed them.
        if (mPasswordEt != null && mPasswordAgainEt != null && passwordLayoutShown) {
            password = mPasswordEt.getText().toString();
            String passwordAgain = mPasswordAgainEt.getText().toString();
            // The checks run in a fixed order and stop at the first failure, marking and focusing
            // the failing field: empty password, rejected by PasswordChecker, equal to the email,
            // empty confirmation, mismatch. For example, "Abc12345" confirmed as "Abc1234" fails
            // only the last check, provided PasswordChecker accepts it.
            if (password == null || password.length() == 0) {
                SdkTipUtils.showTip(view.getActivityContext(), Res.string.nd_vip_bind_email_password_empty_alert);
                EditTextUtil.setInputValid(view.getPasswordEt(), false);
                view.getPasswordEt().requestFocus();
                return;
            }
            if (!PasswordChecker.isValidPassword(password)) {
                SdkTipUtils.showTip(view.getActivityContext(), Res.string.nd_password_check);
                EditTextUtil.setInputValid(view.getPasswordEt(), false);
                view.getPasswordEt().requestFocus();
                return;
            }
            if (password.equals(email)) {
                SdkTipUtils.showTip(view.getActivityContext(), Res.string.nd_password_and_user_name_cannot_same);
                EditTextUtil.setInputValid(view.getPasswordEt(), false);
                view.getPasswordEt().requestFocus();
                return;
            }
            if (passwordAgain == null || passwordAgain.length() == 0) {
                SdkTipUtils.showTip(view.getActivityContext(), Res.string.nd_vip_bind_email_password_empty_alert);
                EditTextUtil.setInputValid(view.getPasswordAgainEt(), false);
                view.getPasswordAgainEt().requestFocus();
                return;
            }
            if (!password.equals(passwordAgain)) {
                SdkTipUtils.showTip(view.getActivityContext(), Res.string.nd_vip_bind_email_password_inconsistent);
                EditTextUtil.setInputValid(view.getPasswordAgainEt(), false);
                view.getPasswordAgainEt().requestFocus();
                return;
            }
        }

        //协议是否勾选
        if (!view.isAgreementChecked()) {
            // If either game-side agreement setting is on, the tip names the game user agreement;
            // otherwise the SDK's own agreement tip is used.
            boolean isGameUserEnd = SdkManager.getInstance().getAppInfo().isShowGameEndUserAgree()
                    || SdkManager.getInstance().getAppInfo().isShowGamePrivacyPolicy();
            SdkTipUtils.showTip(view.getActivityContext(), isGameUserEnd ? Res.string.nd_game_user_agree_unchecked_tips : Res.string.nd_agreement_unchecked_tips);
            return;
        }

        view.showLoading();
        // The bind button is enabled again after a failure and after the token round. On the final
        // success it stays disabled while the dialog closes.
        view.switchBindEmailButtonState(false);

        NdCallbackListener<EmailVerifyAndBindResult> callbackListener = new NdCallbackListener<EmailVerifyAndBindResult>() {
            @Override
            public void callback(int code, EmailVerifyAndBindResult result) {

                // This local hides the field of the same name, so the field is set through
                // BindEmailPresenter.this. A null result counts as having no token.
                String oneTimeToken = (result == null ? null : result.getOneTimeToken());

                if (code == 0) {
                    // A non-empty token means only the first round passed. The token is kept for
                    // the next submit, the code input is cleared and the email field is enabled.
                    if (!TextUtils.isEmpty(oneTimeToken)) {
                        // 操作成功
                        BindEmailPresenter.this.oneTimeToken = oneTimeToken;
                        view.clearVerifyInput();
                        view.enableEmailInput();
                        if (countDownTimer != null) {
                            // The countdown is stopped and the send button reset here, so the user
                            // can request a new code at once for the next round.
                            countDownTimer.cancel();
                        }

                        view.switchSendVerifyButtonState(true);
                        view.setSendVerifyButtonText(LanguageUtils.getString(view.getActivityContext(), Res.string.nd_btn_send_verify_code));
                        view.switchBindEmailButtonState(true);
                        view.hideLoading();

                        emailVerified = true;
                    } else {
                        // 绑定成功
                        final String activityReceipt = (result == null ? null : result.getActivityReceipt());
                        // The bind is complete here. This request only refreshes the stored info,
                        // and the dialog closes and the listener is called whether or not it
                        // succeeds.
                        RequestFacade.requestBindEmailInfo(view.getActivityContext(), new NdCallbackListener<BindEmailInfo>() {

                            @Override
                            public void callback(int code, BindEmailInfo bindEmailBean) {
                                view.hideLoading();

                                if (code == 0 && bindEmailBean != null) {
                                    // On success, the held info takes the server's email and the
                                    // SDK stores the whole returned object.
                                    if (bindEmailInfo != null) {
                                        bindEmailInfo.setEmail(bindEmailBean.getEmail());
                                    }
                                    SdkManager.getInstance().setBindEmailInfo(bindEmailBean);
                                } else if (bindEmailInfo != null) {
                                    // The fetch failed, but the bind is done: the held info takes
                                    // the email just bound.
                                    bindEmailInfo.setEmail(email);
                                }

                                NdToast.showToast(view.getActivityContext(), Res.string.nd_success_bind_mail);
                                view.closeDialog();
                                if (callback != null) {
                                    // The receipt becomes the listener's result only for a
                                    // third-party platform bind, and a missing receipt is passed
                                    // as an empty string.
                                    if(!TextUtils.isEmpty(thirdPlatformId)){
                                        callback.setResult(activityReceipt == null ? "" : activityReceipt);
                                    }

                                    callback.callback(0, SdkManager.getInstance().getUserInfo());
                                }
                            }
                        });
                    }
                } else {
                    // On failure the button is enabled again and the code input cleared. The error
                    // is shown and also logged with the response code and the listener's
                    // getResult() value.
                    view.hideLoading();
                    view.switchBindEmailButtonState(true);
                    view.clearVerifyInput();
                    NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_bind_email);
                    AnalyticsHelper.exceptionEvent(view.getActivityContext(),
                            new Exception("绑定邮箱失败#" + code + "#" + getResult()),
                            AnalyticsHelper.getExceptionLogLevel(code),
                            "绑定邮箱");
                }
            }
        };

        if (!view.isEmailEnable()) {
            // oneTimeToken is null in the first round and holds the stored token afterwards.
            // password is null unless the password fields were shown.
            RequestFacade.verifyAndBindEmail(view.getActivityContext(), callbackListener, null, code, password, oneTimeToken, thirdPlatformId);
        } else {
            RequestFacade.verifyAndBindEmail(view.getActivityContext(), callbackListener, email, code, password, oneTimeToken, thirdPlatformId);
        }
    }

    @Override
    public void togglePasswordVisibility(EditText editText) {
        // Same toggle as togglePasswordAgainVisibility, driven by passwordHidden and the first eye
        // icon.
        if (passwordHidden) { //隐藏密码
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            view.getIconEye().setImageResource(ThemeRes.drawable.nd_icon_eye);
            passwordHidden = false;
            return;
        }

        //显示密码
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        view.getIconEye().setImageResource(ThemeRes.drawable.nd_icon_eye_on);
        passwordHidden = true;
    }
}
