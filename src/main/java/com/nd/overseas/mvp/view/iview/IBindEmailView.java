package com.nd.overseas.mvp.view.iview;

/**
 * The bind-email screen: an email, the code mailed to it, the agreement.
 */
public interface IBindEmailView extends BaseView {

    void hide();

    void closeDialog();

    void clearVerifyInput();

    void emailInputHighLight();

    void verifyInputHighLight();

    boolean isAgreementChecked();

    void setSendVerifyButtonText(String text);

    void switchSendVerifyButtonState(boolean enable);

    void switchBindEmailButtonState(boolean enable);
}
