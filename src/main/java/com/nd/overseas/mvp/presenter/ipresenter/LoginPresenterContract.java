package com.nd.overseas.mvp.presenter.ipresenter;

import com.nd.overseas.third.login.entity.ThirdPlatformInfo;

/**
 * What the login screen asks of its presenter.
 */
public interface LoginPresenterContract {

    /**
     * The screen has closed.
     */
    void release();

    void loadThirdLoginList();

    /**
     * Guest quick login where the app sets it, else the login screen.
     */
    void startLogin();

    void loginWithAccount();

    void onBackPressed();

    void loginThirdPlatform(ThirdPlatformInfo platform);
}
