package com.nd.overseas.request.entity;

/**
 * The password protection page and the cookie that opens it.
 */
public class PwdProtectInfo {
    private String accessCookie;
    private String miBaoUrl;

    public PwdProtectInfo(String accessCookie, String miBaoUrl) {
        this.accessCookie = accessCookie;
        this.miBaoUrl = miBaoUrl;
    }

    public String getAccessCookie() {
        return accessCookie;
    }

    public String getMiBaoUrl() {
        return miBaoUrl;
    }
}
