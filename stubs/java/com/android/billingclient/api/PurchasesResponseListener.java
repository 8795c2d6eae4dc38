package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the Play billing library's PurchasesResponseListener. */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
