/*
 * Shows the email binding dialog where the user enters an address and a mailed verification code,
 * without a password. onCreate inflates the layout, builds a BindEmailNoPasswordPresenter around
 * this view and the caller's listener, and sets up the agreement row from the SDK app info. Clicks
 * pass the raw field text to the presenter. The presenter reports back through the IBindEmailView
 * methods: it highlights fields, enables or disables buttons and relabels the send button.
 * onCreate must run before any click or view callback, because it assigns every widget and the
 * presenter.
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
import android.widget.TextView;

import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.mvp.presenter.BindEmailNoPasswordPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.IBindEmailPresenter;
import com.nd.overseas.mvp.view.iview.IBindEmailView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.EditTextUtil;
import com.nd.overseas.util.EmailInputFilter;
import com.nd.overseas.util.SdkUtil;

/**
 * 绑定邮箱-无需密码
 */
public class BindEmailDialog extends BaseDialog implements IBindEmailView, OnClickListener {

    private Button btnSendVerify;
    private Button btnBindMail;

    private EditText etEmailAddress;
    private EditText etVerifyCode;

    private CheckBox cbAgreement;
    private TextView mTvAgreement;
    private TextView mTvAgreementTip;
    private View mLayoutAgreeAndPrivacy;
    private View mTvEndUserAgree;
    private View mTvPrivacyPolicy;
    private View mTvPrivacyPolicyAnd;


    /**
     * Handed to the presenter in onCreate and also called directly by onBack; it may be null,
     * which onBack checks for.
     */
    private NdCallbackListener<NdUserInfo> listener;
    /**
     * Assigned only in onCreate, so closeDialog and onClick depend on the dialog having been
     * created first.
     */
    private IBindEmailPresenter mPresenter;

    /**
     * Email of the signed-in user, if any. It is read only to choose between the bind title and
     * the change-email title.
     */
    private String email;

    public BindEmailDialog(Activity context, NdCallbackListener<NdUserInfo> listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Both fields get only an EmailInputFilter, because setFilters replaces the whole filter
     * array, including any length limit set in the layout. The null checks make this a no-op if it
     * runs before initEditTexts, so onCreate calls it afterwards.
     */
    private void filterSpaceEditText() {
        //邮箱
        if (etEmailAddress != null) {
            etEmailAddress.setFilters(new InputFilter[] {new EmailInputFilter()});
        }
        //验证码
        if (etVerifyCode != null) {
            etVerifyCode.setFilters(new InputFilter[] {new EmailInputFilter()});
        }
    }

    /**
     * Both buttons route to onClick in this class, which tells them apart by view id.
     */
    private void initButtons() {
        // 发送邮箱验证码
        btnSendVerify = (Button) findViewById(Res.id.nd_btn_send_mail_verify_code);
        btnSendVerify.setOnClickListener(this);

        // 绑定邮箱
        btnBindMail = (Button) findViewById(Res.id.nd_btn_bind_mail);
        btnBindMail.setOnClickListener(this);
    }

    /**
     * Each watcher can only return a field to its valid look; it never marks a field invalid while
     * the user types.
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
        //验证码
        etVerifyCode = (EditText) findViewById(Res.id.nd_et_mail_verify_code);
        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // If the code fails SdkUtil.checkEmailVerifyCode, the field keeps whatever state
                // it had, so a red field stays red until the code passes or the field is emptied.
                if (s.toString().length() > 0) {
                    if (SdkUtil.checkEmailVerifyCode(s.toString())) {
                        EditTextUtil.setInputValid(etVerifyCode,true);
                    }
                } else {
                    EditTextUtil.setInputValid(etVerifyCode,true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // 当前语言是否为阿拉伯语
    private boolean isAr() {
        // This is a substring match on the locale's language code, so "ar" itself matches, as does
        // any other code containing those letters.
        if (getActivityContext().getResources().getConfiguration().locale.getLanguage().contains("ar")) {
            return true;
        }
        return false;
    }

    @Override
    public void clearVerifyInput() {
        // Setting empty text fires the watcher's empty branch, so this also clears any red error
        // state on the field.
        etVerifyCode.setText("");
        etVerifyCode.requestFocus();
    }

    @Override
    public void closeDialog() {
        // The base dialog closes first, and then the presenter is released through onDestroy.
        super.closeDialog();
        mPresenter.onDestroy();
    }

    @Override
    public void emailInputHighLight() {
        etEmailAddress.requestFocus();
        // Only focus and the error state change here. The typed text is kept so the user can
        // correct it.
        EditTextUtil.setInputValid(etEmailAddress, false);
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
    public void onBack() {
        super.onBack();

        if (this.listener != null) {
            // The base back handling runs first. The listener then gets code -12 and no user info.
            this.listener.callback(-12, null);
        }
    }

    @Override
    public void onClick(View v) {
        // The presenter receives the field text exactly as typed, untrimmed; EmailInputFilter is
        // the only processing the input gets. The agreement text and its tip share one action.
        int viewId = v.getId();

        if (viewId == Res.id.nd_btn_send_mail_verify_code) {
            mPresenter.sendVerifyCode(etEmailAddress.getText().toString());

        } else if (viewId == Res.id.nd_btn_bind_mail) {
            mPresenter.bindEmail(etEmailAddress.getText().toString(), etVerifyCode.getText().toString());

        } else if (viewId == Res.id.nd_tv_show_agreement
                || viewId == Res.id.nd_tv_show_agreement_tip) {
            mPresenter.showAgreement();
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

        // The presenter is created before the widgets are looked up. It receives this view and the
        // listener, not any field values.
        mPresenter = new BindEmailNoPasswordPresenter(this, listener);

        cbAgreement = (CheckBox) findViewById(Res.id.nd_cb_agreement);
        mTvAgreementTip = (TextView) findViewById(Res.id.nd_tv_show_agreement_tip);
        mTvAgreement = (TextView) findViewById(Res.id.nd_tv_show_agreement);
        mLayoutAgreeAndPrivacy = findViewById(Res.id.nd_layout_agree_and_privacy);
        mTvEndUserAgree = findViewById(Res.id.nd_tv_end_user_agree);
        mTvPrivacyPolicy = findViewById(Res.id.nd_tv_privacy_policy);
        mTvPrivacyPolicyAnd = findViewById(Res.id.nd_tv_privacy_policy_and);
        NdAppInfo appInfo = SdkManager.getInstance().getAppInfo();
        // The agreement row appears only when app info exists and asks for privacy consent. In the
        // other branch, mTvPrivacyPolicyAnd is not touched and keeps its layout visibility.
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

        // With no signed-in user, email stays null and the bind title is kept.
        if (SdkManager.getInstance().getUserInfo() != null) {
            email = SdkManager.getInstance().getUserInfo().getEmail();
        }
        /* 已绑定邮箱时显示修改邮箱标题 */
        TextView title = (TextView) findViewById(Res.id.nd_tv_dialog_title);
        if (title != null && !TextUtils.isEmpty(email)) {
            title.setText(Res.string.nd_change_email_title);
        }

        // Fields must exist before filterSpaceEditText runs, because its null checks would
        // otherwise skip both filters.
        initEditTexts();

        filterSpaceEditText();
        initButtons();

        mTvAgreementTip.setOnClickListener(this);
        mTvAgreement.setOnClickListener(this);
        if (mTvEndUserAgree != null) {
            mTvEndUserAgree.setOnClickListener(this);
        }
        if (mTvPrivacyPolicy != null) {
            mTvPrivacyPolicy.setOnClickListener(this);
        }

    }

    @Override
    public void setSendVerifyButtonText(String times) {
        btnSendVerify.setText(times);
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
        // The field is cleared before being marked invalid. The clear fires the watcher, whose
        // empty branch marks the field valid, so the reverse order would leave it not red.
        etVerifyCode.setText("");
        etVerifyCode.requestFocus();
        EditTextUtil.setInputValid(etVerifyCode, false);
    }
}
