/*
 * Holds one store product's details as strings. The five-argument constructor fills everything
 * except type, which only setType sets. The no-argument constructor leaves all six null for the
 * setters to fill.
 */
package com.nd.overseas.sdk;

/**
 * One store product as the store describes it, in the store's own language and currency.
 */
public class NdProductDetail {
    private String productId;
    private String title;
    private String description;
    /**
     * The price stays a display string in the store's format and is never parsed into a number
     * here.
     */
    private String price;
    private String priceCurrencyCode;
    private String type;

    public NdProductDetail() {
    }

    public NdProductDetail(String productId, String title, String description, String price, String priceCurrencyCode) {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    /**
     * The store's product type: "inapp" or "subs".
     */
    public void setType(String type) {
        // Stores the value without checking it against the two documented types, so any string, or
        // null, is kept.
        this.type = type;
    }
}
