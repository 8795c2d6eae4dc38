/*
 * Plain mutable bean for one payment channel: four strings, each with a getter and a setter. There
 * are no checks or defaults, so any field stays null until its setter is called.
 */
package com.nd.overseas.request.entity;

/**
 * One payment channel the server offers.
 */
public class PayChannelItem {
    private String payChannelName;
    private String payChannelCode;
    private String payChannelIcon;
    /**
     * Kept as one raw string; nothing here parses it.
     */
    private String extraData;

    public String getPayChannelName() {
        return payChannelName;
    }

    public void setPayChannelName(String payChannelName) {
        this.payChannelName = payChannelName;
    }

    public String getPayChannelCode() {
        return payChannelCode;
    }

    public void setPayChannelCode(String payChannelCode) {
        this.payChannelCode = payChannelCode;
    }

    public String getPayChannelIcon() {
        return payChannelIcon;
    }

    public void setPayChannelIcon(String payChannelIcon) {
        this.payChannelIcon = payChannelIcon;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
