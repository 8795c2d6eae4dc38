/*
 * Holds the bound phone number and a receipt string. Both are set once in the constructor and have
 * no setters, so they stay as passed.
 */
package com.nd.overseas.request.entity;

/**
 * The phone number bound to the account.
 */
public class PhoneInfoResult {
    private String userMobile;
    private String activityReceipt;

    public PhoneInfoResult(String userMobile, String activityReceipt) {
        this.userMobile = userMobile;
        this.activityReceipt = activityReceipt;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getActivityReceipt() {
        return activityReceipt;
    }
}
