package com.nd.overseas.mvp.view.adpter;

/**
 * One choice of a country or payment-way list: its code and the name shown.
 */
public class CountryItem {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
