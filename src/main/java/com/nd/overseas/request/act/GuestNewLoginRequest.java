package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;

/**
 * The newer guest login (app setting userNewGuestLogin), to the device's guest account.
 */
public class GuestNewLoginRequest extends GuestLoginRequest {

    public GuestNewLoginRequest(Context context, String uuid, NdCallbackListener<Void> listener) {
        super(context, uuid, false, listener);
    }

    @Override
    protected short getRequestCode() {
        return 61;
    }
}
