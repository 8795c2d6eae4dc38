/*
 * Reports a bind from the old uin to the new one as session act 94; the listener gets only the
 * result code, with the answer's ResultMsg and ErrorCode set on it first.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Reports that one account (origUin) was bound to another (newUin); only the result code comes back.
 */
public class BindResultAct extends BaseAct<Void> {

    private String origUin;
    private String newUin;

    public BindResultAct(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    public int request(String origUin, String newUin) {
        this.origUin = origUin;
        this.newUin = newUin;
        return execute();
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqParam = new HashMap<String, String>();
        reqParam.put("OrigUin", origUin);
        reqParam.put("NewUin", newUin);
        return reqParam;
    }

    /**
     * BaseAct calls this only for a ResultCode of 0, so the code passed on here is always 0; other
     * codes reach the listener without it.
     */
    @Override
    protected boolean parseResponse(HttpResponse response) {
        notifyResult(response, response.getResultCode(), null);
        return true;
    }

    @Override
    protected short getRequestCode() {
        return 94;
    }

    @Override
    protected int getRequestType() {
        return TYPE_SESSION;
    }
}
