package com.nd.overseas.mvp.presenter.ipresenter;

import com.nd.overseas.sdk.GameParam;
import com.nd.overseas.sdk.PlatformBindInfo;

/**
 * What the screen of one linked platform asks of its presenter.
 */
public interface ThirdBindPresenter {

    int getPlatformIcon(int platformType);

    /**
     * The logged-in user's link to the platform; null when there is none.
     */
    PlatformBindInfo getBindInfo(int platformType);

    void unbindPlatform(String baseUrl, String gameParam, int platformType);

    void unbindPlatformByCookie(GameParam gameParam, int platformType);

    void verifyPlatform(int platformType, String accessToken);

    boolean isBindActivityAvailable(int platform, int verifyTypeInt, long beginTime, long endTime, long currentTime);
}
