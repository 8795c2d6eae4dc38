package com.nd.overseas.request.constant;

import com.nd.overseas.internal.SdkManager;

public class RequestUrls {

    /**
     * The union app id (setUniAppId); login transaction ids start with it.
     */
    public static String defaultText = "";

    /**
     * Every act is sent to the API host as {host}/?Act=<command id>.
     */
    public static String getActUrl(int commandId) {
        String host = SdkManager.getInstance().getApiHost();
        if (host == null) {
            host = "";
        }
        return host + (host.endsWith("/") ? "" : "/") + "?Act=" + commandId;
    }
}
