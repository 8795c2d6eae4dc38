/*
 * Gives games one static entry point. Every public method forwards to the SdkManager singleton,
 * except getLoginTransId, which reads TransIdHelper. The calls fall into groups: Activity
 * lifecycle hooks, login and logout, switches for the login screen, payment, sharing, and queries
 * of SDK and user state. The class keeps no fields of its own, so all state lives behind
 * SdkManager and every getter reads what that singleton currently holds.
 */
package com.nd.overseas.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.share.entity.Share;
import com.nd.overseas.util.TransIdHelper;
import com.nd.paysdk.PayCallBack;

import java.util.List;
import java.util.Map;

public class NdOverseasSdk {

    //region 生命周期
    public static boolean init(Context context, NdAppInfo ndAppInfo) {
        // Same as the three-argument init with a null callback. The boolean comes straight from
        // SdkManager.init.
        return SdkManager.getInstance().init(context, ndAppInfo, null);
    }

    public static boolean init(Context context, NdAppInfo ndAppInfo, NdCallbackListener<Void> callback) {
        return SdkManager.getInstance().init(context, ndAppInfo, callback);
    }

    /**
     * The lifecycle hooks pass the Activity through unchanged, one SdkManager method per hook.
     */
    public static void onStart(Activity context) {
        SdkManager.getInstance().onStart(context);
    }

    public static void onResume(Activity context) {
        SdkManager.getInstance().onResume(context);
    }

    public static void onPause(Activity context) {
        SdkManager.getInstance().onPause(context);
    }

    public static void onStop(Activity context) {
        SdkManager.getInstance().onStop(context);
    }

    /**
     * 在Activity生命周期结束时调用
     *
     * @param context
     */
    public static void onDestroy(Activity context) {
        SdkManager.getInstance().onDestroy(context);
    }

    /**
     * Takes a Context rather than an Activity, unlike the other lifecycle hooks.
     */
    public static void onConfigurationChanged(Context context, Configuration newConfig) {
        SdkManager.getInstance().onConfigurationChanged(context, newConfig);
    }

    /**
     * 在Activity中onActivityResult中调用
     *
     * @param context
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        SdkManager.getInstance().onActivityResult(context, requestCode, resultCode, data);
    }
    //endregion

    //region 账号相关

    /**
     * 游戏中调用此接口进行登录
     *
     * @param activity
     * @param callback
     */
    @Deprecated
    public static void login(Activity activity, NdCallbackListener<NdUserInfo> callback) {
        // Passes false as the second doLogin argument and no platform. freeLogin passes true with
        // no platform, and thirdLogin passes true with a platform.
        SdkManager.getInstance().doLogin(activity, false, null, callback);
    }

    /**
     * 游戏中调用此接口进行游客登录
     *
     * @param activity
     * @param callback
     */
    public static void guestLogin(Activity activity, NdCallbackListener<NdUserInfo> callback) {
        // Uses its own SdkManager entry rather than doLogin.
        SdkManager.getInstance().guestLogin(activity, callback);
    }

    /**
     * 游戏中调用此接口进行免密码登录
     *
     * @param activity
     * @param callback
     */
    public static void freeLogin(Activity activity, NdCallbackListener<NdUserInfo> callback) {
        // Differs from the deprecated login only in passing true instead of false.
        SdkManager.getInstance().doLogin(activity, true, null, callback);
    }

    /**
     * 游戏中调用此接口进行第三方登录
     *
     * @param activity
     * @param thirdPlatform
     * @param callback
     */
    public static void thirdLogin(Activity activity, Platform thirdPlatform, NdCallbackListener<NdUserInfo> callback) {
        // Same flag as freeLogin, plus the chosen third-party platform.
        SdkManager.getInstance().doLogin(activity, true, thirdPlatform, callback);
    }

    /**
     * 切换账号
     *
     * @param activity
     * @param callback
     */
    public static void switchAccount(Activity activity, NdCallbackListener<NdUserInfo> callback) {
        SdkManager.getInstance().switchAccount(activity, callback);
    }

    /**
     * 打开用户中心
     *
     * @param activity
     * @param dic      拓展信息
     * @param callback
     */
    public static void openUserCenter(Activity activity, Map<String, String> dic, NdCallbackListener<NdUserInfo> callback) {
        SdkManager.getInstance().openUserCenter(activity, dic, callback);
    }

    /**
     * 注销
     *
     * @param activity
     */
    public static void logout(Activity activity) {
        // Passes true for clearProxyPs, the same value the callback overload uses; the boolean
        // overload is the only way to pass false.
        SdkManager.getInstance().logout(activity, true);
    }

    /**
     * 注销
     *
     * @param activity
     * @param callback
     */
    public static void logout(Activity activity, NdCallbackListener callback) {
        SdkManager.getInstance().logout(activity, true, callback);
    }

    /**
     * 注销
     *
     * @param activity
     * @param clearProxyPs
     */
    public static void logout(Activity activity, boolean clearProxyPs) {
        SdkManager.getInstance().logout(activity, clearProxyPs);
    }

    /**
     * 增加扩展平台
     *
     * @param extendPlatformAlias    扩展平台别名
     * @param extendPlatformType     登录参数type
     * @param isFillInvitationOnLogin 登录时是否提示填写邀请码
     * @param extendLoginCallback    回调
     */
    public static void addExtendPlatform(String extendPlatformAlias, int extendPlatformType, boolean isFillInvitationOnLogin, ExtendLoginCallback extendLoginCallback) {
        // The alias, type, invitation flag and callback go to SdkManager unchanged and in the same
        // order.
        SdkManager.getInstance().addExtendPlatform(extendPlatformAlias, extendPlatformType, isFillInvitationOnLogin, extendLoginCallback);
    }

    public static void addDefaultThirdLoginList(Context context, Platform... platforms) {
        // Varargs form. setDefaultThirdLoginList takes a List instead, and
        // setAllDefaultThirdLoginList takes no platforms at all.
        SdkManager.getInstance().addDefaultThirdLoginList(context, platforms);
    }

    public static void setDefaultThirdLoginList(Context context, List<Platform> platforms) {
        SdkManager.getInstance().setDefaultThirdLoginList(context, platforms);
    }

    public static void setAllDefaultThirdLoginList(Context context) {
        SdkManager.getInstance().setAllDefaultThirdLoginList(context);
    }

    public static List<Platform> supportThirdLoginList(Context context) {
        return SdkManager.getInstance().supportThirdLoginList(context);
    }

    public static void setInvitationCode(String invitationCode) {
        SdkManager.getInstance().setInvitationCode(invitationCode);
    }

    public static void setShowThirdLogin(boolean isShowThirdLogin) {
        SdkManager.getInstance().setShowThirdLogin(isShowThirdLogin);
    }

    public static void setShowGuestLogin(boolean isShowGuestLogin) {
        SdkManager.getInstance().setShowGuestLogin(isShowGuestLogin);
    }

    public static void setShowLoginCloseIcon(boolean isShow) {
        SdkManager.getInstance().setShowLoginCloseIcon(isShow);
    }

    /**
     * 设置是否展示刘海
     *
     * @param isShow 是否展示
     */
    public static void setShowNotch(boolean isShow) {
        SdkManager.getInstance().setShowNotch(isShow);
    }

    public static String getLoginTransId() {
        // Read from TransIdHelper rather than SdkManager, and it needs no Activity or Context.
        return TransIdHelper.getTransId();
    }

    public static void setUnionIdentifier(String pkgName, String value) {
        SdkManager.getInstance().setUnionIdentifier(pkgName, value);
    }

    public static void setShowBindEmailAlert(boolean isShowBindEmailAlert) {
        SdkManager.getInstance().setShowBindEmailAlert(isShowBindEmailAlert);
    }

    public static void clearFreeLoginToken(Context context) {
        SdkManager.getInstance().clearFreeLoginToken(context);
    }

    //endregion

    //region 支付相关
    public static void pay(Activity activity, NdPayInfo payInfo, PayCallBack callBack) {
        // Payment reports through PayCallBack from com.nd.paysdk rather than through
        // NdCallbackListener. setOnPayNotifyListener below registers a separate listener.
        SdkManager.getInstance().pay(activity, payInfo, callBack);
    }

    public static void setOnPayNotifyListener(OnPayNotifyListener onPayNotifyListener) {
        SdkManager.getInstance().setOnPayNotifyListener(onPayNotifyListener);
    }

    //endregion


    //region 第三方分享相关
    public static void shareText(final Activity context, Share type, String title, final NdCallbackListener<String> callback) {
        // The share methods differ only in payload: text takes a title, image takes a Uri, and URL
        // takes a title, detail, icon Uri and link. Each reports a String result type through
        // NdCallbackListener.
        SdkManager.getInstance().shareText(context, type, title, callback);
    }

    public static void shareImage(final Activity context, Share type, Uri imagePathUri, final NdCallbackListener<String> callback) {
        SdkManager.getInstance().shareImage(context, type, imagePathUri, callback);
    }

    public static void shareURL(final Activity context, Share type, String title, String detail, Uri iconUri, String linkURL, final NdCallbackListener<String> callback) {

        SdkManager.getInstance().shareURL(context, type, title, detail, iconUri, linkURL, callback);
    }
    //endregion

    //region 系统/一些内部操作
    public static boolean isSupportTokenLogin() {
        // Answers from SdkManager, with no Context.
        return SdkManager.getInstance().isSupportTokenLogin();
    }

    public static boolean isDebug() {
        // Reads the debug flag from the NdAppInfo that SdkManager holds, the same object
        // getAppInfo returns.
        return SdkManager.getInstance().getAppInfo().isDebug();
    }

    public static void openWebTokenDialog(Activity activity, String url, String token, NdCallbackListener<String> callback) {
        SdkManager.getInstance().openWebTokenDialog(activity, url, token, callback);
    }

    public static <T> void extraAction(Context context, Intent actionIntent, NdCallbackListener<T> callback) {
        // The caller picks the result type T of the callback, and the Intent carries the requested
        // action.
        SdkManager.getInstance().extraAction(context, actionIntent, callback);
    }

    public static String getSdkVersion() {
        return SdkManager.getInstance().getSdkVersion();
    }

    public static String getApiHost() {
        return SdkManager.getInstance().getApiHost();
    }

    public static void setLogPath(String fileName) {
        SdkManager.getInstance().setLogPath(fileName);
    }

    public static NdAppInfo getAppInfo() {
        return SdkManager.getInstance().getAppInfo();
    }

    public static NdUserInfo getUserInfo() {
        // Returns whatever NdUserInfo SdkManager currently holds. getThirdPlatformOpenId and
        // getThirdPlatform below also read SdkManager's state, not this user object.
        return SdkManager.getInstance().getUserInfo();
    }

    public static void setSdkCallbackListener(SdkCallbackListener listener) {
        // Discards the instance returned here. The listener is stored through the static
        // SdkManager.setSdkCallbackListener.
        SdkManager.getInstance();
        SdkManager.setSdkCallbackListener(listener);
    }

    public static String getThirdPlatformOpenId() {
        return SdkManager.getInstance().getThirdPlatformOpenId();
    }

    public static Platform getThirdPlatform() {
        return SdkManager.getInstance().getThirdPlatform();
    }

    //endregion
}
