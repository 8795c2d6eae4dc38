package com.nd.paysdk.model;

/**
 * The order answer that Pay.doPay takes, read with gson: the order's ChargeInfo and the caller's
 * extraInfo JSON, which comes back with the verification result.
 */
public class ChargeData {
    private ChargeInfo chargeInfo;
    private String extraInfo;

    public ChargeInfo getChargeInfo() {
        return chargeInfo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
