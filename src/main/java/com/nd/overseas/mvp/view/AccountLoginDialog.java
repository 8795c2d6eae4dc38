/*
 * Login by user name and password. The account field starts with the name passed in. The login
 * button hands both fields to BaseLoginPresenter along with the caller's listener, and the other
 * click opens registration with that same listener.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.presenter.BaseLoginPresenter;
import com.nd.overseas.mvp.view.iview.LoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

/**
 * Login by user name and password, and the way to registration.
 */
public class AccountLoginDialog extends BaseDialog implements LoginView, View.OnClickListener {

    /**
     * The name shown first in the account field.
     */
    private final String userName;
    private final NdCallbackListener<NdUserInfo> callback;
    private final BaseLoginPresenter presenter = new BaseLoginPresenter();
    private EditText etAccount;
    private EditText etPassword;

    public AccountLoginDialog(Activity context, String userName, NdCallbackListener<NdUserInfo> callback) {
        super(context);
        this.userName = userName;
        this.callback = callback;
    }

    @Override
    protected int getTitleId() {
        return Res.string.nd_id_login_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_account_login);
        etAccount = (EditText) findViewById(Res.id.nd_et_login_account);
        etAccount.setText(userName);
        etPassword = (EditText) findViewById(Res.id.nd_et_login_password);
        findViewById(Res.id.nd_btn_login).setOnClickListener(this);
        findViewById(Res.id.nd_tv_fast_register_link).setOnClickListener(this);
    }

    /**
     * Only the login button and the registration link get this listener, so any click that is not
     * the login button is the link.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == Res.id.nd_btn_login) {
            // The name is trimmed and the password is not, so spaces typed in a password are kept.
            presenter.accountLogin(this, etAccount.getText().toString().trim(), etPassword.getText().toString(), callback);
        } else {
            // DialogManager gets RegisterDialog's class, with the callback as its one argument
            // typed as NdCallbackListener. That matches RegisterDialog's constructor apart from
            // the activity.
            DialogManager.showDialog(RegisterDialog.class, getActivityContext(), new Class[]{NdCallbackListener.class},
                    new Object[]{callback});
        }
    }
}
