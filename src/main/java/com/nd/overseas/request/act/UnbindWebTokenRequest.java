/*
 * Asks for a web token as act 91 with the bind index, aim and deal info; the session id, the
 * parsing into a WebTokenResult and code 0 come from WebTokenRequest.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.entity.WebTokenResult;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * A web token for the page that unlinks one bind type (index), with the authorisation (aim) and
 * the game's data (dealInfo).
 */
public class UnbindWebTokenRequest extends WebTokenRequest {

    private int index;
    private String aim;
    private String dealInfo;

    public UnbindWebTokenRequest(Context context, NdCallbackListener<WebTokenResult> listener) {
        super(context, listener);
    }

    public int request(int index, String aim, String dealInfo) {
        this.index = index;
        this.aim = aim;
        this.dealInfo = dealInfo;
        return execute();
    }

    /**
     * Replaces the parent's form, so Platform is not sent; the index goes as decimal text and a
     * null aim or dealInfo as an empty value.
     */
    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqParam = new HashMap<String, String>();
        reqParam.put("WebTokenIndex", String.valueOf(index));
        reqParam.put("Aim", aim);
        reqParam.put("DealInfo", dealInfo);
        return reqParam;
    }

    @Override
    protected short getRequestCode() {
        return 91;
    }
}
