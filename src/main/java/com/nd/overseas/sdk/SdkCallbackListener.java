package com.nd.overseas.sdk;

/**
 * The SDK's events for the layer above: account changes, session state and login analytics.
 */
public interface SdkCallbackListener {

    void logOnLoginFail(int sku, String platformName, String message, String extra);

    void logOnLoginCancel(String platformName, String extra);

    void onRegister();

    void onLoginCancel();

    void onSwitch(NdUserInfo info);

    void onLogout();

    void onSessionInvalid();

    void onSessionIdRefresh(boolean isSuccess);

    void onUploadLogRequestTime(String httpUrl);
}
