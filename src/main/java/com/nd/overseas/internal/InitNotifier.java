package com.nd.overseas.internal;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.SdkCallbackListener;

/**
 * Tells the listeners of the SDK's lifecycle (analytics, the layer above) what the SDK has just
 * done.
 */
public class InitNotifier {

    private static boolean loginStarted;

    /**
     * The server has answered init: the session and the app's settings are in SdkManager.
     */
    public static void notifyInitSuccess() {
        AnalyticsHelper.customEvent(SdkManager.getInstance().getContext(), "ndsdk_init_success", "init success", "{}", "init");
    }

    /**
     * A fresh login has started (after the player left a binding).
     */
    public static void notifyStart() {
        loginStarted = true;
        AnalyticsHelper.customEvent(SdkManager.getInstance().getContext(), "ndsdk_login_start", "login start", "{}", "login");
    }

    /**
     * The started login ended without an account.
     */
    public static void notifyEnd() {
        if (loginStarted) {
            loginStarted = false;
            AnalyticsHelper.customEvent(SdkManager.getInstance().getContext(), "ndsdk_login_end", "login end", "{}", "login");
        }
    }

    /**
     * The player left the login screen: analytics hears the source, the layer above the cancel.
     */
    public static void notifyLoginCancel(String extra, String platformName) {
        SdkCallbackListener listener = SdkManager.getSdkCallbackListener();
        if (listener != null) {
            listener.logOnLoginCancel(platformName, extra);
            listener.onLoginCancel();
        }
    }

    public static void notifyRegister() {
        SdkCallbackListener listener = SdkManager.getSdkCallbackListener();
        if (listener != null) {
            listener.onRegister();
        }
    }

    public static void notifySwitch(NdUserInfo userInfo) {
        SdkCallbackListener listener = SdkManager.getSdkCallbackListener();
        if (listener != null) {
            listener.onSwitch(userInfo);
        }
    }

    public static void notifyLogout() {
        SdkCallbackListener listener = SdkManager.getSdkCallbackListener();
        if (listener != null) {
            listener.onLogout();
        }
    }

    /**
     * The server no longer knows the session.
     */
    public static void notifySessionInvalid() {
        SdkCallbackListener listener = SdkManager.getSdkCallbackListener();
        if (listener != null) {
            listener.onSessionInvalid();
        }
    }
}
