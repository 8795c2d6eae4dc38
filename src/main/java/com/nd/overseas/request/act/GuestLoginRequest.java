package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.DeviceUuidUtil;

import java.util.HashMap;

/**
 * Guest login: the server logs the device (UUID, the union device id) in to its guest account,
 * making one on the first login. With binding, the device is bound to a new guest account.
 */
public class GuestLoginRequest extends BaseLoginAct<Void> {

    private final String uuid;
    private final boolean binding;

    public GuestLoginRequest(Context context, String uuid, boolean binding, NdCallbackListener<Void> listener) {
        super(context, listener);
        this.uuid = uuid;
        this.binding = binding;
    }

    public int start() {
        return execute();
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqParam = new HashMap<String, String>();
        reqParam.put("UUID", uuid);
        reqParam.put("R2UUID", DeviceUuidUtil.getDeviceUuid(context));
        reqParam.put("Binding", binding ? "1" : "0");
        return reqParam;
    }

    @Override
    public int getLoginType() {
        return 0;
    }

    @Override
    protected short getRequestCode() {
        return 60;
    }

    @Override
    protected int getRequestType() {
        return TYPE_SESSION;
    }
}
