/*
 * Fetches a URL and an access cookie, using JSON supplied by the caller as the request parameters.
 * requestWithJson stores the string and calls execute(). buildParams converts it to a map with
 * SdkUtil.JsonStrToMap and adds ClientGuid and Language. parseResponse wraps Url and AccessCookie
 * in a UrlCookieInfo and reports it with code 0.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.entity.UrlCookieInfo;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdLanguageManager;
import com.nd.overseas.util.SdkUtil;

import java.util.HashMap;

@SuppressWarnings("ALL")
public class UrlCookieByJsonAct extends BaseAct<UrlCookieInfo> {

    private String jsonParams;

    public UrlCookieByJsonAct(Context context, NdCallbackListener<UrlCookieInfo> listener) {
        super(context, listener);
    }

    public int requestWithJson(String json) {
        this.jsonParams = json;
        return execute();
    }

    @Override
    protected HashMap<String, String> buildParams() {

        // The cast needs JsonStrToMap to return a HashMap at runtime; anything else throws
        // ClassCastException.
        HashMap<String, String> params = (HashMap<String, String>) SdkUtil.JsonStrToMap(jsonParams,true);

        // Whole seconds since the epoch, so 12345678 ms gives 12345. It is put after the JSON
        // entries, so a ClientGuid in the JSON is overwritten.
        long nowGuide = System.currentTimeMillis() / 1000;
        params.put("ClientGuid", String.valueOf(nowGuide));

        // Language overwrites any JSON value in the same way and is sent as the decimal form of
        // the int.
        int lang = NdLanguageManager.getLanguage(context);
        params.put("Language", String.valueOf(lang));

        return params;
    }

    @Override
    protected short getRequestCode() {
        return 105;
    }

    @Override
    protected int getRequestType() {
        return TYPE_SESSION;
    }

    @Override
    protected boolean parseResponse(HttpResponse response) {
        String url = response.getString("Url");
        String cookie = response.getString("AccessCookie");

        UrlCookieInfo info = new UrlCookieInfo(url, cookie);
        notifyResult(response, 0, info);

        return true;
    }
}
