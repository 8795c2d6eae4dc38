package com.nd.paysdk.googlepay.model;

import android.text.TextUtils;

import java.util.Map;

/**
 * The Google Play parameters of an order (ChargeInfo.payParams).
 */
public class GooglePayParams {
    private final String productId;
    private final String orderCode;
    private final String productType;
    private final String checkUrl;
    private final String accountId;

    public GooglePayParams(Map<String, String> payParams) {
        productId = payParams.get("productId");
        orderCode = payParams.get("orderCode");
        productType = payParams.get("productType");
        checkUrl = payParams.get("checkUrl");
        accountId = payParams.get("accountId");
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getProductType() {
        return productType;
    }

    public String getCheckUrl() {
        return checkUrl;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * An order cannot be paid without the product, its order code or the URL that verifies it.
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(productId) || TextUtils.isEmpty(orderCode) || TextUtils.isEmpty(checkUrl);
    }
}
