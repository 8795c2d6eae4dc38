package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Binds an email to the account by the code mailed to it (first: the email, second: the code);
 * only the result code comes back.
 */
public class StringPairRequest extends BaseAct<Void> {

    private String first;
    private String second;

    public StringPairRequest(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    public int request(String first, String second) {
        this.first = first;
        this.second = second;
        return execute();
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqParam = new HashMap<String, String>();
        reqParam.put("Email", first);
        reqParam.put("EmailCheckCode", second);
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
