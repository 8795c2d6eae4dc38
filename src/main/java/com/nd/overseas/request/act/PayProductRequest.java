/*
 * Order act that adds the product list from the pay info to PayChannelRequest's form, which keeps
 * PayParamExt and every PayRequest field.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * An order for a list of products (NdPayInfo.productList).
 */
public class PayProductRequest extends PayChannelRequest {

    public PayProductRequest(Context context, NdCallbackListener<String> listener) {
        super(context, listener);
    }

    /**
     * payInfo is set by request before execute builds this form.
     */
    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqParam = super.buildParams();
        reqParam.put("ProductList", payInfo.getProductList());
        return reqParam;
    }
}
