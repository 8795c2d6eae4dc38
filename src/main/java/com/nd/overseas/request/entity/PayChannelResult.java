/*
 * Mutable bean for how one product's pay screen is offered: two int settings, an icon URL and the
 * channel list. Each is read and written through plain accessors without checks.
 */
package com.nd.overseas.request.entity;

import java.util.List;

/**
 * The payment channels for one product, and how the pay screen shows them.
 */
public class PayChannelResult {
    /**
     * Unset ints read 0, so a caller cannot tell a missing value from an explicit 0.
     */
    private int enableStatus;
    private int pageType;
    private String productIconUrl;
    private List<PayChannelItem> paymentChannelList;

    public int getEnableStatus() {
        return enableStatus;
    }

    public void setEnableStatus(int enableStatus) {
        this.enableStatus = enableStatus;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public String getProductIconUrl() {
        return productIconUrl;
    }

    public void setProductIconUrl(String productIconUrl) {
        this.productIconUrl = productIconUrl;
    }

    public List<PayChannelItem> getPaymentChannelList() {
        return paymentChannelList;
    }

    public void setPaymentChannelList(List<PayChannelItem> paymentChannelList) {
        this.paymentChannelList = paymentChannelList;
    }
}
