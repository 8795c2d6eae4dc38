package com.nd.overseas.sdk;

/**
 * Which login the login screen puts first. The app settings give its ordinal (mainLoginType).
 */
public enum MainLoginType {
    ACCOUNT_LOGIN,
    THIRD_LOGIN
}
