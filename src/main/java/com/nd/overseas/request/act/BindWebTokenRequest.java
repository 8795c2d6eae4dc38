/*
 * Asks for a web token as act 92 with the bind index, unique id, source type and client id; the
 * session id, the parsing into a WebTokenResult and code 0 all come from WebTokenRequest.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.entity.WebTokenResult;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * A web token for the page that links one login type, from three values the caller has.
 */
public class BindWebTokenRequest extends WebTokenRequest {

    private int webTokenIndex;
    private String uniqueId;
    private String sourceType;
    private String clientId;

    public BindWebTokenRequest(Context context, NdCallbackListener<WebTokenResult> listener) {
        super(context, listener);
    }

    public int request(int webTokenIndex, String uniqueId, String sourceType, String clientId) {
        this.webTokenIndex = webTokenIndex;
        this.uniqueId = uniqueId;
        this.sourceType = sourceType;
        this.clientId = clientId;
        return execute();
    }

    /**
     * Replaces the parent's form entirely, so no Platform goes out; the index is sent as decimal
     * text, e.g. 3 as "3", and null strings as empty values.
     */
    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqParam = new HashMap<String, String>();
        reqParam.put("WebTokenIndex", String.valueOf(webTokenIndex));
        reqParam.put("UniqueId", uniqueId);
        reqParam.put("SourceType", sourceType);
        reqParam.put("ClientId", clientId);
        return reqParam;
    }

    @Override
    protected short getRequestCode() {
        return 92;
    }
}
