package com.nd.paysdk;

import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

/**
 * Receives the outcome of one Pay.doPay. chargeInfo is the order's, or null when the order answer
 * could not be read; its channel error code carries the store's own response code.
 */
public interface PayCallBack {
    void onComplete(ChargeInfo chargeInfo, PayState payState, int code, String result);
}
