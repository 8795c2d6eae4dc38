package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the Play billing library's PurchasesUpdatedListener. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
