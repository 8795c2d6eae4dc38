package com.nd.overseas.mvp.presenter.ipresenter;

import com.nd.overseas.sdk.GameParam;

/**
 * What the list of platforms to link asks of its presenter. index: the platform's position in the
 * list shown.
 */
public interface IThirdLoginPresenter {

    void loadThirdLoginList();

    /**
     * Links the platform on the page at baseUrl, opened with a web token.
     */
    void bindPlatform(String baseUrl, String accessToken, int index, String extInfo);

    /**
     * Links the platform on the page for the game's area, server and role, opened with a cookie.
     */
    void bindGamePlatform(GameParam gameParam, int index, String extInfo);
}
