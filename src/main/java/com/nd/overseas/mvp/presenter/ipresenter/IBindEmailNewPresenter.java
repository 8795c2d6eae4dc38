package com.nd.overseas.mvp.presenter.ipresenter;

import android.widget.EditText;

/**
 * The bind-email screen that also sets a password: the password fields show or hide their text.
 */
public interface IBindEmailNewPresenter extends IBindEmailPresenter {

    void togglePasswordVisibility(EditText editText);

    void togglePasswordAgainVisibility(EditText editText);
}
