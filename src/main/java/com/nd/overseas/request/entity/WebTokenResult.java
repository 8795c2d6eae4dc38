/*
 * Value object of three strings fixed by its constructor. It has no setters, so each getter
 * returns exactly what was passed, null included, and callers must check any value they need.
 */
package com.nd.overseas.request.entity;

/**
 * A token for a web page and the data its address takes.
 */
public class WebTokenResult {
    private String accessToken;
    private String resultData;
    private String activityReceipt;

    public WebTokenResult(String accessToken, String resultData, String activityReceipt) {
        this.accessToken = accessToken;
        this.resultData = resultData;
        this.activityReceipt = activityReceipt;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getResultData() {
        return resultData;
    }

    public String getActivityReceipt() {
        return activityReceipt;
    }
}
