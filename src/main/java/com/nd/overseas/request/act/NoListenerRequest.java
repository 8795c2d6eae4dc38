/*
 * Act 97 with an empty form of its own, so the session id is the only parameter sent; the
 * listener, which may be null, gets only the result code.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * A notice to the server that nothing waits on: it carries only the session.
 */
public class NoListenerRequest extends BaseAct<Void> {

    public NoListenerRequest(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    /**
     * An empty map rather than null; BaseAct then adds SessionId because the type is TYPE_SESSION.
     */
    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqParam = new HashMap<String, String>();
        return reqParam;
    }

    @Override
    protected boolean parseResponse(HttpResponse response) {
        notifyResult(response, response.getResultCode(), null);
        return true;
    }

    @Override
    protected short getRequestCode() {
        return 97;
    }

    @Override
    protected int getRequestType() {
        return TYPE_SESSION;
    }
}
