/*
 * Carries three strings that a verified email bind yields. It has no setters, so the constructor
 * fixes them once and each getter returns its value exactly as passed, null included.
 */
package com.nd.overseas.request.entity;

/**
 * What a verified email bind answers.
 */
public class EmailVerifyAndBindResult {
    private String oneTimeToken;
    private String autoLoginSign;
    private String activityReceipt;

    public EmailVerifyAndBindResult(String oneTimeToken, String autoLoginSign, String activityReceipt) {
        this.oneTimeToken = oneTimeToken;
        this.autoLoginSign = autoLoginSign;
        this.activityReceipt = activityReceipt;
    }

    public String getOneTimeToken() {
        return oneTimeToken;
    }

    public String getAutoLoginSign() {
        return autoLoginSign;
    }

    public String getActivityReceipt() {
        return activityReceipt;
    }
}
