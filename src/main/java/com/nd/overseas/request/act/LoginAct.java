/*
 * Logs in with a user name and an MD5 password, optionally as an automatic or guest login.
 * requestLogin stores the inputs and calls execute(). For automatic or guest logins only, it also
 * stores the caller's uuid and a device uuid from DeviceUuidUtil, and buildParams adds UUID and
 * R2UUID under the same condition. getLoginType hands back the login type passed in.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.DeviceUuidUtil;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.UserPrefs;

import java.util.HashMap;

@SuppressWarnings("ALL")
public class LoginAct extends BaseLoginAct<Void> {

    private String userName;
    private String passwordMd5;
    private boolean autoLogin;
    private boolean guestLogin;
    private int loginType;
    private String uuid;
    private String r2uuid;

    public LoginAct(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    public int requestLogin(String uuid,String userName, String passwordMd5,
                                int loginType,boolean autoLogin, boolean guestLogin) {
        this.userName = userName;
        this.passwordMd5 = passwordMd5;
        this.autoLogin = autoLogin;
        this.loginType = loginType;
        // Guest mode also turns on when UserPrefs already records a guest, even if the caller
        // passed false.
        this.guestLogin = (guestLogin || UserPrefs.isGuest(context));
        // For other logins uuid and r2uuid are not assigned, so a reused instance keeps earlier
        // values, but buildParams does not send them.
        if (this.autoLogin || this.guestLogin) {
            this.uuid = uuid;
            this.r2uuid = DeviceUuidUtil.getDeviceUuid(context);
        }
        return execute();
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqParam = new HashMap<String, String>();
        reqParam.put("UserName", userName);
        reqParam.put("PasswordMd5", passwordMd5);
        // Booleans go out as "1" or "0"; IsDebug is read from the shared AppInfo when the map is
        // built.
        reqParam.put("AutoLogin", autoLogin ? "1" : "0");
        reqParam.put("IsDebug", SdkManager.getInstance().getAppInfo().isDebug() ? "1"
                : "0");
        // VerifyCode is always sent empty.
        reqParam.put("VerifyCode", "");
        if (autoLogin || guestLogin) {
            LogDebug.d("LoginAct", "guest autologin,uuid=" + uuid + ",r2uuid=" + r2uuid, context);
            reqParam.put("UUID", uuid);
            reqParam.put("R2UUID", r2uuid);
        }
        return reqParam;
    }

    @Override
    protected String getAccountName() {
        return this.userName;
    }

    @Override
    protected short getRequestCode() {
        return 65;
    }

    @Override
    protected int getRequestType() {
        return TYPE_SESSION;
    }

    @Override
    public int getLoginType() {
        // Returns whatever requestLogin last received, and 0 before any call.
        return loginType;
    }
}
