package com.nd.paysdk.googlepay.handler;

import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

/**
 * Hands the handler's results to the PayCallBack of the payment in progress, which Pay.doPay sets.
 */
public class PayResultNotifier {
    private static ChargeInfo chargeInfo;
    private static PayCallBack payCallBack;

    public static void setPayCallBack(ChargeInfo chargeInfo, PayCallBack payCallBack) {
        PayResultNotifier.chargeInfo = chargeInfo;
        PayResultNotifier.payCallBack = payCallBack;
    }

    /**
     * code is this SDK's; channelCode, the store's response code, goes into the ChargeInfo's
     * channel error code.
     */
    public static void notifyPayResult(PayState state, int code, int channelCode, String message) {
        if (chargeInfo != null) {
            chargeInfo.setChannelErrorCode(String.valueOf(channelCode));
        }
        if (payCallBack != null) {
            payCallBack.onComplete(chargeInfo, state, code, message);
        }
    }
}
