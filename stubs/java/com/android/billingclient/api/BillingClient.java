package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play billing library's client; the Play billing service is not here. It connects
 * at once, owns no purchases and gives product details for every id asked (an id that starts with
 * "sub" is a subscription, any other a one-time product). A purchase flow is answered unpaid with
 * USER_CANCELED unless a test's own call to setNextPurchaseState set the next result (PURCHASED or
 * PENDING); a purchase so made is owned, as on the device's account, until it is consumed. Every
 * listener is called at once on the calling thread.
 */
public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final List<Purchase> owned = new ArrayList<>();
    private static int nextPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** A test's call: the next purchase flow, and only that one, ends PURCHASED or PENDING. */
    public static void setNextPurchaseState(int purchaseState) {
        nextPurchaseState = purchaseState;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    static String typeOf(String productId) {
        return productId.startsWith("sub") ? ProductType.SUBS : ProductType.INAPP;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    /**
     * No call in this stub checks ready, so after endConnection queries, flows and consumes still
     * answer OK, where the Play billing library answers SERVICE_DISCONNECTED.
     */
    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            if (typeOf(product.productId).equals(product.productType)) {
                details.add(new ProductDetails(product.productId, product.productType));
            }
        }
        detailsListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), new QueryProductDetailsResult(details));
    }

    /**
     * A product that is already owned and not yet consumed can be bought again here, where the
     * Play billing library answers ITEM_ALREADY_OWNED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int state = nextPurchaseState;
        nextPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;
        if (state == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            return new BillingResult(BillingResponseCode.OK);
        }
        ProductDetails details = params.productDetailsParams.get(0).productDetails;
        Purchase purchase;
        try {
            purchase = new Purchase(new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", activity.getPackageName())
                    .put("productId", details.getProductId())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", state)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("obfuscatedAccountId", params.obfuscatedAccountId)
                    .put("obfuscatedProfileId", params.obfuscatedProfileId)
                    .put("acknowledged", false).toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        synchronized (owned) {
            owned.add(purchase);
        }
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (typeOf(purchase.getProducts().get(0)).equals(params.productType)) {
                    purchases.add(purchase);
                }
            }
        }
        purchasesListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        Purchase purchase = take(params.purchaseToken);
        consumeListener.onConsumeResponse(new BillingResult(purchase == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener acknowledgeListener) {
        Purchase purchase = take(params.purchaseToken);
        if (purchase != null) {
            synchronized (owned) {
                owned.add(purchase.acknowledged());
            }
        }
        acknowledgeListener.onAcknowledgePurchaseResponse(new BillingResult(purchase == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK));
    }

    /** Removes the owned purchase of that token and returns it, or null when none is owned. */
    private static Purchase take(String purchaseToken) {
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    owned.remove(purchase);
                    return purchase;
                }
            }
        }
        return null;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * Ignored here: this stub never loses its connection, so there is nothing to reconnect.
         */
        public Builder enableAutoServiceReconnection() {
            return this;
        }

        /**
         * Builds even with no listener set and pending purchases not enabled, where the Play
         * billing library's build throws.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
