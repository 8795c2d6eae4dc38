/*
 * Guest login sent as act 62; the parameters, Binding flag, guest login type and saving of the
 * login all come from GuestLoginRequest.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;

/**
 * The newer guest login that carries the binding flag.
 */
public class GuestLoginWithFlagRequest extends GuestLoginRequest {

    public GuestLoginWithFlagRequest(Context context, String uuid, boolean binding, NdCallbackListener<Void> listener) {
        super(context, uuid, binding, listener);
    }

    @Override
    protected short getRequestCode() {
        return 62;
    }
}
