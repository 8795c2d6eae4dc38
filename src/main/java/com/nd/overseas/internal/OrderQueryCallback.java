package com.nd.overseas.internal;

import android.content.Context;

import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.util.LanguageUtils;
import com.nd.overseas.util.ThreadUtils;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

/**
 * The server's answer on an order that the pay SDK did not report paid (PayManager.queryOrderStatus).
 * A paid order completes the payment as Success. An unpaid one is asked about again after a
 * while, up to MAX_QUERIES queries in the series; then, or when the query fails, the payment
 * completes with the pay SDK's own state and code.
 */
class OrderQueryCallback extends NdCallbackListener<Integer> {

    /**
     * OrderStatusAct's status of a paid order.
     */
    static final int ORDER_PAID = 1;
    static final int MAX_QUERIES = 3;
    static final long QUERY_INTERVAL_MILLIS = 2000;

    private final PayCallBack callBack;
    private final ChargeInfo chargeInfo;
    private final Context context;
    private final NdPayInfo payInfo;
    private final int code;
    private final PayState payState;

    OrderQueryCallback(PayCallBack callBack, ChargeInfo chargeInfo, Context context, NdPayInfo payInfo, int code, PayState payState) {
        this.callBack = callBack;
        this.chargeInfo = chargeInfo;
        this.context = context;
        this.payInfo = payInfo;
        this.code = code;
        this.payState = payState;
    }

    @Override
    public void callback(int resultCode, Integer status) {
        final String unpaid = LanguageUtils.getString(context, Res.string.nd_pay_result_unpay);
        if (resultCode == 0 && status != null && status == ORDER_PAID) {
            complete(PayState.Success, 0, LanguageUtils.getString(context, Res.string.nd_pay_result_success));
        } else if (resultCode == 0 && PayManager.queryOrderCounter < MAX_QUERIES) {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PayManager.queryOrderStatus(context, callBack, chargeInfo, payInfo, payState, code, unpaid);
                }
            }, QUERY_INTERVAL_MILLIS);
        } else {
            complete(payState, code, unpaid);
        }
    }

    private void complete(PayState state, int resultCode, String message) {
        DialogManager.hideLoadingDialog();
        if (callBack != null) {
            callBack.onComplete(chargeInfo, state, resultCode, message);
        }
    }
}
