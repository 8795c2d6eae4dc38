/*
 * Adds PayParamExt to PayRequest's order form; the parsing of the order and act 10008 come
 * unchanged from PayRequest.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;

import java.util.HashMap;

/**
 * An order through a channel of the server's list, which takes the channel's extra parameter.
 */
public class PayChannelRequest extends PayRequest {

    protected String payParamExt;

    public PayChannelRequest(Context context, NdCallbackListener<String> listener) {
        super(context, listener);
    }

    /**
     * The field is set before delegating because the three-argument request runs execute, which
     * builds the form at once; calling that one directly leaves the field as it was, and a null
     * goes out empty.
     */
    public int request(NdPayInfo payInfo, String channelKey, String payResource, String payParamExt) {
        this.payParamExt = payParamExt;
        return request(payInfo, channelKey, payResource);
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqParam = super.buildParams();
        reqParam.put("PayParamExt", payParamExt);
        return reqParam;
    }
}
