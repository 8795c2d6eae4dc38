package com.nd.overseas.sdk;

/**
 * Told of each finished payment, with the order's JSON.
 */
public interface OnPayNotifyListener {

    void onSuccess(String json);

    void onFail(String errorMsg);
}
