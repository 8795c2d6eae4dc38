package com.nd.union.impl;

import android.content.Context;
import android.content.Intent;

import com.nd.device.DeviceCallback;
import com.nd.union.UnionCallback;
import com.nd.union.request.UnionRequest;

/**
 * A redeem code (REDEEN_EXCHANGE: extras code, roleId, serverId) goes to the union server with the
 * account and the device that redeem it.
 */
class RedeemDeviceIdCallback implements DeviceCallback {
    private final AbstractChannelSdk sdk;
    private final Intent data;
    private final String unionAccountId;
    private final Context context;
    private final UnionCallback callback;

    RedeemDeviceIdCallback(AbstractChannelSdk sdk, Intent data, String unionAccountId, Context context, UnionCallback callback) {
        this.sdk = sdk;
        this.data = data;
        this.unionAccountId = unionAccountId;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onResult(String uniqueId) {
        UnionRequest.redeem(context, sdk.getUniAppId(), unionAccountId, uniqueId, data.getStringExtra("code"),
                data.getStringExtra("roleId"), data.getStringExtra("serverId"), callback);
    }
}
