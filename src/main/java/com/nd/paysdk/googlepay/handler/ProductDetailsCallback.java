package com.nd.paysdk.googlepay.handler;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * Receives the product details found; the list may be null when a query found nothing.
 */
public interface ProductDetailsCallback {
    void onProductDetails(List<ProductDetails> productDetails);
}
