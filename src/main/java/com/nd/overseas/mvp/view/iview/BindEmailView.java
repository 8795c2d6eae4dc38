package com.nd.overseas.mvp.view.iview;

import android.widget.EditText;
import android.widget.ImageView;

/**
 * The bind-email screen that also sets the account's password, and changes a bound email (the
 * bound one is verified first).
 */
public interface BindEmailView extends IBindEmailView {

    /**
     * False while the bound email is shown for its verification.
     */
    boolean isEmailEnable();

    /**
     * The bound email is verified: the field takes the new one.
     */
    void enableEmailInput();

    void showPasswordLayout(boolean isShow);

    void setAllInputEtValid();

    EditText getPasswordEt();

    EditText getPasswordAgainEt();

    ImageView getIconEye();

    ImageView getIconEyeAgain();
}
