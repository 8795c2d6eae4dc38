package com.nd.overseas.request.entity;

/**
 * A web page and the cookie that opens it for the account.
 */
public class UrlCookieInfo {
    private String url;
    private String accessCookie;

    public UrlCookieInfo(String url, String accessCookie) {
        this.url = url;
        this.accessCookie = accessCookie;
    }

    public String getUrl() {
        return url;
    }

    public String getAccessCookie() {
        return accessCookie;
    }
}
