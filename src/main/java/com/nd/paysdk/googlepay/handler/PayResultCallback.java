package com.nd.paysdk.googlepay.handler;

/**
 * Told the server's verdict on a purchase; data is the payment's extraInfo JSON with gpOrderId
 * added, and on failure the server's code and msg.
 */
public interface PayResultCallback {
    void onSuccess(String data);

    void onFail(String data);
}
