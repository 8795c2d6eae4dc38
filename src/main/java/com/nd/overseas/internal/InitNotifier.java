package com.nd.overseas.internal;

import com.nd.overseas.analy.AnalyticsHelper;

/**
 * Tells the listeners of the SDK's lifecycle (analytics, the layer above) what the SDK has just
 * done.
 */
public class InitNotifier {

    /**
     * The server has answered init: the session and the app's settings are in SdkManager.
     */
    public static void notifyInitSuccess() {
        AnalyticsHelper.customEvent(SdkManager.getInstance().getContext(), "ndsdk_init_success", "init success", "{}", "init");
    }
}
