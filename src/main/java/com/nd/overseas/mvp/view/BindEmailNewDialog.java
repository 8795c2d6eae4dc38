/*
 * Shows the newer email binding dialog, which can also collect a password and can open pre-filled
 * with an already bound, locked email. Its constructors store an identity token, a force-bind tip
 * flag and an activity extra. onCreate passes these, along with SdkManager's BindEmailInfo and the
 * listener, into a BindEmailPresenter. The presenter drives the view through BindEmailView: it can
 * show the password block, unlock the email field, toggle password visibility through the eye
 * icons, and clear or set error states. Initialisation in onCreate is order-sensitive: buttons
 * must be found before the edit texts, and the password fields before the input filters.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.mvp.presenter.BindEmailPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.IBindEmailNewPresenter;
import com.nd.overseas.mvp.view.iview.BindEmailView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.entity.BindEmailInfo;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.EditTextUtil;
import com.nd.overseas.util.EmailInputFilter;
import com.nd.overseas.util.SdkUtil;

/**
 * 绑定邮箱-新
 */
public class BindEmailNewDialog extends BaseDialog implements BindEmailView, OnClickListener {

    /**
     * Passed unchanged into the presenter; this class never reads it otherwise.
     */
    private String identityToken;
    /**
     * Controls only the visibility of the force-bind tip in onCreate.
     */
    private boolean showForceBindTip;
    private String activityExtra;

    private Button btnSendVerify;
    private Button btnBindMail;

    private EditText etEmailAddress;
    private EditText etVerifyCode;
    private TextView titleView;

    private CheckBox cbAgreement;
    private TextView mTvAgreement;
    private TextView mTvAgreementTip;
    private View mLayoutAgreeAndPrivacy;
    private View mTvEndUserAgree;
    private View mTvPrivacyPolicy;
    private View mTvPrivacyPolicyAnd;

    private EditText mEtPassword;//密码
    private EditText mEtPasswordAgain;//密码
    private ImageView mIvPasswordEye;//密码
    private ImageView mIvPasswordAgainEye;
    private View mPasswordLayout;

    private NdCallbackListener<NdUserInfo> listener;
    private IBindEmailNewPresenter mPresenter;
    /**
     * Read from SdkManager in onCreate before initEditTexts. A non-empty email here makes the
     * dialog open in change-email mode with the address locked.
     */
    private BindEmailInfo bindEmailInfo;

    public BindEmailNewDialog(Activity context, String identityToken, NdCallbackListener<NdUserInfo> listener) {
        // Defaults to no force-bind tip and no activity extra. Every constructor ends in the
        // five-argument one.
        this(context, identityToken, listener, false);
    }

    public BindEmailNewDialog(Activity context, String identityToken, NdCallbackListener<NdUserInfo> listener,
                              boolean showForceBindTip) {
        this(context, identityToken,listener,showForceBindTip,null);
    }

    public BindEmailNewDialog(Activity context, String identityToken, NdCallbackListener<NdUserInfo> listener,
                              boolean showForceBindTip, String activityExtra) {
        super(context);
        this.identityToken = identityToken;
        this.listener = listener;
        this.showForceBindTip = showForceBindTip;
        this.activityExtra = activityExtra;
    }

    /**
     * The two password fields get the same filter as the email field. setFilters replaces any
     * filters from the layout, and fields not yet found are skipped.
     */
    private void filterSpaceEditText() {
        //邮箱
        if (etEmailAddress != null) {
            etEmailAddress.setFilters(new InputFilter[]{new EmailInputFilter()});
        }
        //验证码
        if (etVerifyCode != null) {
            etVerifyCode.setFilters(new InputFilter[]{new EmailInputFilter()});
        }
        //密码
        if (mEtPassword != null) {
            mEtPassword.setFilters(new InputFilter[]{new EmailInputFilter()});
        }
        //密码
        if (mEtPasswordAgain != null) {
            mEtPasswordAgain.setFilters(new InputFilter[]{new EmailInputFilter()});
        }
    }

    private void initButtons() {
        // 发送邮箱验证码
        btnSendVerify = (Button) findViewById(Res.id.nd_btn_send_mail_verify_code);
        btnSendVerify.setOnClickListener(this);

        // 绑定邮箱
        btnBindMail = (Button) findViewById(Res.id.nd_btn_bind_mail);
        btnBindMail.setOnClickListener(this);


    }

    /**
     * The email watcher is added before the pre-fill below, so the setText there also runs through
     * it.
     */
    private void initEditTexts() {
        //邮箱
        etEmailAddress = (EditText) findViewById(Res.id.nd_et_bind_mail);
        etEmailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs once the edit is applied, so it checks the new text. It only ever clears
                // the error state; the red state is set only through emailInputHighLight.
                if (s.toString().length() > 0) {
                    if (SdkUtil.checkEmailFormat(s.toString())) {
                        EditTextUtil.setInputValid(etEmailAddress, true);
                    }
                } else {
                    EditTextUtil.setInputValid(etEmailAddress, true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Change-email mode: the title and button are relabelled only when titleView was found,
        // while the address is pre-filled and disabled either way. btnBindMail must already be
        // set, which is why onCreate calls initButtons first.
        if (bindEmailInfo != null && !TextUtils.isEmpty(bindEmailInfo.getEmail())) {
            if (titleView!=null){
                titleView.setText(Res.string.nd_change_email_title);
                btnBindMail.setText(Res.string.nd_confirm);
            }
            etEmailAddress.setText(bindEmailInfo.getEmail());
            etEmailAddress.setEnabled(false);
        }

        //验证码
        etVerifyCode = (EditText) findViewById(Res.id.nd_et_mail_verify_code);
        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // If the code fails SdkUtil.checkEmailVerifyCode, the field keeps its current
                // state; only valid or empty text clears the red look.
                if (s.toString().length() > 0) {
                    if (SdkUtil.checkEmailVerifyCode(s.toString())) {
                        EditTextUtil.setInputValid(etVerifyCode, true);
                    }
                } else {
                    EditTextUtil.setInputValid(etVerifyCode, true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    // 当前语言是否为阿拉伯语
    private boolean isAr() {
        // This is a substring test on the language code, so any code containing "ar" counts.
        if (getActivityContext().getResources().getConfiguration().locale.getLanguage().contains("ar")) {
            return true;
        }
        return false;
    }

    @Override
    public void clearVerifyInput() {
        // The empty text fires the watcher, which also clears any error state on the code field.
        etVerifyCode.setText("");
        etVerifyCode.requestFocus();
    }

    @Override
    public void closeDialog() {
        // The base dialog closes before the presenter is released. mPresenter exists only after
        // onCreate.
        super.closeDialog();
        mPresenter.onDestroy();
    }

    @Override
    public void emailInputHighLight() {
        etEmailAddress.requestFocus();
        EditTextUtil.setInputValid(etEmailAddress, false);
    }

    @Override
    public void enableEmailInput() {
        // This reverses change-email mode from initEditTexts: the field is unlocked and emptied,
        // and the labels go back to bind wording. Emptying also clears the email error state
        // through the watcher.
        if (etEmailAddress != null) {
            etEmailAddress.setEnabled(true);
            etEmailAddress.setText("");
        }
        if (btnBindMail != null) {
            btnBindMail.setText(Res.string.nd_btn_bind_email);
        }
        if (titleView != null) {
            titleView.setText(Res.string.nd_bind_email_title);
        }
    }

    @Override
    public ImageView getIconEye() {
        // The eye icons and password fields are exposed so the presenter can work on them; each
        // getter returns null until onCreate has looked them up.
        return mIvPasswordEye;
    }

    @Override
    public ImageView getIconEyeAgain() {
        return mIvPasswordAgainEye;
    }

    @Override
    public EditText getPasswordAgainEt() {
        return mEtPasswordAgain;
    }

    @Override
    public EditText getPasswordEt() {
        return mEtPassword;
    }

    @Override
    protected int getTitleId() {
        return Res.string.nd_bind_email_title;
    }

    @Override
    public boolean isAgreementChecked() {
        return cbAgreement.isChecked();
    }

    @Override
    public boolean isEmailEnable() {
        // A missing email field counts as not enabled. In change-email mode the field stays
        // disabled until enableEmailInput runs.
        if (etEmailAddress != null) {
            return etEmailAddress.isEnabled();
        }
        return false;
    }

    @Override
    public void onBack() {
        super.onBack();

        if (this.listener != null) {
            // After the base back handling, the listener receives code -12 with no user info, if a
            // listener was given.
            this.listener.callback(-12, null);
        }
    }

    @Override
    public void onClick(View v) {
        // Raw field text goes to the presenter. The password fields are not read here; the
        // presenter reaches them through getPasswordEt and getPasswordAgainEt. Each eye icon sends
        // its own field to a separate toggle method.
        int viewId = v.getId();

        if (viewId == Res.id.nd_btn_send_mail_verify_code) {
            mPresenter.sendVerifyCode(etEmailAddress.getText().toString());

        } else if (viewId == Res.id.nd_btn_bind_mail) {
            mPresenter.bindEmail(etEmailAddress.getText().toString(), etVerifyCode.getText().toString());

        } else if (viewId == Res.id.nd_tv_show_agreement
                || viewId == Res.id.nd_tv_show_agreement_tip) {
            mPresenter.showAgreement();
        } else if (viewId == Res.id.nd_iv_password_eye) {
            mPresenter.togglePasswordVisibility(mEtPassword);
        } else if (viewId == Res.id.nd_iv_password_eye_again) {
            mPresenter.togglePasswordAgainVisibility(mEtPasswordAgain);
        } else if (viewId == Res.id.nd_tv_end_user_agree) {
            mPresenter.showEndUserAgreement();
        } else if (viewId == Res.id.nd_tv_privacy_policy) {
            mPresenter.showPrivacyPolicy();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Res.layout.nd_dialog_account_bind_mail);

        // Fetched before the presenter is built and before initEditTexts, because both depend on
        // it.
        bindEmailInfo = SdkManager.getInstance().getBindEmailInfo();
        mPresenter = new BindEmailPresenter(this, bindEmailInfo, identityToken,
                activityExtra, listener);

        // Looked up early because initEditTexts and enableEmailInput use it to relabel the title.
        titleView = (TextView) findViewById(Res.id.nd_tv_dialog_title);

        TextView forceBindTip = (TextView) findViewById(Res.id.nd_tv_force_bind_mail_tip);
        if (forceBindTip != null) {
            // A layout without the tip view is tolerated; in that case the flag has no effect.
            forceBindTip.setVisibility(showForceBindTip ? View.VISIBLE : View.GONE);
        }

        cbAgreement = (CheckBox) findViewById(Res.id.nd_cb_agreement);
        mTvAgreementTip = (TextView) findViewById(Res.id.nd_tv_show_agreement_tip);
        mTvAgreement = (TextView) findViewById(Res.id.nd_tv_show_agreement);
        mLayoutAgreeAndPrivacy = findViewById(Res.id.nd_layout_agree_and_privacy);
        mTvEndUserAgree = findViewById(Res.id.nd_tv_end_user_agree);
        mTvPrivacyPolicy = findViewById(Res.id.nd_tv_privacy_policy);
        mTvPrivacyPolicyAnd = findViewById(Res.id.nd_tv_privacy_policy_and);
        NdAppInfo appInfo = SdkManager.getInstance().getAppInfo();
        // The agreement row is shown only if app info exists and asks for privacy consent.
        // Otherwise the checkbox and links are hidden, and mTvPrivacyPolicyAnd is left as the
        // layout defines it.
        if (appInfo != null && appInfo.isShowPrivacyAgree()) {
            if (isAr()) {
                mTvAgreement.setVisibility(View.GONE);
            } else {
                mTvAgreement.setVisibility(View.VISIBLE);
            }
            mTvAgreementTip.setVisibility(View.VISIBLE);
            cbAgreement.setVisibility(View.VISIBLE);
            if (mTvEndUserAgree != null) {
                mTvEndUserAgree.setVisibility(appInfo.isShowGameEndUserAgree() ? View.VISIBLE : View.GONE);
            }
            if (mTvPrivacyPolicy != null) {
                mTvPrivacyPolicy.setVisibility(appInfo.isShowGamePrivacyPolicy() ? View.VISIBLE : View.GONE);
                mTvPrivacyPolicyAnd.setVisibility(appInfo.isShowGamePrivacyPolicy() ? View.VISIBLE : View.GONE);
            }
            mTvAgreement.setVisibility(appInfo.isShow99AccountAgree() ? View.VISIBLE : View.GONE);
        } else {
            mTvAgreement.setVisibility(View.GONE);
            mTvAgreementTip.setVisibility(View.GONE);
            cbAgreement.setVisibility(View.GONE);
            if (mTvEndUserAgree != null) {
                mTvEndUserAgree.setVisibility(View.GONE);
            }
            if (mTvPrivacyPolicy != null) {
                mTvPrivacyPolicy.setVisibility(View.GONE);
            }
        }

        // This order is required: initEditTexts may set btnBindMail's text, so the button must be
        // found first.
        initButtons();
        initEditTexts();



        mTvAgreementTip.setOnClickListener(this);
        mTvAgreement.setOnClickListener(this);


        mPasswordLayout = findViewById(Res.id.nd_layout_password);
        mEtPassword = (EditText) findViewById(Res.id.nd_et_pwd);//密码
        mEtPasswordAgain = (EditText) findViewById(Res.id.nd_et_pwd_again);//密码确认
        // After the password fields are looked up, so that they get the filter too.
        filterSpaceEditText();
        // The eye icons are looked up without null checks, so the layout must contain both of
        // them.
        mIvPasswordEye = (ImageView) findViewById(Res.id.nd_iv_password_eye);
        mIvPasswordEye.setOnClickListener(this);
        mIvPasswordAgainEye = (ImageView) findViewById(Res.id.nd_iv_password_eye_again);
        mIvPasswordAgainEye.setOnClickListener(this);
        if (mTvEndUserAgree != null) {
            mTvEndUserAgree.setOnClickListener(this);
        }
        if (mTvPrivacyPolicy != null) {
            mTvPrivacyPolicy.setOnClickListener(this);
        }
    }

    @Override
    public void setAllInputEtValid() {
        // Every input field is returned to its valid look at once; any field not yet looked up is
        // skipped.
        if (this.etEmailAddress != null) {
            EditTextUtil.setInputValid(etEmailAddress, true);
        }
        if (this.etVerifyCode != null) {
            EditTextUtil.setInputValid(etVerifyCode, true);
        }
        if (mEtPassword != null) {
            EditTextUtil.setInputValid(mEtPassword, true);
        }
        if (mEtPasswordAgain != null) {
            EditTextUtil.setInputValid(mEtPasswordAgain, true);
        }
    }

    @Override
    public void setSendVerifyButtonText(String times) {
        // The presenter supplies the whole label, and this method shows it unchanged.
        btnSendVerify.setText(times);
    }

    @Override
    public void showPasswordLayout(boolean isShow) {
        // A layout without the password block makes this a no-op. Hidden uses GONE, so the block
        // takes no space.
        if (this.mPasswordLayout != null) {
            if (isShow) {
                this.mPasswordLayout.setVisibility(View.VISIBLE);
            } else {
                this.mPasswordLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void switchBindEmailButtonState(boolean enable) {
        btnBindMail.setEnabled(enable);
    }

    @Override
    public void switchSendVerifyButtonState(boolean enable) {
        btnSendVerify.setEnabled(enable);
    }

    @Override
    public void verifyInputHighLight() {
        // The field is cleared before being marked invalid. The clear fires the watcher, which
        // marks an empty field valid, and the final call turns it red again.
        etVerifyCode.setText("");
        etVerifyCode.requestFocus();
        EditTextUtil.setInputValid(etVerifyCode, false);
    }

}
