/*
 * Sends the login's invoke type and user name as session act 95; request stores them and starts
 * the act, and the listener gets only the result code.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Reports how a login was started (invokeType) for a user, for the login time statistics.
 */
public class LoginTimeStatRequest extends BaseAct<Void> {

    private int invokeType;
    private String userName;

    public LoginTimeStatRequest(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    public int request(int invokeType, String userName) {
        this.invokeType = invokeType;
        this.userName = userName;
        return execute();
    }

    /**
     * Called inside execute, so the values from the latest request call are the ones sent;
     * invokeType goes as decimal text, e.g. 2 as "2", and a null userName as an empty value.
     */
    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqParam = new HashMap<String, String>();
        reqParam.put("InvokeType", String.valueOf(invokeType));
        reqParam.put("UserName", userName);
        return reqParam;
    }

    @Override
    protected boolean parseResponse(HttpResponse response) {
        notifyResult(response, response.getResultCode(), null);
        return true;
    }

    @Override
    protected short getRequestCode() {
        return 95;
    }

    @Override
    protected int getRequestType() {
        return TYPE_SESSION;
    }
}
