package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.entity.WebTokenResult;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * A web token for one platform's page; the answer has GetWebTokenAct's shape, and for a link that
 * the game counts for its activity the activity's receipt (ActivityReceipt).
 */
public class WebTokenRequest extends BaseAct<WebTokenResult> {

    private String platform;

    public WebTokenRequest(Context context, NdCallbackListener<WebTokenResult> listener) {
        super(context, listener);
    }

    public int request(String platform) {
        this.platform = platform;
        return execute();
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqParam = new HashMap<String, String>();
        reqParam.put("Platform", platform);
        return reqParam;
    }

    @Override
    protected boolean parseResponse(HttpResponse response) {
        notifyResult(response, 0, new WebTokenResult(response.getString("AccessToken"), response.getString("ResultData"),
                response.getString("ActivityReceipt")));
        return true;
    }

    @Override
    protected short getRequestCode() {
        return 90;
    }

    @Override
    protected int getRequestType() {
        return TYPE_SESSION;
    }
}
