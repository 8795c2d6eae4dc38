/*
 * Sends the email and its mailed check code with the session id as act 93; request stores both and
 * starts the act, and the listener gets only the server's result code.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Binds an email to the account by the code mailed to it; only the result code comes back.
 */
public class BindEmailByCodeRequest extends BaseAct<Void> {

    private String email;
    private String code;

    public BindEmailByCodeRequest(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    /**
     * Both fields are read when execute builds the form, before it returns, so a later call does
     * not change a request already sent; a null value goes out as an empty one.
     */
    public int request(String email, String code) {
        this.email = email;
        this.code = code;
        return execute();
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqParam = new HashMap<String, String>();
        reqParam.put("Email", email);
        reqParam.put("EmailCheckCode", code);
        return reqParam;
    }

    @Override
    protected boolean parseResponse(HttpResponse response) {
        notifyResult(response, response.getResultCode(), null);
        return true;
    }

    @Override
    protected short getRequestCode() {
        return 93;
    }

    @Override
    protected int getRequestType() {
        return TYPE_SESSION;
    }
}
