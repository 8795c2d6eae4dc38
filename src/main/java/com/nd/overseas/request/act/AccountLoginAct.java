/*
 * Logs in with a user name and password by storing the values in fields and then calling the
 * inherited execute(). buildParams turns those fields into the request map: the password goes
 * through PasswordEncryptor, and the two device ids are added only when non-empty. Response
 * handling is not overridden here, so it stays with BaseLoginAct, which this class supplies
 * through getAccountName, getRequestCode, getRequestType and getLoginType.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.serect.PasswordEncryptor;

import java.util.HashMap;

@SuppressWarnings("ALL")
public class AccountLoginAct extends BaseLoginAct<Void> {

    private String uuid;
    private String userName;
    private String password;
    private String uniDeviceId;
    private String deviceIdentifier;

    public AccountLoginAct(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    /**
     * Every argument is stored before execute() because buildParams reads these fields, not
     * arguments; the int from execute() is returned unchanged.
     */
    public int requestWithParams(String uuid, String userName, String password, String uniDeviceId, String deviceIdentifier) {
        this.uuid = uuid;
        this.userName = userName;
        this.password = password;
        this.uniDeviceId = uniDeviceId;
        this.deviceIdentifier = deviceIdentifier;
        return execute();
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqParam = new HashMap<String, String>();
        reqParam.put("UUID", this.uuid);
        reqParam.put("UserName", this.userName);
        // A null or empty device id leaves its key out of the map entirely instead of sending a
        // blank value.
        if(!TextUtils.isEmpty(deviceIdentifier)){
            reqParam.put("DeviceIdentifier", deviceIdentifier);
        }

        if(!TextUtils.isEmpty(uniDeviceId)){
            reqParam.put("UniDeviceId", uniDeviceId);
        }

        reqParam.put("PasswordDes", PasswordEncryptor.encrypt(password));
        return reqParam;
    }

    @Override
    protected String getAccountName() {
        return this.userName;
    }

    @Override
    protected short getRequestCode() {
        return 89;
    }

    @Override
    protected int getRequestType() {
        return TYPE_SESSION;
    }

    /**
     * Fixed at -1 for this act, unlike LoginAct, which returns the type its caller passed in.
     */
    @Override
    public int getLoginType() {
        return -1;
    }
}
