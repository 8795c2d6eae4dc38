package com.nd.overseas.mvp.view.iview;

import com.nd.overseas.third.login.entity.ThirdPlatformInfo;

import java.util.List;

/**
 * The list of third platforms the player can still link to the account.
 */
public interface IThirdLoginView extends BaseView {

    void showThirdLoginList(List<ThirdPlatformInfo> platforms);

    void closeDialog();
}
