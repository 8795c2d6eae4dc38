/*
 * Holds SDK settings parsed from a server JSON string and answers feature questions from them.
 * parseConfig fills class-wide static strings and three per-instance login flags, and the static
 * query methods then read those strings. Callers should run parseConfig on the getInstance object
 * before relying on any query. Until then every string is empty, so each "1" check is false and
 * every live chat query reports no license.
 */
package com.nd.union.config;

import android.content.Context;

import com.nd.union.util.ChannelConfigManager;

import org.json.JSONObject;

public class SdkConfig {

    private static String apiV3="";
    private static String orderV3="";
    private static String autoReloadRoleList="";
    private static String customerPage="";
    private  static  String showBindPhone="";
    private static String mLiveChatLicense ="";
    private static String mCustomerLiveChatLicense ="";
    private static String mCancelAccountLiveChatLicense ="";
    /**
     * These are instance fields, unlike the static strings; parseConfig only ever sets them to
     * true, so a later config without a login type leaves earlier true values in place.
     */
    public boolean mShowFacebook=false;
    public boolean mShowGoogle=false;
    public boolean mShowGuest=false;


    private static SdkConfig sdkConfig;

    public static String getCustomerPage() {
        return customerPage;
    }

    public static SdkConfig getInstance(){
        if(null == sdkConfig){
            synchronized (SdkConfig.class){
                if(null == sdkConfig){
                    sdkConfig = new SdkConfig();
                }
            }
        }
        return sdkConfig;
    }
    public static boolean isV3Api(){
        return "1".equals(apiV3);
    }

    public static boolean isOrderV3(){
        return "1".equals(orderV3);
    }

    /**
     * A server value of "1" forces true; any other value, including the empty default, falls back
     * to the channel config key isLoginSyncRoleList with default false.
     */
    public static boolean isAutoSyncRoleList(Context context) {
        if("1".equals(autoReloadRoleList)){
            return true;
        }else{
            return  ChannelConfigManager.getInstance().optBoolean(context,"isLoginSyncRoleList",false);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public void parseConfig(String config)
    {
        // Any exception, such as malformed JSON, is caught and ignored, leaving the fields as they
        // stood.
        try {
            JSONObject json = new JSONObject(config);
            apiV3 = json.optString("v3","");
            orderV3 = json.optString("orderV3","");
            autoReloadRoleList=json.optString("autoReloadRoleList","");
            customerPage = json.optString("customerPage","");
            showBindPhone=json.optString("showBindPhone","");
            mLiveChatLicense = json.optString("liveChat", "");
            mCustomerLiveChatLicense = json.optString("customerLiveChat", "");
            mCancelAccountLiveChatLicense = json.optString("cancelAccountLiveChat", "");

            // Matching is a case-insensitive substring search, so "Google,Guest" becomes
            // "google,guest" and sets mShowGoogle and mShowGuest but not mShowFacebook.
            String showLoginTypes=json.optString("showThirdLoginType");
            if(showLoginTypes!=null&&!showLoginTypes.isEmpty()){
                showLoginTypes=showLoginTypes.toLowerCase();
                if(showLoginTypes.contains("google")){
                    mShowGoogle=true;
                }
                if(showLoginTypes.contains("facebook")){
                    mShowFacebook=true;
                }
                if(showLoginTypes.contains("guest")){
                    mShowGuest=true;
                }
            }
        } catch(Exception e) {
        }
    }

    public static boolean shouldUseLiveChatForCustomerService() {
        // The general license enables live chat for both cases, while each specific license
        // enables only its own case.
        return !isEmpty(mLiveChatLicense) || !isEmpty(mCustomerLiveChatLicense);
    }

    public static boolean shouldUseLiveChatForAccountCancellation() {
        return !isEmpty(mLiveChatLicense) || !isEmpty(mCancelAccountLiveChatLicense);
    }

    public static String getLiveChatLicense() {
        return mLiveChatLicense;
    }

    public static boolean hasLiveChatLicenseConflict() {
        // True only when there is no general license and both specific ones are set and differ,
        // e.g. customer "A" and cancel "B"; equal values give false.
        return isEmpty(mLiveChatLicense) && !isEmpty(mCustomerLiveChatLicense) && !isEmpty(mCancelAccountLiveChatLicense) &&
                !mCustomerLiveChatLicense.equals(mCancelAccountLiveChatLicense);
    }

    public static String getLiveChatInitLicense() {
        // Precedence is general, then customer, then cancel license; the result is empty when none
        // is set.
        if (!isEmpty(mLiveChatLicense)) return mLiveChatLicense;
        if (!isEmpty(mCustomerLiveChatLicense)) return mCustomerLiveChatLicense;
        return mCancelAccountLiveChatLicense;
    }


    public static String getShowBindPhone() {
        return showBindPhone;
    }
}
