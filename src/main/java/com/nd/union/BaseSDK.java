package com.nd.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nd.union.component.ComponentManager;
import com.nd.union.gamesdk.impl.BuildConfig;
import com.nd.union.model.UnionActionType;
import com.nd.union.model.UnionCallBackCode;
import com.nd.union.model.UnionOrderInfo;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionRoleInfo;
import com.nd.union.model.UnionStateCode;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.request.UnionRequest;
import com.nd.union.request.UnionTokenManager;
import com.nd.union.util.SdkPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The channel SDK behind UnionGameSDK. The union steps live here (login saves the union user and
 * hands it to UnionTokenManager, charge asks the union server for an order before the channel
 * pays, events go to the components); the channel's own steps are the hooks (platformLogin,
 * platformPay, ...). This base is a channel that never initialises: every hook that needs the
 * channel answers UnionStateCode.NO_INIT, and exitGame leaves the exit dialog to the game.
 * Channels override what they serve.
 */
public class BaseSDK {
    protected Context mContext;
    protected boolean debug;
    protected UnionUserInfo userInfo;
    /** Channel settings (ChannelConfig.json loginAccessEnable, closeLoginLoading). */
    protected boolean isLoginAccessEnable = true;
    protected boolean closeLoginLoading;
    /**
     * The game's listener (SET_UNION_CALLBACK_LISTENER) for the events that the layer reports on
     * its own, such as the attribution deep link (1010). The channel may keep it too.
     */
    private UnionCallback unionCallbackListener;
    /**
     * The game's own customer service (SET_CUSTOMER_CENTER_CALLBACK), which takes the customer
     * service that the layer asks for (showLiveChat).
     */
    private UnionCallback customerCenterCallback;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public void init(Context context, UnionCallback unionCallback) {
        mContext = context;
        answer(unionCallback);
    }

    /**
     * The channel's login; a user it gives is the union user: saved, and handed to
     * UnionTokenManager. On the V3 API a fresh login (not a cache login, which keeps its stored
     * refresh token) first gets its union token from the union server.
     */
    public void login(final Context context, final UnionCallback callback) {
        platformLogin(context, loggedIn(context, callback));
    }

    /**
     * The channel's switch to another account, which logs that account in as login does.
     */
    public final void switchLogin(Context context, UnionCallback callback) {
        switchAccount(context, loggedIn(context, callback));
    }

    private UnionCallback<UnionUserInfo> loggedIn(final Context context, final UnionCallback callback) {
        return new UnionCallback<UnionUserInfo>() {
            @Override
            public void callback(int code, UnionUserInfo user) {
                if (code == UnionStateCode.SUCCESS && user != null) {
                    if (!user.isCacheLogin) {
                        user.refreshToken = null;
                    }
                    saveLogin(context, user, callback);
                } else {
                    pass(this, callback, code, user);
                }
            }
        };
    }

    private void saveLogin(final Context context, final UnionUserInfo user, final UnionCallback callback) {
        if (UnionRequest.isV3Api() && TextUtils.isEmpty(user.refreshToken)) {
            UnionRequest.requestUnionToken(context, user, new UnionCallback<String>() {
                @Override
                public void callback(int code, String data) {
                    if (code != UnionStateCode.SUCCESS) {
                        pass(this, callback, code, null);
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(data);
                        user.token = json.getString("token");
                        user.refreshToken = json.getString("refreshToken");
                        user.expireIn = json.optString("expireIn");
                        user.tokenTime = System.currentTimeMillis() / 1000;
                        saveLogin(context, user, callback);
                    } catch (JSONException e) {
                        pass(this, callback, UnionStateCode.COMMON_FAILED, null);
                    }
                }
            });
            return;
        }
        userInfo = user;
        SdkPreferences.setUnionUserInfo(context, user);
        if (UnionRequest.isV3Api()) {
            UnionTokenManager.getInstance().updateTokenV3(user);
        } else {
            UnionTokenManager.getInstance().updateTokenV1(user, user.expireIn);
        }
        callback.callback(UnionStateCode.SUCCESS, user);
    }

    public void platformLogin(Context context, UnionCallback callback) {
        answer(callback);
    }

    public void platformLogin(Context context, Bundle gameParams, UnionCallback callback) {
        answer(callback);
    }

    public void switchAccount(Context context, UnionCallback callback) {
        answer(callback);
    }

    public void logout(Context context) {
    }

    public void logout(Context context, UnionCallback callback) {
        logout(context);
        if (callback != null) {
            callback.callback(UnionStateCode.SUCCESS, null);
        }
    }

    /**
     * The channel's session ended on its own: the union user is dropped and the game's listener
     * hears ON_LOGOUT.
     */
    protected void notifyLogout() {
        userInfo = null;
        UnionTokenManager.getInstance().clean();
        executeUnionCallbackListener(UnionCallBackCode.ON_LOGOUT, null);
    }

    /**
     * false: the channel shows no exit dialog of its own.
     */
    public void exitGame(Context context, UnionCallback callback) {
        callback.callback(UnionStateCode.SUCCESS, false);
    }

    /**
     * Checks the pay info and the login, makes sure of a union token, asks the union server for
     * the order, then lets the channel pay it.
     */
    public void charge(final Context context, final UnionPayInfo payInfo, final UnionCallback callback) {
        if (!checkPayInfo(payInfo)) {
            callback.callback(UnionStateCode.PARAM_INVALID, null);
            return;
        }
        final UnionUserInfo user = userInfo;
        if (user == null) {
            callback.callback(UnionStateCode.NO_LOGIN, null);
            return;
        }
        UnionTokenManager.getInstance().checkToken(context, user, null, new UnionCallback<String>() {
            @Override
            public void callback(int code, String token) {
                if (code != UnionStateCode.SUCCESS) {
                    pass(this, callback, code, null);
                    return;
                }
                UnionRequest.createOrder(context, user, token, payInfo, getChargeAppId(), getChargePlatform(),
                        new UnionCallback<UnionOrderInfo>() {
                            @Override
                            public void callback(int code, UnionOrderInfo orderInfo) {
                                if (code != UnionStateCode.SUCCESS) {
                                    pass(this, callback, code, null);
                                    return;
                                }
                                platformPay(context, payInfo, orderInfo, new UnionCallback<String>() {
                                    @Override
                                    public void callback(int code, String data) {
                                        if (code == UnionStateCode.SUCCESS) {
                                            notifyPaySuccessExtraCallback(payInfo);
                                        }
                                        pass(this, callback, code, data);
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * A product to buy is all this base asks for.
     */
    protected boolean checkPayInfo(UnionPayInfo payInfo) {
        return payInfo != null && !TextUtils.isEmpty(payInfo.productId);
    }

    public void platformPay(Context context, UnionPayInfo payInfo, UnionOrderInfo orderInfo, UnionCallback callback) {
        answer(callback);
    }

    protected void notifyPaySuccessExtraCallback(UnionPayInfo payInfo) {
    }

    /**
     * Takes the union token (GET_UNION_TOKEN), a one-time token for the role's web pages
     * (GET_ONETIME_TOKEN), the device's area and language (GET_SYSTEM_INFO) and the game's
     * customer-center callback; keeps the game's union listener (SET_UNION_CALLBACK_LISTENER, left
     * to the channel too); declines the rest.
     *
     * @return whether the action was taken
     */
    public boolean extraAction(final Context context, final Intent intent, final UnionCallback callback) {
        String action = intent.getAction();
        if (UnionActionType.ACTION_SET_UNION_CALLBACK_LISTENER.equals(action)) {
            unionCallbackListener = callback;
        } else if ("SET_CUSTOMER_CENTER_CALLBACK".equals(action)) {
            customerCenterCallback = callback;
            return true;
        } else if (UnionActionType.ACTION_GET_SYSTEM_INFO.equals(action)) {
            callback.callback(UnionStateCode.SUCCESS, systemInfo(context));
            return true;
        } else if (UnionActionType.ACTION_GET_UNION_TOKEN.equals(action)
                || UnionActionType.ACTION_GET_ONETIME_TOKEN.equals(action)) {
            final UnionUserInfo user = userInfo;
            if (user == null) {
                callback.callback(UnionStateCode.NO_LOGIN, null);
            } else if (UnionActionType.ACTION_GET_UNION_TOKEN.equals(action)) {
                UnionTokenManager.getInstance().checkToken(context, user, null, callback);
            } else {
                UnionTokenManager.getInstance().checkToken(context, user, null, new UnionCallback<String>() {
                    @Override
                    public void callback(int code, String token) {
                        if (code == UnionStateCode.SUCCESS) {
                            UnionRequest.requestOneTimeToken(context, user, token, intent, callback);
                        } else {
                            pass(this, callback, code, null);
                        }
                    }
                });
            }
            return true;
        }
        return false;
    }

    /**
     * {isoCountryCode: the SIM's country, language: the device's locale, such as en_US}.
     */
    private static String systemInfo(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        JSONObject json = new JSONObject();
        try {
            json.put("isoCountryCode", telephony.getSimCountryIso());
            json.put("language", Locale.getDefault().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public void executeUnionCallbackListener(int code, String data) {
        if (unionCallbackListener != null) {
            unionCallbackListener.callback(code, data);
        }
    }

    /**
     * A message the channel does not intercept goes to the components; one that no component
     * takes is answered COMMON_FAILED, as not supported.
     */
    public void sendMessage(Context context, String message, Bundle bundle, UnionCallback callback) {
        if (!interceptMessages(context, message, bundle, callback)
                && !ComponentManager.getInstance().sendComponentMessage(context, message, bundle, callback)
                && callback != null) {
            callback.setMessage(message + " is not supported");
            callback.callback(UnionStateCode.COMMON_FAILED, null);
        }
    }

    /**
     * Takes the customer service that the layer asks for (showLiveChat) where the game has its
     * own: the game's customer-center callback hears it, and the sender gets SUCCESS.
     */
    protected boolean interceptMessages(Context context, String message, Bundle bundle, UnionCallback callback) {
        if ("showLiveChat".equals(message) && customerCenterCallback != null) {
            customerCenterCallback.callback(UnionStateCode.SUCCESS, null);
            if (callback != null) {
                callback.callback(UnionStateCode.SUCCESS, null);
            }
            return true;
        }
        return false;
    }

    /**
     * Sent to the components as "trackEvent" with {eventType, eventParams}; eventParams is never
     * null. An event that names a role (roleId) also posts the role info to the channel.
     */
    public void trackEvent(Context context, String eventType, Bundle params) {
        Bundle eventParams = params != null ? params : new Bundle();
        if (eventParams.containsKey("roleId")) {
            platformPostRoleInfo(context, eventType, new UnionRoleInfo(eventParams));
        }
        Bundle args = new Bundle();
        args.putString("eventType", eventType);
        args.putBundle("eventParams", eventParams);
        ComponentManager.getInstance().sendComponentMessage(context, "trackEvent", args);
    }

    protected void platformPostRoleInfo(Context context, String eventType, UnionRoleInfo roleInfo) {
    }

    /**
     * The union device id that the union server gave at init.
     */
    public void getUniDeviceId(Context context, UnionCallback callback) {
        String unionDeviceId = UnionRequest.getUnionDeviceId();
        if (TextUtils.isEmpty(unionDeviceId)) {
            answer(callback);
        } else {
            callback.callback(UnionStateCode.SUCCESS, unionDeviceId);
        }
    }

    public UnionUserInfo getUserInfo() {
        return userInfo;
    }

    public String getAppId() {
        return "";
    }

    public String getUniAppId() {
        return "";
    }

    public String getSubChannel() {
        return "";
    }

    public String getPlatformId() {
        return "";
    }

    public String getLoginTransId() {
        return "";
    }

    public boolean isNdChannel() {
        return isNdChannel(getPlatformId());
    }

    public boolean isNdChannel(String platformId) {
        return String.valueOf(BuildConfig.CHANNEL_PLATFORM).equals(platformId);
    }

    public String getSdkVersion(Context context) {
        return BuildConfig.SDK_VERSION;
    }

    public String getPlatformSdkVersion(Context context) {
        return BuildConfig.SDK_VERSION;
    }

    protected String getApiHost() {
        return "";
    }

    protected String getApiHostV3() {
        return "";
    }

    protected String getNewApiHost() {
        return "";
    }

    protected int getChargePlatform() {
        return BuildConfig.CHANNEL_PLATFORM;
    }

    protected String getChargeAppId() {
        return getAppId();
    }

    protected int getRealNameStatus() {
        return 0;
    }

    /**
     * The channel's hook for the game's invitation code.
     */
    protected void onInvitationCode(String invitationCode) {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onConfigurationChanged(Activity activity, Configuration configuration) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    /**
     * Answers the caller with a step's result, its message and error codes.
     */
    private static void pass(UnionCallback from, UnionCallback to, int code, Object data) {
        to.setMessage(from.getMessage());
        to.setErrorCode(from.getResultCode(), from.getUnionErrorCode());
        to.callback(code, data);
    }

    private static void answer(UnionCallback callback) {
        if (callback != null) {
            callback.callback(UnionStateCode.NO_INIT, null);
        }
    }
}
