/*
 * Mutable bean for one purchase request: sixteen private fields, each with a plain getter and
 * setter that store and return values unchanged. No setter validates, so strings stay null and
 * ints 0 until set. Nothing here keeps price, original price, amount and count consistent with
 * each other.
 */
package com.nd.overseas.sdk;

/**
 * One purchase as the game asks for it: the product, its price and count, and the game's own order.
 * ndOrderSerial is the SDK server's serial for the same order.
 */
public class NdPayInfo {
    private String productId;
    private String productName;
    /**
     * productList is a single string, not a collection; nothing here parses or splits it.
     */
    private String productList;
    /**
     * Prices are ints with no unit or currency scaling here. Currency is a separate string, so 100
     * stays 100 whatever currency holds.
     */
    private int productPrice;
    private int productOrginalPrice;
    /**
     * productAmount and productCount are separate ints; this class never multiplies price by count
     * or checks either value against the other.
     */
    private int productAmount;
    private int productCount;
    private String currency;
    private String region;
    private String payDescription;
    /**
     * cooOrderSerial and ndOrderSerial are separate fields; setting one never fills or checks the
     * other.
     */
    private String cooOrderSerial;
    private String serverId;
    private String roleId;
    /**
     * Stored as given; no URL check is made.
     */
    private String notifyUrl;
    /**
     * Carried as an opaque string, with no size limit or encoding applied here.
     */
    private String customData;
    private String ndOrderSerial;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductList() {
        return productList;
    }

    public void setProductList(String productList) {
        this.productList = productList;
    }

    public int getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
    }

    public int getProductOrginalPrice() {
        return productOrginalPrice;
    }

    public void setProductOrginalPrice(int productOrginalPrice) {
        this.productOrginalPrice = productOrginalPrice;
    }

    public int getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(int productAmount) {
        this.productAmount = productAmount;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPayDescription() {
        return payDescription;
    }

    public void setPayDescription(String payDescription) {
        this.payDescription = payDescription;
    }

    public String getCooOrderSerial() {
        return cooOrderSerial;
    }

    public void setCooOrderSerial(String cooOrderSerial) {
        this.cooOrderSerial = cooOrderSerial;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    /**
     * Null until setNdOrderSerial runs, so a payment read before that step has no server serial.
     */
    public String getNdOrderSerial() {
        return ndOrderSerial;
    }

    /**
     * The server's serial of the order created for this payment (the order command's answer).
     */
    public void setNdOrderSerial(String ndOrderSerial) {
        this.ndOrderSerial = ndOrderSerial;
    }
}
