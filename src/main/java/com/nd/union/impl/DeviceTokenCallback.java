package com.nd.union.impl;

import android.content.Context;

import com.nd.union.UnionCallback;
import com.nd.union.model.UnionStateCode;

import org.json.JSONObject;

/**
 * Init's device token answer: with a device token the channel itself is initialised with its
 * config; without one, init ends with the request's failure.
 */
class DeviceTokenCallback extends UnionCallback<String> {
    private final AbstractChannelSdk sdk;
    private final Context context;
    private final JSONObject channelConfig;
    private final UnionCallback initCallback;

    DeviceTokenCallback(AbstractChannelSdk sdk, Context context, JSONObject channelConfig, UnionCallback initCallback) {
        this.sdk = sdk;
        this.context = context;
        this.channelConfig = channelConfig;
        this.initCallback = initCallback;
    }

    @Override
    public void callback(int code, String data) {
        if (code == UnionStateCode.SUCCESS) {
            sdk.initChannel(context, channelConfig, initCallback);
        } else {
            initCallback.setMessage(getMessage());
            initCallback.setErrorCode(getResultCode(), getUnionErrorCode());
            initCallback.callback(code, null);
        }
    }
}
