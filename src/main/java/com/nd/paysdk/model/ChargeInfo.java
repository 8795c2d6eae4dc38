package com.nd.paysdk.model;

import java.util.Map;

/**
 * One order of a pay channel. payParams are the channel's own parameters; for Google Play they
 * are productId, orderCode, productType, checkUrl and accountId (GooglePayParams).
 */
public class ChargeInfo {
    private String channel;
    private String component;
    private String channelErrorCode;
    private String amount;
    private String subject;
    private String body;
    private Map<String, String> payParams;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getComponent() {
        return component;
    }

    public String getChannelErrorCode() {
        return channelErrorCode;
    }

    public void setChannelErrorCode(String channelErrorCode) {
        this.channelErrorCode = channelErrorCode;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Map<String, String> getPayParams() {
        return payParams;
    }
}
