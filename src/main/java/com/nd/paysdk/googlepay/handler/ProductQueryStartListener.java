package com.nd.paysdk.googlepay.handler;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * Runs a product query once the billing client has connected: one-time products first, then
 * subscriptions, as GooglePlayPayHandler.queryProductDetails does on a ready client.
 */
public class ProductQueryStartListener implements BillingClientStateListener {
    private final Context context;
    private final String productIds;
    private final ProductDetailsCallback callback;

    public ProductQueryStartListener(Context context, String productIds, ProductDetailsCallback callback) {
        this.context = context;
        this.productIds = productIds;
        this.callback = callback;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        GooglePlayPayHandler.querySkuDetails(context, productIds, BillingClient.ProductType.INAPP, null, new ProductDetailsCallback() {
            @Override
            public void onProductDetails(List<ProductDetails> productDetails) {
                GooglePlayPayHandler.querySkuDetails(context, productIds, BillingClient.ProductType.SUBS, productDetails, callback);
            }
        });
    }

    /**
     * Like the handler's own restore listener, a disconnect is left alone.
     */
    @Override
    public void onBillingServiceDisconnected() {
    }
}
