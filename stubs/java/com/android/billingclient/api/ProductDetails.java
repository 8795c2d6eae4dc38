package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play billing library's product details: the stand-in store names each product
 * by its id and sells each at one price, a subscription through one offer of one pricing phase.
 */
public final class ProductDetails {
    private static final String FORMATTED_PRICE = "US$0.99";
    private static final String CURRENCY_CODE = "USD";

    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * The title is the bare id; the Play billing library's title is the store listing's, followed
     * by the app name.
     */
    public String getTitle() {
        return productId;
    }

    public String getDescription() {
        return productId;
    }

    /** Null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(productType) ? new OneTimePurchaseOfferDetails() : null;
    }

    /** Null for a one-time product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        if (!BillingClient.ProductType.SUBS.equals(productType)) {
            return null;
        }
        List<SubscriptionOfferDetails> offers = new ArrayList<>();
        // The offer token is made from the id, and nothing checks it, since BillingFlowParams
        // drops the offer token it is given.
        offers.add(new SubscriptionOfferDetails("offer-" + productId));
        return offers;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId=" + productId + ", productType=" + productType + "}";
    }

    public static final class OneTimePurchaseOfferDetails {
        public String getFormattedPrice() {
            return FORMATTED_PRICE;
        }

        public String getPriceCurrencyCode() {
            return CURRENCY_CODE;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return new PricingPhases();
        }
    }

    public static final class PricingPhases {
        public List<PricingPhase> getPricingPhaseList() {
            List<PricingPhase> phases = new ArrayList<>();
            phases.add(new PricingPhase());
            return phases;
        }
    }

    public static final class PricingPhase {
        public String getFormattedPrice() {
            return FORMATTED_PRICE;
        }

        public String getPriceCurrencyCode() {
            return CURRENCY_CODE;
        }
    }
}
