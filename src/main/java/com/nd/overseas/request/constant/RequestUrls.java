package com.nd.overseas.request.constant;

import android.text.TextUtils;

import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.request.entity.PayChannelItem;

import org.json.JSONArray;
import org.json.JSONObject;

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

    public static class PayChannelChecker {

        /**
         * A channel whose extra data lists countries is paid in a country and by one of that
         * country's payment ways, which the player picks; null or an unreadable list needs none.
         */
        public static boolean isCountryRequired(PayChannelItem item) {
            if (item == null || TextUtils.isEmpty(item.getExtraData())) {
                return false;
            }
            try {
                JSONArray countries = new JSONObject(item.getExtraData()).optJSONArray("country");
                return countries != null && countries.length() > 0;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
