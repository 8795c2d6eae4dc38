package com.nd.paysdk.googlepay.db;

/**
 * One stored Google Play order, kept until the server has verified it. orderSerial is the order
 * code; orderData is the purchase JSON, signature its signature and token the purchase token.
 * posted is 1 once the order is paid and sent for verification.
 */
public class LocalOrder {
    private String orderSerial;
    private String gpOrderId;
    private String orderData;
    private String signature;
    private String token;
    private String checkUrl;
    private int posted;
    private String extraInfo;

    public String getOrderSerial() {
        return orderSerial;
    }

    public void setOrderSerial(String orderSerial) {
        this.orderSerial = orderSerial;
    }

    public String getGpOrderId() {
        return gpOrderId;
    }

    public void setGpOrderId(String gpOrderId) {
        this.gpOrderId = gpOrderId;
    }

    public String getOrderData() {
        return orderData;
    }

    public void setOrderData(String orderData) {
        this.orderData = orderData;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCheckUrl() {
        return checkUrl;
    }

    public void setCheckUrl(String checkUrl) {
        this.checkUrl = checkUrl;
    }

    public int getPosted() {
        return posted;
    }

    public void setPosted(int posted) {
        this.posted = posted;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
