package com.nd.union.impl;

import android.content.Context;

import com.nd.union.UnionCallback;
import com.nd.union.model.UnionStateCode;

/**
 * The deep link component's invitation code, which analytics start with; without one they start
 * all the same.
 */
class InvitationCodeCallback extends UnionCallback<String> {
    private final AbstractChannelSdk sdk;
    private final Context context;

    InvitationCodeCallback(AbstractChannelSdk sdk, Context context) {
        this.sdk = sdk;
        this.context = context;
    }

    @Override
    public void callback(int code, String data) {
        sdk.invitationCode = code == UnionStateCode.SUCCESS && data != null ? data : "";
        sdk.initNdAnalytics(context);
    }
}
