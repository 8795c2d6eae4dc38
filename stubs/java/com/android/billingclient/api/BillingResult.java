package com.android.billingclient.api;

/** Stand-in for the Play billing library's result of a call: a response code and its message. */
public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return "stand-in billing response " + responseCode;
    }
}
