package com.nd.overseas.mvp.view.iview;

import com.nd.overseas.third.login.entity.ThirdPlatformInfo;

import java.util.List;

/**
 * The login screen: it also lists the third platforms to log in with.
 */
public interface LoginScreenView extends LoginView {

    void showThirdLoginList(List<ThirdPlatformInfo> platforms);
}
