package com.nd.overseas.internal;

/**
 * What the server's init answer (and a token logout) says about the app. The app's own settings
 * are in its subclass NdAppInfo, the one object that SdkManager.getAppInfo returns.
 */
public class AppInfo {
    public boolean initialized;
    public String serverTime;
    public String appName;
    public String protocolUrl;
    public boolean analyFlag;
    public boolean registerVerifyEmail;
    public boolean canUploadCustomPhoto;
    public String closeUserProtocolUrl;
    public String gameEndUserAgreeUrl;
    public String gamePrivacyProtocolUrl;
    public String showTouristLogin;
    public String hideAccountLoginButton;
    public String showSlideCheckCodeUrl;
    public String showFastLogin;
    public String forgetPwdUrl;
}
