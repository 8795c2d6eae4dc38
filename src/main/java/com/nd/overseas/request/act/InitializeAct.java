/*
 * Runs the SDK start-up request and copies its results into shared state. The constructor keeps
 * uniDeviceId, and sendRequest calls execute(). buildParams gathers client key, signature, device,
 * screen, model, app key, network and version data. parseResponse stores the session id in
 * SdkManager, copies server settings into the shared AppInfo and turns its "1"/other string values
 * into flags. It then notifies the listener with code 0 and calls InitNotifier.notifyInitSuccess.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.internal.AppInfo;
import com.nd.overseas.internal.InitNotifier;
import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.request.sdk.DeviceInfoHelper;
import com.nd.overseas.request.util.RequestUtil;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.SdkUtil;

import java.util.HashMap;
import java.util.Map;

public class InitializeAct extends BaseAct<Void> {

    private String uniDeviceId;

    /**
     * uniDeviceId is fixed per instance here, unlike the other acts, which take their values in a
     * request method.
     */
    public InitializeAct(Context context, String uniDeviceId, NdCallbackListener<Void> listener) {
        super(context, listener);
        this.uniDeviceId = uniDeviceId;
    }

    public int sendRequest() {
        return execute();
    }

    @Override
    protected short getRequestCode() {
        return 1;
    }

    @Override
    protected int getRequestType() {
        // Returns 0 rather than TYPE_SESSION; this response is the one that carries the SessionId
        // stored below.
        return 0;
    }

    @Override
    protected boolean parseResponse(HttpResponse response) {
        // save sessionId
        SdkManager.getInstance().setSessionId(response.getString("SessionId"));
        // Only writes a debug log when user info already exists; no state is changed.
        if (SdkManager.getInstance().hasUserInfo()) {
            LogDebug.e("", "NdInternalSDK.getInstance().setUserInfo5", context);
        }
        AppInfo appInfo = SdkManager.getInstance().getAppInfo();
        appInfo.serverTime = response.getString("ServerTime");
        appInfo.appName = response.getString("AppName");
        appInfo.protocolUrl = response.getString("ProtocolUrl");
        appInfo.initialized = true;
        // Integer flags become booleans by comparing with 1. AnalyFlag and CanUploadCustomPhoto
        // are false when absent (default 0), while IsRegisterVerifyEmail is true when absent
        // (default 1).
        appInfo.analyFlag = response.getInt("AnalyFlag", 0) == 1;
        appInfo.registerVerifyEmail = response.getInt("IsRegisterVerifyEmail", 1) == 1;
        appInfo.canUploadCustomPhoto = response.getInt("CanUploadCustomPhoto", 0) == 1;
        appInfo.closeUserProtocolUrl = response.getString("CloseUserProtocolUrl");
        appInfo.gameEndUserAgreeUrl = response.getString("GameEndUserAgreeUrl");
        appInfo.gamePrivacyProtocolUrl = response.getString("GamePrivacyProtocolUrl");
        appInfo.showTouristLogin= response.getString("ShowTouristLogin");
        appInfo.hideAccountLoginButton = response.getString("HideAccountLoginButton");
        appInfo.showSlideCheckCodeUrl = response.getString("ShowSlideCheckCodeUrl");
        appInfo.showFastLogin = response.getString("ShowFastLogin");
        appInfo.forgetPwdUrl = response.getString("ForgetPwdUrl");

        Log.d("ndsdk","appInfo.ShowTouristLogin="+appInfo.showTouristLogin+";");

        // A value of "1" shows guest login and any other non-empty value hides it; an empty or
        // missing value keeps the previous setting.
        if(!TextUtils.isEmpty(appInfo.showTouristLogin)){
            boolean shouldShowGuest = appInfo.showTouristLogin.equals("1");
            SdkManager.getInstance().getAppInfo().setShowGuestLogin(shouldShowGuest);
            Log.d("ndsdk","setShowGuestLogin("+shouldShowGuest+");");
        }
        Log.d("ndsdk","showGuestLogin="+SdkManager.getInstance().getAppInfo().isShowGuestLogin());

        // The sense is inverted here: "1" hides account login, so setShowAccountLogin receives
        // false.
        if(!TextUtils.isEmpty(appInfo.hideAccountLoginButton)){
            boolean isHIde = appInfo.hideAccountLoginButton.equals("1");
            SdkManager.getInstance().getAppInfo().setShowAccountLogin(!isHIde);
        }

        if(SdkManager.getInstance().getAppInfo() != null){
            // Token login support is OR-ed with the server flag, so this response never turns it
            // off: a stored true with IsSupportTokenLogin 0 stays true.
            boolean isinner = SdkManager.getInstance().getAppInfo().isSupportTokenLogin();
            SdkManager.getInstance().getAppInfo().setSupportTokenLogin(isinner||response.getInt("IsSupportTokenLogin",0) == 1);
        }

        if(!TextUtils.isEmpty(appInfo.showFastLogin)){
            boolean showFastLogin = appInfo.showFastLogin.equals("1");
            SdkManager.getInstance().getAppInfo().setShowFastLogin(showFastLogin);
        }

        // An empty ForgetPwdUrl keeps whatever URL was set before.
        if(!TextUtils.isEmpty(appInfo.forgetPwdUrl)){
            SdkManager.getInstance().getAppInfo().setForgetPwdUrl(appInfo.forgetPwdUrl);
        }


        // Both notices come only after every AppInfo update above, so each one sees the new
        // settings.
        notifyResult(response,  0, null);
        InitNotifier.notifyInitSuccess();
        return true;
    }

    @Override
    protected HashMap<String, String> buildParams() {

        HashMap<String, String> map = new HashMap<String, String>();
        // Several key names go through RequestUtil.decode instead of appearing as literals; the
        // sign source and the app key are sent only after RequestUtil.encrypt.
        map.put(RequestUtil.decode("AF8A9DB49A86"), RequestUtil.getClientKey(context));
        map.put(RequestUtil.decode("AC969891"),
                RequestUtil.encrypt(context, RequestUtil.getSignSource(context)));
        // Sent as an empty string, as MCC and MNC are further down.
        map.put(RequestUtil.decode("B6B2ACB6"), "");
        map.put(RequestUtil.decode("B6B2BAB6"), SdkUtil.getDeviceId(context));
        map.put(RequestUtil.decode("AF939E8B99908D92"), "8");
        map.put(RequestUtil.decode("AC9C8D9A9A91A8969B8B97"),
                String.valueOf(SdkUtil.getScreenWidth(context)));
        map.put(RequestUtil.decode("AC9C8D9A9A91B79A9698978B"),
                String.valueOf(SdkUtil.getScreenHeight(context)));
        map.put(RequestUtil.decode("AF9790919AAB868F9A"), android.os.Build.MODEL);
        map.put(RequestUtil.decode("AC969891BE8F8FB49A86"),
                RequestUtil.encrypt(context, SdkManager.getInstance().getAppInfo().getAppKey()));
        map.put(RequestUtil.decode("AF939E8B99908D92A99A8D8C969091"),
                "3.6.5.26090801");

        // Taken in milliseconds at the moment buildParams runs.
        map.put("OpenAppTime", String.valueOf(System.currentTimeMillis()));


        // The Ip value is cast to String, so a value of another type would throw
        // ClassCastException, and a missing key puts null into the map.
        Map<?, ?> deviceMap = DeviceInfoHelper.getNetworkInfo(context);
        map.put("Ip",(String) deviceMap.get("Ip"));
        map.put("NetType",String.valueOf(DeviceInfoHelper.getNetType(context)));
        // For example, "Android" plus a release of "13" gives "Android13", with no space.
        map.put("ReleaseVersion", "Android" + android.os.Build.VERSION.RELEASE);
        map.put("AppVersion", SdkUtil.getVersionName(context));
        map.put("MCC","");
        map.put("MNC", "");
        map.put("UniDeviceId", uniDeviceId);

        // The full parameter map, encrypted values included, is written to the debug log.
        LogDebug.d("", toString()+"##InitializeAct's reqParam:"+map.toString(), context);
        return map;
    }

}
