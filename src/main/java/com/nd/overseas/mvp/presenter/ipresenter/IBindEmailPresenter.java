package com.nd.overseas.mvp.presenter.ipresenter;

/**
 * What the bind-email screen asks of its presenter.
 */
public interface IBindEmailPresenter {

    void sendVerifyCode(String email);

    void bindEmail(String email, String code);

    /**
     * The SDK's user agreement.
     */
    void showAgreement();

    void showEndUserAgreement();

    void showPrivacyPolicy();

    /**
     * The screen has closed.
     */
    void onDestroy();
}
