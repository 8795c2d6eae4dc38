/*
 * Creates an order as session act 10008: request stores the pay info, channel key and pay resource
 * and runs execute, which builds the form from them at once. On a ResultCode of 0 the server's
 * order serial is written back into the caller's NdPayInfo and the ChargeData string goes to the
 * listener with code 0.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;

import java.util.HashMap;

/**
 * Creates the server's order for a purchase through a store channel; the answer's ChargeData
 * (the JSON the pay SDK's doPay takes) goes to the listener.
 */
public class PayRequest extends BaseAct<String> {

    protected NdPayInfo payInfo;
    protected String channelKey;
    protected String payResource;

    public PayRequest(Context context, NdCallbackListener<String> listener) {
        super(context, listener);
    }

    public int request(NdPayInfo payInfo, String channelKey, String payResource) {
        this.payInfo = payInfo;
        this.channelKey = channelKey;
        this.payResource = payResource;
        return execute();
    }

    /**
     * A null payInfo throws here, on the caller's thread inside execute; price and count go as
     * String.valueOf text and null strings as empty values.
     */
    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqParam = new HashMap<String, String>();
        reqParam.put("PayChannel", channelKey);
        reqParam.put("PayResource", payResource);
        reqParam.put("ProductId", payInfo.getProductId());
        reqParam.put("ProductName", payInfo.getProductName());
        reqParam.put("ProductPrice", String.valueOf(payInfo.getProductPrice()));
        reqParam.put("ProductCount", String.valueOf(payInfo.getProductCount()));
        reqParam.put("Currency", payInfo.getCurrency());
        reqParam.put("CooOrderSerial", payInfo.getCooOrderSerial());
        reqParam.put("ServerId", payInfo.getServerId());
        reqParam.put("RoleId", payInfo.getRoleId());
        reqParam.put("NotifyUrl", payInfo.getNotifyUrl());
        reqParam.put("CustomData", payInfo.getCustomData());
        return reqParam;
    }

    /**
     * Runs on the main thread; the serial is set on payInfo before the listener is called, so the
     * listener already sees it there.
     */
    @Override
    protected boolean parseResponse(HttpResponse response) {
        payInfo.setNdOrderSerial(response.getString("NdOrderSerial"));
        notifyResult(response, 0, response.getString("ChargeData"));
        return true;
    }

    @Override
    protected short getRequestCode() {
        return 10008;
    }

    @Override
    protected int getRequestType() {
        return TYPE_SESSION;
    }
}
