/*
 * Sends a logout request whose form depends on whether token login is supported, a flag read from
 * AppInfo once in the constructor. When the flag is set, buildParams sends a fresh DES key from
 * RequestUtil. parseResponse then stores the returned SessionId, ServerTime and AppName and
 * reports the session id with code 0. When it is not set, no parameters are built and only the
 * server's result code is reported.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.internal.AppInfo;
import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.request.util.RequestUtil;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.LogDebug;

import java.util.HashMap;

@SuppressWarnings("ALL")
public class TokenLogoutAct extends BaseAct<String> {
    /**
     * Captured at construction, so later changes to AppInfo do not affect an existing instance; it
     * stays false when AppInfo is null.
     */
    private boolean supportTokenLogin = false;
    public TokenLogoutAct(Context context, NdCallbackListener<String> listener) {
        super(context, listener);
        if(SdkManager.getInstance().getAppInfo() != null){
            supportTokenLogin = SdkManager.getInstance().getAppInfo().isSupportTokenLogin();
        }
    }

    @Override
    protected boolean parseResponse(HttpResponse response) {
        if(supportTokenLogin) {
            String sessionId = response.getString("SessionId");
            SdkManager.getInstance().setSessionId(sessionId);
            AppInfo appInfo = SdkManager.getInstance().getAppInfo();
            appInfo.serverTime = response.getString("ServerTime");
            appInfo.appName = response.getString("AppName");
            notifyResult(response, 0,sessionId);
        }else
        {
            notifyResult(response, response.getResultCode(),null);
        }
        return true;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        if(supportTokenLogin) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("NewDesKey", RequestUtil.createDesKey(context));
            // log only the parameter names, the key itself must not reach the log
            LogDebug.d("", "LogoutAct req:" + hashMap.keySet().toString(), null);
            return hashMap;
        }else
        {
            // Returns null, not an empty map, when token login is off.
            return null;
        }
    }

    public int sendRequest(){
        return execute();
    }

    @Override
    protected short getRequestCode() {
        return 100;
    }

    @Override
    protected int getRequestType() {
        // Returns 0 rather than TYPE_SESSION.
        return 0;
    }
}
