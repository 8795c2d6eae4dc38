/*
 * Registration form whose one button sends the user name, email and password to
 * BaseLoginPresenter.register with the caller's listener.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.nd.overseas.mvp.presenter.BaseLoginPresenter;
import com.nd.overseas.mvp.view.iview.LoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

/**
 * A new account: user name, email and password; it is logged in at once.
 */
public class RegisterDialog extends BaseDialog implements LoginView, View.OnClickListener {

    private final NdCallbackListener<NdUserInfo> callback;
    private final BaseLoginPresenter presenter = new BaseLoginPresenter();

    public RegisterDialog(Activity context, NdCallbackListener<NdUserInfo> callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected int getTitleId() {
        return Res.string.nd_id_register_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_register);
        // The register button reuses the id nd_btn_login in this layout. It is the only view given
        // this listener, so onClick checks no id.
        findViewById(Res.id.nd_btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // User name and email are trimmed; the password goes as typed.
        presenter.register(this, text(Res.id.nd_et_username).trim(), text(Res.id.nd_et_bind_mail).trim(),
                text(Res.id.nd_et_pwd), callback);
    }

    /**
     * Current text of an EditText in nd_dialog_register.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }
}
