/*
 * Shows a caller-given title and one line built from the account name and password. The only
 * controls are BaseDialog's close view and back.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.nd.overseas.r.Res;
import com.nd.overseas.util.LanguageUtils;

/**
 * A new account's name and password, shown so that a picture of it can be saved.
 */
public class ScreenshotUserInfoDialog extends BaseDialog {

    private final String title;
    private final String account;
    private final String password;

    /**
     * The strings are held until onCreate shows them.
     */
    public ScreenshotUserInfoDialog(Activity context, String title, String account, String password) {
        super(context);
        this.title = title;
        this.account = account;
        this.password = password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getTitleId stays 0, so BaseDialog leaves the title alone and the caller's title is set
        // next. nd_guest_account_name takes the account first, then the password.
        setContentView(Res.layout.nd_dialog_screenshot_user_info);
        ((TextView) findViewById(Res.id.nd_tv_dialog_title)).setText(title);
        ((TextView) findViewById(Res.id.nd_tv_account)).setText(
                LanguageUtils.getString(getContext(), Res.string.nd_guest_account_name, account, password));
    }
}
