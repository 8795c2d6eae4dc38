/*
 * Connects the union channel layer to NdOverseasSdk: it turns pay config into an NdAppInfo and
 * initializes the SDK, runs login, account switch, logout and payment, and maps the SDK's numeric
 * result codes onto UnionStateCode values for the game's callbacks. Intent actions enter through
 * extraAction and go either to a local handler or to dispatchExtraAction, the shared bridge to
 * NdOverseasSdk.extraAction. The bind-activity actions follow one chain: validate the intent
 * extras, fetch the activity detail from the server, run the bind in the SDK or in a browser, then
 * create an activity order to claim the reward. The userInfo record, the initialized flag and the
 * game-wide unionCallback are shared by all these paths. onConfigParsed must complete
 * initialization before either platformLogin overload will do anything but report NO_INIT.
 */
package com.nd.union.impl.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.co.conquerdomino.R;
import com.nd.overseas.mvp.view.AlertDialog;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.NdProductDetail;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.SdkCallbackListener;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.widget.NdToast;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.component.ComponentManager;
import com.nd.union.config.SdkConfig;
import com.nd.union.gamesdk.impl.BuildConfig;
import com.nd.union.impl.AbstractChannelSdk;
import com.nd.union.model.UnionCallBackCode;
import com.nd.union.model.UnionOrderInfo;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionStateCode;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.mvp.manager.DialogManager;
import com.nd.union.request.UnionRequest;
import com.nd.union.util.LogUtils;
import com.nd.union.util.SdkPreferences;
import com.nd.union.util.ThreadUtils;
import com.nd.union.util.WebUtils;
import com.nd.union.view.LoadingDialog;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel implementation whose overrides are called by AbstractChannelSdk. Most results come back
 * asynchronously through UnionCallback objects rather than as return values.
 */
public class NdSdkImpl extends AbstractChannelSdk {

    /**
     * Context given to onConfigParsed. onLoginCancel casts it to Activity, and
     * reportSessionInvalid sends its event through it, so both rely on it having been set there.
     */
    private Context appContext;

    /**
     * Read from the required "ndAppId" config key in initNdSdk. getAppId returns it only while the
     * current user's platform passes isNdChannel; otherwise chargeAppId is used.
     */
    private String ndAppId;

    /**
     * Game-wide listener for register, logout, switch, login-cancel and session-invalid events. It
     * is set only by the SET_UNION_CALLBACK_LISTENER action and stays null until then, so every
     * use checks for null first.
     */
    private UnionCallback unionCallback;

    /**
     * Holds the return value of NdOverseasSdk.init. It is written only at the end of initNdSdk, so
     * an exception during config parsing leaves its previous value, which is false on a fresh
     * instance.
     */
    private boolean initialized;
    /**
     * Copied from config in initNdSdk. When true, switchAccount still logs out but never opens the
     * SDK switch-account UI.
     */
    private boolean hideNdLoginUi;

    /**
     * One-shot flag: the first onUploadLogRequestTime call clears it, so at most one traceroute is
     * started per instance, even if that first call did not qualify for upload.
     */
    private boolean logUploadPending = true;


    /**
     * Builds the user-center parameter map from intent extras and SdkConfig, adding each key only
     * when its value is non-empty. SDK code 102 maps to USER_INFO_CHANGE, 100 to
     * BIND_PLATFORM_SUCCESS, 107 to UN_BIND_PLATFORM_SUCCESS, 112 to USER_CENTER_BIND_PHONE and
     * 113 to live chat. Any other code fails. Because the null check on userInfo comes first, even
     * code 113 ends as COMMON_FAILED when the SDK passes no user.
     */
    private void openUserCenter(final Context context, Intent intent, final UnionCallback c) {
        // NdOverseasSdk.openUserCenter takes an Activity, so any other context type fails at once
        // with a message instead of throwing a ClassCastException.
        if (!(context instanceof Activity)) {
            c.callback(UnionStateCode.COMMON_FAILED, "context no instanceof Activity");
            return;
        }
        final String url = intent.getStringExtra("url");
        String gameParam = intent.getStringExtra("gameParam");
        String showBindPhoneJson = SdkConfig.getShowBindPhone();
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(url)) {
            map.put("url", url);
        }
        if (!TextUtils.isEmpty(gameParam)) {
            map.put("gameParam", gameParam);
        }
        if (!TextUtils.isEmpty(showBindPhoneJson)) {
            map.put("showBindPhone", showBindPhoneJson);
        }
        // The "livechat" flag is sent as the string "1" only while SdkConfig enables live chat for
        // account cancellation; otherwise the key is left out entirely.
        if (SdkConfig.shouldUseLiveChatForAccountCancellation()) {
            map.put("livechat", "1");
        }

        NdOverseasSdk.openUserCenter((Activity) context, map, new NdCallbackListener() {
            @Override
            public void callback(int code, Object data) {
                // The SDK calls the generic overload. The data is expected to be an NdUserInfo or
                // null, and the cast forwards it to the typed overload below.
                callback(code, (NdUserInfo) data);
            }

            public void callback(int code, NdUserInfo userInfo) {
                if (userInfo != null) {
                    if (code == 102) {
                        saveMoreUserInfo(userInfo);
                        // The user-info JSON given to the game is built after userInfo has been
                        // refreshed from the SDK's user, so it reflects the change that was just
                        // made.
                        c.callback(UnionStateCode.USER_INFO_CHANGE, updateUserInfoAndGetJson(userInfo));
                    } else if (code == 100) {
                        saveMoreUserInfo(userInfo);
                        c.callback(UnionStateCode.BIND_PLATFORM_SUCCESS, buildBindThirdPlatformJson(userInfo));
                    } else if (code == 107) {
                        saveMoreUserInfo(userInfo);
                        c.callback(UnionStateCode.UN_BIND_PLATFORM_SUCCESS, updateUserInfoAndGetJson(userInfo));
                    } else if (code == 112) {
                        c.callback(UnionStateCode.USER_CENTER_BIND_PHONE, buildBindThirdPlatformJson(userInfo));
                    } else if (code == 113) {
                        // The caller's callback is handed on, so the live chat result, not a
                        // user-center code, is what the game receives.
                        sendShowLiveChat(context, intent, c);
                    } else {
                        c.callback(UnionStateCode.COMMON_FAILED, null);
                    }
                } else {
                    c.callback(UnionStateCode.COMMON_FAILED, null);
                }
            }
        });
    }

    /**
     * Opens live chat through the UnionGameSDK message bus and passes the caller's callback
     * straight through. It adds no mapping of its own.
     */
    private void sendShowLiveChat(Context context, final Intent intent, final UnionCallback c) {
        UnionGameSDK.sendMessage(context, "showLiveChat", null, c);
    }

    /**
     * Brings the "livechat" extra in line with the current config before forwarding. A value left
     * on a reused intent is removed when the option is off. The action string itself is passed to
     * the SDK unchanged.
     */
    private void openAccountCancellation(Context context, Intent intent, UnionCallback c) {
        if (intent != null) {
            if (SdkConfig.shouldUseLiveChatForAccountCancellation()) {
                intent.putExtra("livechat", "1");
            } else {
                intent.removeExtra("livechat");
            }
        }
        dispatchExtraAction(context, intent, c);
    }

    /**
     * Changes only moreUserInfo on an existing record. It does nothing when no user is held, when
     * data is null, or when data.toJson() returns null.
     */
    private void saveMoreUserInfo(NdUserInfo data) {
        if (this.userInfo != null && data != null) {
            JSONObject json = data.toJson();
            if (json != null) {
                this.userInfo.moreUserInfo = json.toString();
            }
        }
    }

    /**
     * updateUserInfo always leaves userInfo non-null, so the string returned is the freshly
     * updated record's toString form.
     */
    private String updateUserInfoAndGetJson(NdUserInfo userInfo) {
        updateUserInfo(userInfo);
        return this.userInfo != null ? this.userInfo.toString() : "";
    }

    /**
     * If either the held record or the argument is null, a new empty UnionUserInfo replaces the
     * current one, so passing null resets the user. Otherwise the existing object is reused and
     * its fields are overwritten. Either way isCacheLogin becomes false and loginTransId is read
     * again from the SDK.
     */
    private void updateUserInfo(NdUserInfo userInfo) {
        if (this.userInfo == null || userInfo == null) {
            this.userInfo = new UnionUserInfo();
        }
        if (userInfo != null) {
            this.userInfo.accountId = userInfo.getUin();
            this.userInfo.token = userInfo.getSessionId();
            this.userInfo.platform = BuildConfig.CHANNEL_PLATFORM;
            // An empty string, not null, is stored when the SDK user has no JSON form, so later
            // readers such as isAccountSourceLogin can test it with TextUtils.isEmpty.
            this.userInfo.moreUserInfo = userInfo.toJson() != null ? userInfo.toJson().toString() : "";
            this.userInfo.loginTransId = getLoginTransId();
            this.userInfo.isCacheLogin = false;
        }
    }

    /**
     * Always reports SUCCESS. The data is the platform code as a string, or "-1" when the SDK
     * reports no third-party platform.
     */
    private void getThirdPlatformType(UnionCallback c) {
        Platform thirdPlatform = NdOverseasSdk.getThirdPlatform();
        c.callback(UnionStateCode.SUCCESS, String.valueOf(thirdPlatform != null ? thirdPlatform.getCode() : -1));
    }

    /**
     * Wraps the bound platform type as a one-key JSON object, for example type 3 gives
     * {"thirdPlatformType":3}. Any exception while building it yields an empty string.
     */
    private String buildBindThirdPlatformJson(NdUserInfo userInfo) {
        try {
            JSONObject json = new JSONObject();
            json.put("thirdPlatformType", userInfo.getBindThirdPlatformType());
            return json.toString();
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Always reports SUCCESS with whatever open id the SDK returns, which may be empty or null.
     */
    private void getThirdPlatformOpenId(UnionCallback c) {
        c.callback(UnionStateCode.SUCCESS, NdOverseasSdk.getThirdPlatformOpenId());
    }

    /**
     * Logs in straight through a chosen third-party platform. platformId is read from gameParams,
     * and Bundle.getInt gives 0 when the key is missing. Result mapping: code 0 with a user gives
     * SUCCESS, -12 gives CANCEL, -15 is passed on as -11, and every other code gives
     * COMMON_FAILED.
     */
    @Override
    public void platformLogin(Context context, Bundle gameParams, final UnionCallback c) {
        int platformId = gameParams.getInt("platformId");
        LogUtils.d("SDKImpl platformLogin start");
        // Both login overloads refuse to run until initNdSdk has set initialized, and that can
        // happen only after the asynchronous emulator check in onConfigParsed has finished.
        if (!this.initialized) {
            c.callback(UnionStateCode.NO_INIT, null);
            return;
        }

        NdCallbackListener loginListener = new NdCallbackListener() {
            public void callback(int code, NdUserInfo data) {
                // The SDK result text is copied onto the caller's callback before any branch runs,
                // so getMessage on c is valid in every outcome.
                c.setMessage(getResult());
                LogUtils.d("SDKImpl NdOverseasSdk.login callback:" + code);
                if (code == 0 && data != null) {
                    if (data.isCacheLogin()) {
                        // A cache login restores the record persisted in SdkPreferences rather
                        // than rebuilding it from data. If nothing is persisted, userInfo keeps
                        // its earlier value, and that value is what the SUCCESS callback carries.
                        restoreCachedLogin(context);
                    } else {
                        updateUserInfo(data);
                    }
                    // The UnionUserInfo object itself is passed, not its JSON string as the
                    // user-center callbacks use.
                    c.callback(UnionStateCode.SUCCESS, userInfo);
                } else if (code == -12) {
                    c.callback(UnionStateCode.CANCEL, null);
                } else if (code == -15) {
                    c.callback(-11, null);
                } else {
                    c.callback(UnionStateCode.COMMON_FAILED, null);
                }
            }

            @Override
            public void callback(int code, Object data) {
                callback(code, (NdUserInfo) data);
            }
        };

        // The context is cast to Activity here, so it must be one. A ClassCastException is not
        // caught in this method.
        NdOverseasSdk.thirdLogin((Activity) context, Platform.getPlatform(platformId), loginListener);
    }

    /**
     * Reports success at once. The real SDK setup happens in initNdSdk, which onConfigParsed
     * triggers. The union device identifiers are handed to the SDK after the callback fires.
     */
    @Override
    protected void initChannel(Context context, JSONObject channelConfig, final UnionCallback c) {
        if (c != null) {
            c.callback(UnionStateCode.SUCCESS, null);
        }

        NdOverseasSdk.setUnionIdentifier(UnionRequest.getUnionDeviceId(), UnionRequest.getDeviceIdentifier());
    }

    /**
     * Passes the game's invitation code straight to the SDK.
     */
    @Override
    protected void onInvitationCode(String invitationCode) {
        NdOverseasSdk.setInvitationCode(invitationCode);
    }

    //绑定活动打点的附加参数: ActCode、ItemId、msg、code
    private String buildEventParams(Intent intent, String msg, int code) {
        JSONObject extra = new JSONObject();
        try {
            if (intent != null) {
                final String activityExtra = intent.getStringExtra("activityExtra");
                JSONObject jsonObject = null;
                if (!TextUtils.isEmpty(activityExtra)) {
                    jsonObject = new JSONObject(activityExtra);
                    extra.put("ActCode", jsonObject.optString("ActCode"));
                    extra.put("ItemId", jsonObject.optString("ItemId"));
                }
            }
            if (!TextUtils.isEmpty(msg)) {
                extra.put("msg", msg);
            }
            if (!(code == 0)) {
                extra.put("code", code);
            }
        } catch (Exception e) {

        }
        return extra.toString();
    }

    /**
     * Short form with no message and code 0, so the event carries only ActCode and ItemId.
     */
    private void logBindPhoneEvent(Context context, String sub, String desc, Intent intent) {
        logBindPhoneEvent(context, sub, desc, intent, null, 0);
    }

    /**
     * Logs under the "BIND_PHONE" event category. sub is the event code and desc its readable
     * label.
     */
    private void logBindPhoneEvent(Context context, String sub, String desc, Intent intent,
                                   String msg, int code) {
        AnalyHelper.customEvent(context, "BIND_PHONE", sub,
            desc, buildEventParams(intent, msg, code));
    }

    /**
     * Short form of the email event logger, with the same defaults as the phone version.
     */
    private void logBindEmailEvent(Context context, String sub, String desc, Intent intent) {
        logBindEmailEvent(context, sub, desc, intent, null, 0);
    }

    /**
     * Same as the phone logger but under the "BIND_EMAIL" category, so the two activity flows can
     * be told apart in analytics.
     */
    private void logBindEmailEvent(Context context, String sub, String desc,
                                   Intent intent, String msg, int code) {
        AnalyHelper.customEvent(context, "BIND_EMAIL", sub,
            desc, buildEventParams(intent, msg, code));

    }

    /**
     * Fetches activity detail from the server while a cancelable loading dialog is shown. The
     * dialog is dismissed in every outcome. A non-empty body with SUCCESS goes to
     * listener.onSuccess. Anything else is first reported as an "onException" message with the
     * code, result code, message and user id, then passed to onFailure as
     * GET_ACTIVITY_DETAIL_FAILED.
     */
    private void fetchActivityDetail(final Context context, final Intent intent, final SdkActionController listener) {
        // thirdPlatformType is sent as a string, and it is "0" unless an earlier step stored an
        // int extra, as bindThirdPlatform and dispatchExtraAction do.
        String thirdPlatformType = String.valueOf(intent.getIntExtra("thirdPlatformType", 0));
        String activityExtra = intent.getStringExtra("activityExtra");
        String ActCode = "";
        // If activityExtra is missing or not JSON, the exception is swallowed and the request is
        // still sent with an empty ActCode.
        try {
            JSONObject jsonObject = new JSONObject(activityExtra);
            ActCode = jsonObject.optString("ActCode");
        } catch (Exception e) {

        }
        final LoadingDialog loadingDialog = new LoadingDialog.Builder(context)
                .setCancelable(true)
                .setCancelOutside(true).create();
        loadingDialog.show();

        UnionRequest.getActivityDetail(context, this.userInfo, getAppId(),
            String.valueOf(getChargePlatform()), thirdPlatformType, ActCode, new UnionCallback<String>() {
                @Override
                public void callback(int code, String data) {
                    loadingDialog.dismiss();
                    if (code == UnionStateCode.SUCCESS && !TextUtils.isEmpty(data)) {
                        listener.onSuccess(data);
                    } else {

                        Bundle bundle = new Bundle();
                        // getResultCode and getMessage here belong to the request's own anonymous
                        // callback, so they describe this failed request and not any earlier state
                        // of the outer object.
                        bundle.putString("error", "获取活动详情"
                                + "\ncode:" + code
                                + "#resultCode:" + getResultCode()
                                + "#msg:" + getMessage());
                        bundle.putString("category", "");
                        UnionUserInfo userInfo = getUserInfo();
                        if (userInfo != null) {
                            bundle.putString("userId", userInfo.accountId);
                        }

                        // sendMessage is this channel's own method, and its null callback means
                        // the exception report has no reply.
                        sendMessage(context, "onException", bundle, null);

                        listener.onFailure(UnionStateCode.GET_ACTIVITY_DETAIL_FAILED, getMessage());
                    }
                }
            });
    }

    /**
     * Opens the phone-bind page in a browser through the "launchBrowserWithOneTimeToken" message.
     * Role, server and signature extras are copied as they are. The display flags default to full
     * screen, bottom menu and landscape on, and transparency off. Only the first terminal browser
     * event reaches callback: a page message, a close, or any code other than ND_BROWSER_OPEN.
     */
    private void open3rdBindActByOneTimeToken(final Context context, final Intent intent, final UnionCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("url", intent.getStringExtra("url"));

        bundle.putString("roleId", intent.getStringExtra("roleId"));
        bundle.putString("roleName", intent.getStringExtra("roleName"));
        bundle.putString("serverId", intent.getStringExtra("serverId"));
        bundle.putString("serverName", intent.getStringExtra("serverName"));
        bundle.putString("zoneId", intent.getStringExtra("zoneId"));
        bundle.putString("asAccountId", intent.getStringExtra("asAccountId"));
        bundle.putString("accountSign", intent.getStringExtra("accountSign"));
        bundle.putString("gameSign", intent.getStringExtra("gameSign"));
        bundle.putString("extra", intent.getStringExtra("extra"));
        bundle.putBoolean("isFullScreen", intent.getBooleanExtra("isFullScreen", true));
        bundle.putBoolean("isWithBottomMenu", intent.getBooleanExtra("isWithBottomMenu", true));
        bundle.putBoolean("isLandscape", intent.getBooleanExtra("isLandscape", true));
        bundle.putBoolean("isTransparent", intent.getBooleanExtra("isTransparent", false));

        // compareAndSet makes claiming the single outcome atomic, so two browser events arriving
        // together cannot both invoke the callback.
        final AtomicBoolean handled = new AtomicBoolean(false);

        UnionGameSDK.sendMessage(context, "launchBrowserWithOneTimeToken", bundle, new UnionCallback<String>() {

            @Override
            public void callback(int code, String data) {
                if (code == UnionStateCode.ND_BROWSER_MESSAGE) {
                    if (handled.compareAndSet(false, true)) {
                        // handled is already true at this point, so the ND_BROWSER_CLOSE that
                        // follows this close request is ignored instead of being reported as a
                        // cancel.
                        closeBrowser(context);
                        handleBindPhoneCallback(context, intent, data, callback);
                    }
                } else if (code == UnionStateCode.ND_BROWSER_CLOSE) {
                    if (handled.compareAndSet(false, true)) {
                        logBindPhoneEvent(context, "ndsdk_bind_phone_act_bind_cancel",
                            "手机绑定活动绑定取消", intent);
                        callback.callback(UnionStateCode.CANCEL, null);
                    }
                } else if (code != UnionStateCode.ND_BROWSER_OPEN) {
                    if (handled.compareAndSet(false, true)) {
                        logBindPhoneEvent(context, "ndsdk_bind_phone_act_bind_fail",
                            "手机绑定活动绑定失败", intent, data, code);
                        callback.callback(UnionStateCode.COMMON_FAILED, data);
                    }
                }

            }
        });
    }

    /**
     * Validates the extras, then stores platformCode as the int extra "thirdPlatformType" that
     * fetchActivityDetail reads. For example, "12" becomes 12, while "abc" ends with PARAM_INVALID
     * "platformCode invalid". Validation guarantees activityExtra is present, so
     * handleThirdPlatformInfo always takes its fetch-detail path from here.
     */
    private void bindThirdPlatform(Context context, Intent intent, UnionCallback c) {
        String validateResult = checkThirdPlatformParams(intent);
        if (!TextUtils.isEmpty(validateResult)) {
            c.callback(UnionStateCode.PARAM_INVALID, validateResult);
            return;
        }
        try {
            // Integer.parseInt throws on a non-numeric platformCode, and that exception is turned
            // into a PARAM_INVALID result below.
            intent.putExtra("thirdPlatformType", Integer.parseInt(intent.getStringExtra("platformCode")));
        } catch (Exception e) {
            c.callback(UnionStateCode.PARAM_INVALID, "platformCode invalid");
            return;
        }
        handleThirdPlatformInfo(context, intent, null, null, c);
    }

    /**
     * Routes every activity-related action after validation. verifyReceipt and signature are
     * non-null only when dispatchExtraAction calls back in after a bind dialog result with code
     * 105. Without activityExtra, the plain third-platform info page opens directly, the bind
     * dialog reports a simple bind success, and the three activity actions fail as PARAM_INVALID.
     */
    private void handleThirdPlatformInfo(final Context context, final Intent intent,
                                         final String verifyReceipt,
                                         final String signature, final UnionCallback callback) {
        String activityExtra = intent.getStringExtra("activityExtra");
        if (TextUtils.isEmpty(activityExtra)) {
            String action = intent.getAction();
            if ("OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                dispatchExtraAction(context, intent, callback);
                return;
            } else if ("OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action)) {
                NdToast.showToast(context, R.string.nd_uin_bind_success);
                callback.callback(UnionStateCode.BIND_PLATFORM_SUCCESS, signature);
                return;
            } else if ("OPEN_BIND_EMAIL_ACT".equals(action)) {
                callback.callback(UnionStateCode.PARAM_INVALID, "activityExtra required");
                return;
            } else if ("OPEN_BIND_PHONE_ACT".equals(action)) {
                callback.callback(UnionStateCode.PARAM_INVALID, "activityExtra required");
                return;
            } else if ("BIND_THIRD_PLATFORM_ACT".equals(action)) {
                callback.callback(UnionStateCode.PARAM_INVALID, "activityExtra required");
                return;
            }
            // Any other action without activityExtra returns here without invoking the callback at
            // all.
            return;
        }

        // Built per call so the success and failure handlers can close over this call's intent,
        // receipt and signature.
        SdkActionController listener = new SdkActionController() {
            @Override
            public void onSuccess(String data) {

                final String action = intent.getAction();
                if ("OPEN_BIND_EMAIL_ACT".equals(action)) {
                    logBindEmailEvent(context,
                        "ndsdk_bind_email_act_get_activity_detail_success",
                        "邮箱绑定活动获取活动详情成功", intent);
                } else if ("OPEN_BIND_PHONE_ACT".equals(action)) {
                    logBindPhoneEvent(context,
                        "ndsdk_bind_phone_act_get_activity_detail_success",
                        "手机绑定活动获取活动详情成功", intent);
                }
                // These three actions pass the fetched detail on as the "activityDetail" extra and
                // hand the same intent to the SDK.
                if ("OPEN_THIRD_PLATFORM_INFO".equals(action) || "OPEN_BIND_EMAIL_ACT".equals(action)
                        || "BIND_THIRD_PLATFORM_ACT".equals(action)) {
                    intent.putExtra("activityDetail", data);
                    dispatchExtraAction(context, intent, callback);
                } else if ("OPEN_BIND_PHONE_ACT".equals(action)) {
                    intent.putExtra("activityDetail", data);
                    // The phone action runs in a browser with a one-time token instead of through
                    // the SDK's own UI.
                    open3rdBindActByOneTimeToken(context, intent, callback);
                } else if ("OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action)) {
                    // A reward order is created only when the bind produced a receipt and the
                    // activity is open for this user. Otherwise this is reported as a plain bind
                    // success carrying the SDK's raw result as data.
                    if (!TextUtils.isEmpty(verifyReceipt) && isActivityAvailable(data)) {
                        createActivityOrder(context, intent, verifyReceipt, callback);
                    } else {
                        NdToast.showToast(context, R.string.nd_uin_bind_success);
                        callback.callback(UnionStateCode.BIND_PLATFORM_SUCCESS, signature);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {

                final String action = intent.getAction();
                if ("OPEN_BIND_EMAIL_ACT".equals(action)) {
                    logBindEmailEvent(context,
                        "ndsdk_bind_email_act_get_activity_detail_fail",
                        "邮箱绑定活动获取活动详情失败", intent, msg,
                        errorCode);
                } else if ("OPEN_BIND_PHONE_ACT".equals(action)) {
                    logBindPhoneEvent(context,
                        "ndsdk_bind_phone_act_get_activity_detail_fail",
                        "手机绑定活动获取活动详情失败", intent, msg,
                        errorCode);
                }
                // The server's message is shown when it has one. Otherwise a generic string
                // resource is shown.
                if (TextUtils.isEmpty(msg)) {
                    NdToast.showToast(context, R.string.nd_uin_get_activity_detail_faild);
                } else {
                    NdToast.showToast(context, msg);
                }
                callback.callback(UnionStateCode.GET_ACTIVITY_DETAIL_FAILED, "");
            }
        };
        fetchActivityDetail(context, intent, listener);
    }

    /**
     * Decides whether a reward can be claimed. Both activitystatus and userActivityStatus must be
     * 1, and "now" must lie strictly between startTime and endTime. "Now" is the server's
     * systemCurrentTime when non-zero, else the device clock. Example: start 1000, end 5000,
     * server time 3000 gives true. A server time of exactly 5000 gives false. A missing endTime
     * defaults to 0 and so always gives false, as does JSON that cannot be parsed.
     */
    private boolean isActivityAvailable(String jsonString) {
        boolean available = false;
        try {
            JSONObject json = new JSONObject(jsonString);
            int activitystatus = json.optInt("activitystatus", 0);
            long startTime = json.optLong("startTime", 0);
            long endTime = json.optLong("endTime", 0);
            int userActivityStatus = json.optInt("userActivityStatus", 0);
            long systemCurrentTime = json.optLong("systemCurrentTime", 0);
            if (activitystatus == 1) {
                long realnowtime = systemCurrentTime != 0 ? systemCurrentTime : System.currentTimeMillis();
                if (realnowtime > startTime && realnowtime < endTime && userActivityStatus == 1) {
                    available = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return available;
    }

    /**
     * Copies every pay-config switch onto NdAppInfo, using the defaults shown, then calls
     * NdOverseasSdk.init and stores its result in initialized. "ndAppId" and "ndAppKey" are
     * required: getString throws when either is missing, and a non-numeric ndAppId fails parseInt.
     * Any exception is caught and turns into a false return without touching initialized.
     */
    private boolean initNdSdk(Context appContext, JSONObject payConfig, boolean isConfirmEmu, boolean isEmu) {
        try {
            NdAppInfo appInfo = new NdAppInfo();
            this.ndAppId = payConfig.getString("ndAppId");
            appInfo.setAppId(Integer.parseInt(ndAppId));
            appInfo.setAppKey(payConfig.getString("ndAppKey"));
            // debug, mdShadow and useOkHttp are not declared in this class, so their values come
            // from the inherited channel state.
            appInfo.setDebug(debug);
            appInfo.setShowThirdLogin(payConfig.optBoolean("showThirdLogin", true));
            appInfo.setShowBindEmailAlert(payConfig.optBoolean("showBindAlert", false));
            boolean showGuestLogin = payConfig.optBoolean("showGuestLogin", false);
            // Guest login is forced off only when the emulator check was confirmed and returned
            // isEmu true. In every other case the "showGuestLogin" config value is used.
            if (isConfirmEmu) {
                if (isEmu) {
                    appInfo.setShowGuestLogin(false);
                } else {
                    appInfo.setShowGuestLogin(showGuestLogin);
                }
            } else {
                appInfo.setShowGuestLogin(showGuestLogin);
            }
            appInfo.setDefaultGuestLogin(payConfig.optBoolean("defaultGuestLogin", false));
            appInfo.setShowFastLoginList(payConfig.optBoolean("showFastLoginList", false));
            appInfo.setShowFastLogin(payConfig.optBoolean("showFastLogin", true));
            // The int is used as an index into MainLoginType.values(). A value outside the enum's
            // range throws, and the outer catch then makes initialization return false.
            appInfo.setMainLoginType(MainLoginType.values()[payConfig.optInt("mainLoginType", 0)]);
            appInfo.setShowOfficialLogo(payConfig.optBoolean("showOfficialLogo", true));
            appInfo.setShowPrivacyAgree(payConfig.optBoolean("showPrivacyAgree", true));//隐私政策协议
            appInfo.setShowLoginCloseIcon(payConfig.optBoolean("showLoginCloseIcon", false));

            String theme = payConfig.optString("theme", "");
            if (!TextUtils.isEmpty(theme)) {
                appInfo.setTheme(theme);
            }
            appInfo.setLite(payConfig.optBoolean("lite", false));
            appInfo.setShowConfirmBeforeBind(payConfig.optBoolean("showConfirmBeforeBind", true));
            appInfo.setShowNonGuestBindDialog(payConfig.optBoolean("showNonGuestBindDialog", true));
            appInfo.setShowScreenshot(payConfig.optBoolean("showScreenshot", false));
            appInfo.setShowGuestPayConfirmDialog(payConfig.optBoolean("showGuestPayConfirmDialog", true));
            appInfo.setShowLoginInfoInUserCenter(payConfig.optBoolean("showLoginInfoInUserCenter", true));

            //设置忘记密码url.
            if (!TextUtils.isEmpty(payConfig.optString("forget_pwd_url", ""))) {
                appInfo.setForgetPwdUrl(payConfig.optString("forget_pwd_url", ""));
            }
            appInfo.setShowPaymentChannel(payConfig.optBoolean("showPaymentChannel", false));
            appInfo.setUserNewGuestLogin(payConfig.optBoolean("userNewGuestLogin", false));
            appInfo.setShouldSaveFBPhotoPic(payConfig.optBoolean("shouldSaveFBPhotoPic", false));
            appInfo.setPreGetPlatformInfo(payConfig.optBoolean("preGetPlatformInfo", true));

            appInfo.setShowThirdLoginItems(payConfig.optBoolean("showThirdLoginItems", false));
            appInfo.setShowGamePrivacyPolicy(payConfig.optBoolean("showGamePrivacyPolicy", false));
            appInfo.setShowGameEndUserAgree(payConfig.optBoolean("showGameEndUserAgree", false));

            appInfo.setShow99AccountAgree(payConfig.optBoolean("show99AccountAgree", true));
            appInfo.setGamePrivacyPolicyUrl(payConfig.optString("gamePrivacyPolicyUrl", ""));
            appInfo.setGameEndUserAgreeUrl(payConfig.optString("gameEndUserAgreeUrl", ""));
            appInfo.setUseNewEmailBind(payConfig.optBoolean("useNewEmailBind", false));
            appInfo.setPayChannel(payConfig.optString("payChannel", ""));
            appInfo.setSamsungPayMode(payConfig.optInt("samsungPayMode", 0));

            appInfo.setMdShadow(mdShadow);
            appInfo.setOkHttp(useOkHttp);

            appInfo.setShowFindAccount(payConfig.optBoolean("showFindAccount", true));

            // Values of zero or below fall back to 50. For example, -1 becomes 50 and 80 stays 80.
            int fbPhotoWidth = payConfig.optInt("thirdFbPhotoWidth", 50);
            if (fbPhotoWidth <= 0)
                fbPhotoWidth = 50;
            int fbPhotoHeight = payConfig.optInt("thirdFbPhotoHeight", 50);
            if (fbPhotoHeight <= 0)
                fbPhotoHeight = 50;
            appInfo.setThirdFbPhotoWidth(fbPhotoWidth);
            appInfo.setThirdFbPhotoHeight(fbPhotoHeight);

            boolean showBindThirdGift = payConfig.optBoolean("showBindThirdGift", false);
            // The gift drawable is looked up by name, and getIdentifier returns 0 when it is
            // missing. The RuntimeException thrown then is caught by the outer catch, so
            // initialization returns false instead of crashing the app.
            if (showBindThirdGift) {
                int drawRes = appContext.getResources().getIdentifier("nd_bind_third_item_gift",
                        "drawable", appContext.getPackageName());
                if (drawRes <= 0) {
                    throw new RuntimeException("drawable-xxxhdpi目录中缺少nd_bind_third_item_gift.png图片，请检查。");
                }
                appInfo.setBindPlatformGiftRes(drawRes);
            }
            //处理项目组自定义文案.
            Map<String, String[][]> map = parseCustomerTextMap(payConfig.optJSONArray("customerText"));
            if (map != null) {
                appInfo.setCustomerTextMap(map);
            }

            String api_host = payConfig.optString("nd_sdk_api_host", "");
            String api_host_inner = payConfig.optString("nd_sdk_api_host_inner", "");

            // Each host is overridden only when non-empty, so blank config values keep the SDK's
            // built-in hosts.
            if (!TextUtils.isEmpty(api_host)) {
                appInfo.setApiHost(api_host);
            }
            if (!TextUtils.isEmpty(api_host_inner)) {
                appInfo.setApiHostInner(api_host_inner);
            }

            // Uses either every default platform or an explicit list of codes. Negative,
            // non-integer and unknown codes are skipped one by one. For example, [1,-1,"x"] keeps
            // at most the platform for code 1. An empty result leaves the SDK default untouched.
            if (payConfig.optBoolean("isAllDefaultThird", false)) {
                appInfo.setAllDefaultThirdLoginList();
            } else {
                List<Platform> defaultThirdList = new ArrayList<Platform>();
                JSONArray defaultArray = payConfig.optJSONArray("default_third_list");
                if (defaultArray != null && defaultArray.length() > 0) {
                    int thirdPlatformCode = -1;
                    Platform thirdPlatform = null;
                    for (int i = 0; i < defaultArray.length(); i++) {
                        try {
                            thirdPlatformCode = defaultArray.getInt(i);
                            if (thirdPlatformCode > -1) {
                                thirdPlatform = Platform.getPlatform(thirdPlatformCode);
                                if (thirdPlatform != null) {
                                    defaultThirdList.add(thirdPlatform);
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.w("default_third_list Format is error");
                        }
                    }
                }
                if (!defaultThirdList.isEmpty()) {
                    appInfo.setDefaultThirdLoginList(defaultThirdList);
                }
            }

            appInfo.setFbLoginWithPermissions(payConfig.optString("fbLoginWithPermissions", ""));

            appInfo.setShowCancellationInUs(payConfig.optBoolean("showCancellationInUs", false));

            appInfo.setShowUnBindInUs(payConfig.optBoolean("showUnBindInUs", false));
            appInfo.setCloseLoginLoading(payConfig.optBoolean("closeLoginLoading", false));
            appInfo.setSupportTokenLogin(payConfig.optBoolean("isSupportTokenLogin", false));

            appInfo.setUseSDKPaymentNew(payConfig.optBoolean("usePaymentNew", false));
            // Also kept in a field because switchAccount reads it long after initialization.
            hideNdLoginUi = payConfig.optBoolean("hideNdLoginUi", false);
            appInfo.setHideNdLoginUI(hideNdLoginUi);
            appInfo.setShowAccountLogin(payConfig.optBoolean("showAccountLogin", true));
            appInfo.setUseGameIconForGoods(payConfig.optBoolean("useGameIconForGoods", true));
            appInfo.setShowUserCenterChangeAccount(payConfig.optBoolean("showUserCenterChangeAccount", true));
            appInfo.setIsCopU3dXMTChannel(payConfig.optBoolean("isCopU3dXMTChannel", false));
            // This is the only place initialized is set. Both login overloads depend on it.
            this.initialized = NdOverseasSdk.init(appContext, appInfo);
            return initialized;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Turns the "customerText" array into a map from layout name to id/text pairs. For example,
     * [{"layoutName":"login","values":[{"id":"t1","text":"Hi"}]}] gives "login" -> [["t1","Hi"]].
     * A null array gives an empty map, and a repeated layoutName keeps its last entry. An entry
     * without "values" or with a non-object item throws, and the whole result becomes null.
     */
    private Map<String, String[][]> parseCustomerTextMap(JSONArray array) {
        try {
            Map<String, String[][]> result = new HashMap<String, String[][]>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject entry = array.getJSONObject(i);
                    String key = entry.optString("layoutName");
                    JSONArray jsonValues = entry.optJSONArray("values");

                    String[][] value = new String[jsonValues.length()][2];
                    for (int j = 0; j < jsonValues.length(); j++) {
                        JSONObject item = jsonValues.optJSONObject(j);
                        value[j][0] = item.optString("id");
                        value[j][1] = item.optString("text");
                    }
                    result.put(key, value);
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lifecycle callbacks are forwarded to NdOverseasSdk one for one. Only onConfigurationChanged
     * and onResume also call the superclass first.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        NdOverseasSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        super.onConfigurationChanged(activity, newConfig);
        NdOverseasSdk.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onDestroy(Activity activity) {
        NdOverseasSdk.onDestroy(activity);
    }

    @Override
    public void onPause(Activity activity) {
        NdOverseasSdk.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        NdOverseasSdk.onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        NdOverseasSdk.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        NdOverseasSdk.onStop(activity);
    }

    /**
     * Stores the context and charge app id, and registers the SDK's global event listener before
     * initialization so no early event is missed. It then sends the uni app id and initializes the
     * SDK, either directly or after an asynchronous emulator check. Exceptions are printed and
     * swallowed, so a failure here leaves initialized false and every later login reports NO_INIT.
     */
    @Override
    protected void onConfigParsed(final Context context, JSONObject payConfig) {
        try {
            this.appContext = context;
            // optString yields an empty string when the key is missing. getAppId falls back to
            // this value for users who are not on this channel.
            this.chargeAppId = payConfig.optString("ndAppId");
            NdOverseasSdk.setSdkCallbackListener(new SdkCallbackListener() {

                @Override
                public void logOnLoginFail(int sku, String platformName, String message, String extra) {
                    AnalyHelper.logOnLoginFail(context, -2, sku, platformName, message, extra);
                }

                @Override
                public void logOnLoginCancel(String platformName, String extra) {
                    AnalyHelper.logOnLoginCancel(context, platformName, extra, "");
                }

                @Override
                public void onRegister() {
                    // The game is notified first. The registration analytics event then carries
                    // the SDK user's JSON, or an empty string when there is none.
                    if (unionCallback != null) {
                        unionCallback.callback(UnionCallBackCode.REGISTER_CODE, null);
                    }
                    NdUserInfo ndUserInfo = NdOverseasSdk.getUserInfo();
                    String userInfo = "";
                    if (ndUserInfo != null && ndUserInfo.toJson() != null) {
                        userInfo = ndUserInfo.toJson().toString();
                    }
                    AnalyHelper.logOnRegisterSuccess(context, userInfo);
                }

                @Override
                public void onLoginCancel() {
                    // The user is cleared and the SDK session ended before the game hears of the
                    // cancel. appContext must be an Activity for this cast to succeed.
                    userInfo = null;
                    NdOverseasSdk.logout((Activity) appContext);
                    if (unionCallback != null) {
                        unionCallback.callback(UnionCallBackCode.ON_LOGIN_CANCEL, null);
                    }
                }

                @Override
                public void onSwitch(NdUserInfo info) {
                    // The switched account is recorded only when a game listener is set. Without
                    // one, userInfo keeps the previous account.
                    if (unionCallback != null) {
                        updateUserInfo(info);
                        unionCallback.callback(UnionCallBackCode.SWITCH_USER_CODE, updateUserInfoAndGetJson(info));
                    }
                }

                @Override
                public void onLogout() {
                    // The game is notified while userInfo still holds the old account. The
                    // in-memory record and the persisted copy are cleared afterwards.
                    if (unionCallback != null) {
                        unionCallback.callback(UnionCallBackCode.ON_LOGOUT, null);
                    }
                    userInfo = null;
                    SdkPreferences.setUnionUserInfo(context, null);
                }

                @Override
                public void onSessionInvalid() {
                    if (unionCallback != null) {
                        unionCallback.callback(UnionCallBackCode.ON_SESSION_INVALID, null);
                    }
                    // Besides notifying the game, a "union_session_invalid" analytics event is
                    // sent.
                    reportSessionInvalid();
                }

                @Override
                public void onSessionIdRefresh(boolean isSuccess) {
                    LogUtils.d("onSessionIdRefreshSuccess verifyUnionToken start...");
                    // Only a failed refresh acts here: it goes through notifyLogout. A successful
                    // refresh needs no action.
                    if (!isSuccess) {
                        notifyLogout();
                    }
                }

                @Override
                public synchronized void onUploadLogRequestTime(final String httpUrl) {
                    boolean needUpload = logUploadPending && uploadTraceroute;
                    logUploadPending = false;
                    if (needUpload) {
                        String url = null;
                        try {
                            // Only the host name is traced. A malformed URL prints its stack trace
                            // and leaves url null, so nothing is sent.
                            url = new URL(httpUrl).getHost();
                        } catch (MalformedURLException e1) {
                            e1.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(url)) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isLimit", false);
                            bundle.putString("url", url);
                            // The trace is sent without the limit flag and with a pinMax of 10.
                            bundle.putInt("pinMax", 10);
                            UnionGameSDK.sendMessage(context, "tracerRoute", bundle, new UnionCallback<String>() {
                                @Override
                                public void callback(int code, String data) {
                                    if (code == UnionStateCode.SUCCESS) {
                                        String info = null;
                                        try {
                                            // Only a non-empty "traceroute_info" value from a
                                            // successful trace is logged. A body that cannot be
                                            // parsed leaves info null and is skipped.
                                            info = new JSONObject(data).optString("traceroute_info");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (!TextUtils.isEmpty(info)) {
                                            JSONObject extra = new JSONObject();
                                            try {
                                                extra.put("traceroute_info", info);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            Bundle bundle = new Bundle();
                                            bundle.putString("category", "网络请求");
                                            bundle.putString("eventCode", "union_sdk_traceroute");
                                            bundle.putString("eventName", "请求网络节点跟踪");
                                            bundle.putString("extra", extra.toString());

                                            // The trace is reported as an "onLogEvent" message
                                            // with no reply callback.
                                            UnionGameSDK.sendMessage(context, "onLogEvent", bundle, null);

                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            });
            sendUniAppId(context);
            // The emulator check runs only when "isCloseGuestWithEmu" is set and the analytics
            // component is present. Otherwise initialization is told the check was not confirmed,
            // so guest login follows the config.
            boolean isConfirmCheckEmu = payConfig.optBoolean("isCloseGuestWithEmu", false);
            boolean hasAnalyticsComponent = ComponentManager.getInstance()
                    .checkComponent("com.nd.union.component.ndanalytics.NdAnalyticsComponent");
            if (isConfirmCheckEmu && hasAnalyticsComponent) {
                UnionGameSDK.sendMessage(context, "checkEmulator", null, new UnionCallback<Boolean>() {
                    @Override
                    public void callback(int code, Boolean data) {
                        boolean isEmu = false;
                        // A failed check counts as not an emulator. data is unboxed only on
                        // SUCCESS.
                        if (code == UnionStateCode.SUCCESS) {
                            isEmu = data;
                        }
                        // Initialization runs inside this asynchronous callback, so initialized
                        // stays false until the check answers.
                        initNdSdk(context, payConfig, true, isEmu);
                    }
                });
            } else {
                initNdSdk(context, payConfig, false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the uni app id to the SDK as a "SET_UNIAPPID" extra action, without a result
     * callback.
     */
    private void sendUniAppId(Context context) {
        Intent intent = new Intent();
        intent.setAction("SET_UNIAPPID");
        intent.putExtra("uniAppId", getUniAppId());
        NdOverseasSdk.extraAction(context, intent, null);
    }


    /**
     * Standard login entry. It uses the same result mapping as the platform overload, including
     * restoring a cached login for cache-login users.
     */
    @Override
    public void platformLogin(Context context, UnionCallback c) {
        LogUtils.d("SDKImpl platformLogin start");
        if (!this.initialized) {
            c.callback(UnionStateCode.NO_INIT, null);
            return;
        }

        NdCallbackListener loginListener = new NdCallbackListener() {
            public void callback(int code, NdUserInfo data) {
                c.setMessage(getResult());
                LogUtils.d("SDKImpl NdOverseasSdk.login callback:" + code);
                if (code == 0 && data != null) {
                    if (data.isCacheLogin()) {
                        restoreCachedLogin(context);
                    } else {
                        updateUserInfo(data);
                    }
                    c.callback(UnionStateCode.SUCCESS, userInfo);
                } else if (code == -12) {
                    c.callback(UnionStateCode.CANCEL, null);
                } else if (code == -15) {
                    c.callback(-11, null);
                } else {
                    c.callback(UnionStateCode.COMMON_FAILED, null);
                }
            }

            @Override
            public void callback(int code, Object data) {
                callback(code, (NdUserInfo) data);
            }
        };

        // Silent free login is tried only on the V3 API and only when a persisted union user
        // record still parses. Otherwise the normal login UI opens.
        if (UnionRequest.isV3Api() && UnionUserInfo.parse(SdkPreferences.getUnionUserInfo(context)) != null) {
            NdOverseasSdk.freeLogin((Activity) context, loginListener);
        } else {
            NdOverseasSdk.login((Activity) context, loginListener);
        }
    }

    /**
     * Copies the union pay info into an NdPayInfo and starts the SDK payment. price, amount and
     * count are narrowed to int by the casts, and the original price is set to the same value as
     * the price. checkPayInfo keeps price and count below Integer.MAX_VALUE unless a productList
     * is supplied.
     */
    @Override
    public void platformPay(Context context, UnionPayInfo chargeInfo, final UnionOrderInfo orderInfo, final UnionCallback callback) {
        NdPayInfo payInfo = new NdPayInfo();

        payInfo.setProductId(chargeInfo.productId);
        payInfo.setCurrency(chargeInfo.currency);
        payInfo.setProductPrice((int) chargeInfo.price);
        payInfo.setProductAmount((int) chargeInfo.amount);
        payInfo.setProductOrginalPrice((int) chargeInfo.price);
        payInfo.setProductCount((int) chargeInfo.count);
        payInfo.setCooOrderSerial(orderInfo.orderId);
        payInfo.setPayDescription(chargeInfo.description);
        payInfo.setRegion(chargeInfo.region);
        payInfo.setProductName(chargeInfo.productName);
        payInfo.setServerId(chargeInfo.serverId);
        payInfo.setRoleId(chargeInfo.roleId);
        payInfo.setNotifyUrl(orderInfo.payNotifyUrl);
        payInfo.setCustomData(chargeInfo.extra);
        payInfo.setProductList(chargeInfo.productList);

        // If the union user's accountId is set and differs from the SDK's current uin, including
        // when the SDK has no user, a toast is shown and the method returns before paying, without
        // invoking callback.
        UnionUserInfo unionUser = getUserInfo();
        NdUserInfo ndUser = NdOverseasSdk.getUserInfo();
        String uin = ndUser != null ? ndUser.getUin() : null;
        if (unionUser != null) {
            String accountId = unionUser.accountId;
            if (accountId != null && !accountId.equals(uin)) {
                NdToast.showToast(context, R.string.nd_union_error_account_id_incorrect);
                return;
            }
        }

        NdOverseasSdk.pay((Activity) context, payInfo, new PayCallBack() {

            @Override
            public void onComplete(ChargeInfo chargeInfo, PayState state, int requestCode, String message) {
                // channelErrorCode starts as requestCode in string form and is replaced by
                // ChargeInfo's own code when that is non-empty. For example, requestCode 3 with
                // channel code "E42" reports channelErrorCode "E42" and unionErrorCode 3. The
                // channel name falls back to the component name.
                String channelErrorCode = String.valueOf(requestCode);
                String channelName = "";
                if (chargeInfo != null) {
                    channelName = chargeInfo.getChannel();
                    if (TextUtils.isEmpty(channelName)) {
                        channelName = chargeInfo.getComponent();
                    }
                    if (!TextUtils.isEmpty(chargeInfo.getChannelErrorCode())) {
                        channelErrorCode = chargeInfo.getChannelErrorCode();
                    }
                }
                JSONObject jo = new JSONObject();
                try {
                    jo.put("orderId", orderInfo.orderId);
                    jo.put("channelErrorCode", channelErrorCode);
                    jo.put("unionErrorCode", requestCode);
                    jo.put("payChannelName", channelName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.setMessage(message);
                // Success maps to SUCCESS, while Cancel and Logout both map to CANCEL. Every other
                // state is COMMON_FAILED with requestCode stored as the result code. All of them
                // carry the same JSON summary.
                switch (state) {
                    case Success:
                        callback.callback(UnionStateCode.SUCCESS, jo.toString());
                        break;
                    case Cancel:
                        callback.callback(UnionStateCode.CANCEL, jo.toString());
                        break;
                    case Logout:
                        callback.callback(UnionStateCode.CANCEL, jo.toString());
                        break;
                    default:
                        callback.setMessage(message);
                        callback.setResultCode(requestCode);
                        callback.callback(UnionStateCode.COMMON_FAILED, jo.toString());
                        break;
                }
            }
        });
    }


    /**
     * synchronized and clears userInfo first. With no SDK user, the switch UI opens at once.
     * Otherwise a loading dialog covers the SDK logout, and whatever code the logout returns, the
     * game's listener gets ON_LOGOUT before the switch UI opens. When hideNdLoginUi is true,
     * callback is never invoked on either path.
     */
    @Override
    public synchronized void switchAccount(final Context context, final UnionCallback callback) {
        this.userInfo = null;
        NdUserInfo userInfo = NdOverseasSdk.getUserInfo();
        if (userInfo == null) {
            if (!hideNdLoginUi)
                callSwitchAccount(context, callback);
        } else {
            Activity activity = (Activity) context;
            DialogManager.showLoadingDialog(activity);
            NdOverseasSdk.logout(activity, new NdCallbackListener() {

                @Override
                public void callback(int code, Object data) {
                    DialogManager.hideLoadingDialog();
                    if (unionCallback != null) {
                        unionCallback.callback(UnionCallBackCode.ON_LOGOUT, null);
                    }
                    if (!hideNdLoginUi)
                        callSwitchAccount(context, callback);
                }
            });
        }
    }

    /**
     * An AlertDialog that is still showing is closed first. Results map as in login, except that
     * every success rebuilds userInfo from data, because no cache-login case is checked here.
     */
    private void callSwitchAccount(final Context context, final UnionCallback callback) {
        BaseDialog baseDialog = com.nd.overseas.mvp.manager.DialogManager.getCurrent();
        if (baseDialog != null && baseDialog instanceof AlertDialog) {
            baseDialog.closeDialog();
        }
        NdOverseasSdk.switchAccount((Activity) context, new NdCallbackListener() {
            @Override
            public void callback(int code, Object data) {
                callback(code, (NdUserInfo) data);
            }

            public void callback(int code, NdUserInfo data) {
                if (code == 0 && data != null) {
                    updateUserInfo(data);
                    callback.callback(UnionStateCode.SUCCESS, userInfo);
                } else if (code == -12) {
                    callback.callback(UnionStateCode.CANCEL, null);
                } else if (code == -15) {
                    callback.callback(-11, null);
                } else {
                    callback.callback(UnionStateCode.COMMON_FAILED, null);
                }
            }
        });
    }

    /**
     * Nothing extra runs after a successful payment on this channel.
     */
    @Override
    protected void notifyPaySuccessExtraCallback(UnionPayInfo payInfo) {
        //Do nothing.
    }

    /**
     * The superclass gets the first chance at each action. Any action it does not claim is always
     * reported as handled (true): known names go to local handlers and the rest go straight to the
     * SDK. getAction must be non-null, because switching on a null String throws a
     * NullPointerException that is not caught here.
     */
    @Override
    public boolean extraAction(Context context, Intent intent, final UnionCallback c) {
        if (super.extraAction(context, intent, c)) {
            return true;
        }
        try {
            switch (intent.getAction()) {
                case "OPEN_USER_CENTER":
                    openUserCenter(context, intent, c);
                    break;
                case "OPEN_THIRD_PLATFORM_INFO":
                    handleThirdPlatformInfo(context, intent, null, null, c);
                    break;
                case "BIND_THIRD_PLATFORM_ACT":
                    bindThirdPlatform(context, intent, c);
                    break;
                case "OPEN_BIND_PHONE_ACT":
                    openBindPhone(context, intent, c);
                    break;
                case "OPEN_BIND_EMAIL_ACT":
                    openBindEmail(context, intent, c);
                    break;
                case "OPEN_WEB_TOKEN_DIALOG":
                    openWebTokenDialog(context, intent, c);
                    break;
                case "GET_THIRD_PLATFORM_TYPE":
                    getThirdPlatformType(c);
                    break;
                case "GET_THIRD_PLATFORM_OPEN_ID":
                    getThirdPlatformOpenId(c);
                    break;
                case "SET_UNION_CALLBACK_LISTENER":
                    setUnionCallback(context, c);
                    break;
                case "SHOW_CONFIRM_DIALOG":
                    showConfirmDialog(context, intent, c);
                    break;
                case "SET_PAY_SUCCESS_LISTENER":
                    setPaySuccessListener(context, intent, c);
                    break;
                case "GET_PRODUCT_DETAILS":
                    queryProductDetails(context, intent, c);
                    break;
                case "OPEN_ACCOUNT_CANCELLATION_V2":
                    openLogoutPage(context, intent, c);
                    break;
                // The token is cleared synchronously, and c is never invoked for this action.
                case "CLEAR_FREE_LOGIN_TOKEN":
                    NdOverseasSdk.clearFreeLoginToken(context);
                    break;
                case "OPEN_USER_CENTER_ACCOUNT_CANCELLATION":
                    openAccountCancellation(context, intent, c);
                    break;
                default:
                    dispatchExtraAction(context, intent, c);
            }
        } catch (ClassCastException e) {
            c.callback(UnionStateCode.SDK_INTERFACE_PARAM_INVALID, null);
        }


        return true;
    }

    /**
     * Re-shapes the SDK's product list into a JSON object keyed by product id. For example, one
     * product "p1" gives {"p1":{"localizedTitle":...,"localizedPrice":...}}. SUCCESS is reported
     * whatever the SDK's result code, with "{}" when the list is empty or null. A repeated id
     * keeps its last item, and an item that throws is skipped.
     */
    private void queryProductDetails(Context context, Intent intent, final UnionCallback callback) {
        dispatchExtraAction(context, intent, new UnionCallback<List<NdProductDetail>>() {

            @Override
            public void callback(int resultCode, List<NdProductDetail> data) {
                if (callback != null) {
                    JSONObject json = new JSONObject();
                    if (data != null && !data.isEmpty()) {
                        for (NdProductDetail item : data) {
                            try {
                                JSONObject jsonItem = new JSONObject();
                                jsonItem.put("localizedTitle", item.getTitle());
                                jsonItem.put("localizedDescription", item.getDescription());
                                jsonItem.put("localizedPrice", item.getPrice());
                                jsonItem.put("localizedCurrencyCode", item.getPriceCurrencyCode());
                                json.put(item.getProductId(), jsonItem);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    callback.callback(UnionStateCode.SUCCESS, json.toString());
                }
            }
        });
    }

    /**
     * Registers the SDK pay-result listener. Success becomes PAY_SUCCESS_CODE and a success
     * analytics entry. Any other code becomes PAY_FAIL_CODE with the inner callback's message and
     * codes copied over. A fail entry is logged for every code except -12. data is cast to String
     * for logging, so it must be a String or null.
     */
    private void setPaySuccessListener(final Context context, Intent intent, final UnionCallback callback) {
        Log.d("Pay", "doNdExtraAction");
        dispatchExtraAction(context, intent, new UnionCallback() {
            @Override
            public void callback(int resultCode, Object data) {
                Log.d("Pay", "doNdExtraAction->callback:code=" + resultCode);
                if (callback != null) {
                    String accountId = "";
                    if (getUserInfo() != null) {
                        accountId = getUserInfo().accountId;
                    }
                    if (resultCode == UnionStateCode.SUCCESS) {
                        callback.callback(UnionCallBackCode.PAY_SUCCESS_CODE, data);
                        AnalyHelper.logPayNotifySuccess(context, accountId, (String) data);
                    } else {
                        // this is the anonymous inner callback, so its own message and error codes
                        // are the ones copied to the game's callback.
                        callback.setMessage(this.getMessage());
                        callback.setErrorCode(this.getResultCode(), this.getUnionErrorCode());
                        callback.callback(UnionCallBackCode.PAY_FAIL_CODE, data);
                        if (-12 != resultCode) {
                            AnalyHelper.logPayNotifyFail(context, accountId, (String) data);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows an SDK confirm dialog through the generic extra action. Code 0 gives SUCCESS and any
     * other code gives CANCEL. A non-Activity context fails without showing anything.
     */
    private void showConfirmDialog(Context context, Intent intent, final UnionCallback c) {
        if (!(context instanceof Activity)) {
            c.callback(UnionStateCode.COMMON_FAILED, "context no instanceof Activity");
            return;
        }
        NdOverseasSdk.extraAction(context, intent, new NdCallbackListener() {
            public void callback(int code, String data) {
                if (code == 0) {
                    if (c != null) {
                        c.callback(UnionStateCode.SUCCESS, null);
                    }
                } else {
                    if (c != null) {
                        c.callback(UnionStateCode.CANCEL, null);
                    }
                }
            }

            @Override
            public void callback(int code, Object data) {
                callback(code, (String) data);
            }
        });
    }

    /**
     * Replaces any previous game listener. On success the callback is stored but not invoked,
     * because it is kept for the later global events.
     */
    private void setUnionCallback(Context context, UnionCallback c) {
        if (!(context instanceof Activity)) {
            c.callback(UnionStateCode.COMMON_FAILED, "context no instanceof Activity");
            return;
        }
        this.unionCallback = c;
    }

    /**
     * Reports SUCCESS to the caller whatever result code the live chat message returns.
     */
    private static void openLiveChat(Context context, Intent intent, final UnionCallback unionCallback) {
        LogUtils.d("showLiveChat");
        UnionGameSDK.sendMessage(context, "showLiveChat", null, new UnionCallback<Void>() {
            @Override
            public void callback(int code, Void data) {
                if (unionCallback != null) {
                    unionCallback.callback(UnionStateCode.SUCCESS, null);
                }
            }
        });
    }

    /**
     * Rewrites the caller's intent in place, giving it a new action and a gameParam with UrlType
     * "Logout", so the SDK opens its account-center page on the logout view.
     */
    private void openLogoutPage(Context context, Intent intent, UnionCallback c) {
        intent.setAction("OPEN_ACCOUNT_CENTER_PAGE");
        intent.putExtra("gameParam", "{\"UrlType\":\"Logout\"}");
        dispatchExtraAction(context, intent, c);
    }

    /**
     * Logs the open, checks the activity extras and the "url" extra, and then enters the
     * fetch-detail path that ends in the browser flow. Each validation failure is logged with its
     * reason before PARAM_INVALID is returned.
     */
    private void openBindPhone(final Context context, final Intent intent, final UnionCallback c) {
        logBindPhoneEvent(context, "ndsdk_bind_phone_act",
            "打开手机绑定活动", intent);
        String validateResult = checkUrlParams(intent);
        if (!TextUtils.isEmpty(validateResult)) {
            logBindPhoneEvent(context, "ndsdk_bind_phone_act_param_invalid",
                "手机绑定活动参数非法", intent, validateResult, 0);
            c.callback(UnionStateCode.PARAM_INVALID, validateResult);
            return;
        }
        handleThirdPlatformInfo(context, intent, null, null, c);
    }

    /**
     * Returns an empty string when everything is valid, or else the first failing reason, with the
     * activity checks run before the url check.
     */
    private String checkUrlParams(Intent intent) {
        String validateResult = checkActivityParams(intent);
        if (!TextUtils.isEmpty(validateResult)) {
            return validateResult;
        }
        if (TextUtils.isEmpty(intent.getStringExtra("url"))) {
            return "url required";
        }
        return "";
    }

    /**
     * Same contract as checkUrlParams, but the extra requirement is a non-empty "platformCode"
     * string.
     */
    private String checkThirdPlatformParams(Intent intent) {
        String validateResult = checkActivityParams(intent);
        if (!TextUtils.isEmpty(validateResult)) {
            return validateResult;
        }
        if (TextUtils.isEmpty(intent.getStringExtra("platformCode"))) {
            return "platformCode required";
        }
        return "";
    }

    /**
     * Checks in this order: activityExtra is present, parses as JSON, has a non-empty ActCode, and
     * payDataExt is present. For example, {"ItemId":"3"} returns "activityExtra.ActCode required".
     * Text that is not JSON returns "activityExtra invalid".
     */
    private String checkActivityParams(Intent intent) {
        String activityExtra = intent.getStringExtra("activityExtra");
        if (TextUtils.isEmpty(activityExtra)) {
            return "activityExtra required";
        }
        try {
            JSONObject jsonObject = new JSONObject(activityExtra);
            String ActCode = jsonObject.optString("ActCode");
            if (TextUtils.isEmpty(ActCode)) {
                return "activityExtra.ActCode required";
            }
        } catch (Exception e) {
            return "activityExtra invalid";
        }
        if (TextUtils.isEmpty(intent.getStringExtra("payDataExt"))) {
            return "payDataExt required";
        }
        return "";
    }

    /**
     * A user whose login source is "account" is stopped with a toast and CANCEL before the extras
     * are even validated. Everyone else goes through validation and the fetch-detail path, which
     * hands the email bind to the SDK.
     */
    private void openBindEmail(Context context, Intent intent, final UnionCallback c) {
        logBindEmailEvent(context, "ndsdk_bind_email_act",
            "打开邮箱绑定活动", intent);

        if (isAccountSourceLogin()) {
            logBindEmailEvent(context, "ndsdk_bind_email_act_account_intercept",
                    "邮箱绑定活动账号登录拦截", intent);
            NdToast.showToast(context, R.string.nd_uin_bind_email_act_account_source_intercept);
            c.callback(UnionStateCode.CANCEL, null);
            return;
        }
        String validateResult = checkActivityParams(intent);
        if (!TextUtils.isEmpty(validateResult)) {
            logBindEmailEvent(context, "ndsdk_bind_email_act_param_invalid",
                "邮箱绑定活动参数非法", intent, validateResult, 0);
            c.callback(UnionStateCode.PARAM_INVALID, validateResult);
            return;
        }

        handleThirdPlatformInfo(context, intent, null, null, c);
    }

    /**
     * Reads "source" from the stored moreUserInfo JSON, trimmed and compared without regard to
     * case, so " Account " counts. No user, empty info or info that cannot be parsed gives false.
     */
    private boolean isAccountSourceLogin() {
        boolean isAccountSource = false;
        UnionUserInfo unionUserInfo = getUserInfo();
        if (unionUserInfo != null && !TextUtils.isEmpty(unionUserInfo.moreUserInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(unionUserInfo.moreUserInfo);
                String source = jsonObject.optString("source", "").trim();
                isAccountSource = "account".equalsIgnoreCase(source);
            } catch (JSONException e) {
            }
        }
        return isAccountSource;
    }

    /**
     * Single bridge to NdOverseasSdk.extraAction. Results that carry an activity receipt are
     * peeled off first and lead to reward orders or a second handleThirdPlatformInfo pass.
     * Everything else falls through to the shared code-to-UnionStateCode table at the end. The
     * action is captured before the call because a branch below may change the intent's extras.
     */
    private void dispatchExtraAction(final Context context, final Intent intent, final UnionCallback c) {
        final String action = intent.getAction();
        NdOverseasSdk.extraAction(context, intent, new NdCallbackListener() {
            @Override
            public void callback(int resultCode, Object data) {
                // && binds tighter than ||, so the test reads: info page with code 103, or bind
                // dialog with code 105.
                if ("OPEN_THIRD_PLATFORM_INFO".equals(action) && resultCode == 103
                        || "OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action) && resultCode == 105) {
                    int thirdPlatformType = 0;
                    String verifyReceipt;
                    try {
                        // data is expected to be JSON with "thirdType" and an "ActivityReceipt"
                        // string that holds its own JSON. Any parse failure leaves verifyReceipt
                        // empty, while thirdPlatformType keeps whatever was read before the
                        // failure.
                        JSONObject json = new JSONObject(data.toString());
                        thirdPlatformType = json.optInt("thirdType", 0);
                        JSONObject receiptJson = new JSONObject(json.optString("ActivityReceipt"));
                        verifyReceipt = receiptJson.optString("ReceiptContent");
                    } catch (Exception e) {
                        verifyReceipt = "";
                    }
                    // For the bind dialog, the platform type is stored and handleThirdPlatformInfo
                    // runs again with the receipt and the raw result as signature, so the activity
                    // detail decides whether a reward is claimed. For the info page, only a
                    // present receipt leads to an order. Without one it falls through to the
                    // generic 103 handling.
                    if (!"OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                        intent.putExtra("thirdPlatformType", thirdPlatformType);
                        handleThirdPlatformInfo(context, intent, verifyReceipt,
                            data != null ? data.toString() : "", c);
                        return;
                    } else if (!TextUtils.isEmpty(verifyReceipt)) {
                        createActivityOrder(context, intent, verifyReceipt, c);
                        return;
                    }
                }
                if ("BIND_THIRD_PLATFORM_ACT".equals(action) && resultCode == 105) {
                    Log.d("ndsdk", "resultString=" + (data != null ? data.toString() : ""));
                    // A bind-activity result with code 105 leads to an order only if a receipt is
                    // found. Otherwise it falls through to the generic bind-success toast and
                    // callback.
                    String verifyReceipt = extractReceiptContent(data != null ? data.toString() : "");
                    if (!TextUtils.isEmpty(verifyReceipt)) {
                        createActivityOrder(context, intent, verifyReceipt, c);
                        return;
                    }
                }
                if ("OPEN_BIND_EMAIL_ACT".equals(action)) {
                    if (resultCode == 0) {
                        // The receipt is the result inside data (BindEmailActResult).
                        String resultString = SdkUtil.JsonStrToMap(String.valueOf(data), true).get("result");
                        Log.d("ndsdk", "resultString=" + resultString);
                        // If "result" is missing, resultString is null and extractReceiptContent
                        // returns an empty string.
                        String verifyReceipt = extractReceiptContent(resultString);
                        logBindEmailEvent(context, "ndsdk_bind_email_act_bind_success",
                            "邮箱绑定活动绑定成功", intent);
                        Log.d("ndsdk", "activityCredential=" + verifyReceipt);
                        // The success event is logged even when no receipt was found. In that case
                        // the flow continues to the generic table, which reports SUCCESS with the
                        // raw data.
                        if (!TextUtils.isEmpty(verifyReceipt)) {
                            createEmailBindOrder(context, intent, verifyReceipt, resultString, c);
                            return;
                        }
                    } else if (resultCode == -12) {
                        logBindEmailEvent(context, "ndsdk_bind_email_act_bind_cancel",
                            "邮箱绑定活动绑定取消", intent);
                    } else if (resultCode != 0) {
                        logBindEmailEvent(context, "ndsdk_bind_email_act_bind_fail",
                            "邮箱绑定活动绑定失败", intent,
                            data != null ? data.toString() : "", resultCode);
                    }

                }

                // Shared mapping: 0 gives SUCCESS, -12 CANCEL and 106 CONFIRM. 103, 104 and 105
                // show a toast and report the check, unbind and bind results. 111 is passed on as
                // 22, 113 opens live chat, and everything else is COMMON_FAILED.
                if (resultCode == 0) {
                    c.callback(UnionStateCode.SUCCESS, data);
                } else if (resultCode == -12) {
                    c.callback(UnionStateCode.CANCEL, data);
                } else if (resultCode == 106) {
                    c.callback(UnionStateCode.CONFIRM, data);
                } else if (resultCode == 103) {
                    NdToast.showToast(context, R.string.nd_uin_verify_success);
                    c.callback(UnionStateCode.PLATFORM_THIRD_PLATFORM_CHECK, data);
                } else if (resultCode == 104) {
                    NdToast.showToast(context, R.string.nd_uin_un_bind_success);
                    c.callback(UnionStateCode.PLATFORM_THIRD_PLATFORM_UN_BIND, data);
                } else if (resultCode == 105) {
                    NdToast.showToast(context, R.string.nd_uin_bind_success);
                    c.callback(UnionStateCode.BIND_PLATFORM_SUCCESS, data);
                } else if (resultCode == 111) {
                    c.callback(22, data);
                } else if (resultCode == 113) {
                    sendShowLiveChat(context, intent, c);
                } else {
                    c.callback(UnionStateCode.COMMON_FAILED, data);
                }
            }
        });
    }

    //优先取ActivityReceipt中的ReceiptContent，否则取顶层的ReceiptContent
    private String extractReceiptContent(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(data);
            String activityReceipt = json.optString("ActivityReceipt");
            String receiptContent;
            if (!TextUtils.isEmpty(activityReceipt)) {
                receiptContent = new JSONObject(activityReceipt).optString("ReceiptContent");
            } else {
                receiptContent = "";
            }
            return TextUtils.isEmpty(receiptContent) ? json.optString("ReceiptContent") : receiptContent;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Claims the activity reward on the server. A reward is confirmed only when the request
     * succeeds and the body's "code" equals V3_SUCCESS_CODE; that gives the WITH_AWARD variant and
     * a reward toast. Any other outcome is reported as "onException" and then the plain verify or
     * bind code. The data is always an empty string. For actions other than the three named,
     * callbackResult stays SUCCESS.
     */
    private void createActivityOrder(final Context context, final Intent intent,
                                     String verifyReceipt, final UnionCallback c) {
        UnionRequest.createActivityOrder(context, this.userInfo, intent, getAppId(),
            String.valueOf(getChargePlatform()), verifyReceipt,
            getPlatformSdkVersion(context), new UnionCallback<String>() {
                @Override
                public void callback(int code, String data) {
                    String errMsg = data;
                    int resultCode = 0;
                    final String action = intent.getAction();
                    int callbackResult = UnionStateCode.SUCCESS;
                    if (code == UnionStateCode.SUCCESS) {
                        try {
                            JSONObject jsonData = new JSONObject(data);
                            resultCode = jsonData.optInt("code", 0);
                            errMsg = jsonData.optString("msg", "");
                            if (resultCode == UnionStateCode.SdkError.V3_SUCCESS_CODE) {
                                if ("OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                                    NdToast.showToast(context, R.string.nd_uin_verify_success_with_reward);
                                    callbackResult = UnionStateCode.PLATFORM_THIRD_PLATFORM_CHECK_WITH_AWARD;
                                } else if ("OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action) ||
                                        "BIND_THIRD_PLATFORM_ACT".equals(action)) {
                                    NdToast.showToast(context, R.string.nd_uin_bind_success_with_reward);
                                    callbackResult = UnionStateCode.BIND_PLATFORM_SUCCESS_WITH_AWARD;
                                }
                                // The request callback's own message and error codes are copied
                                // onto the game's callback before it fires.
                                c.setMessage(getMessage());
                                c.setErrorCode(getResultCode(),
                                    getUnionErrorCode());
                                c.callback(callbackResult, "");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("error", "创建活动订单失败"
                            + "\ncode:" + code
                            + "#resultCode:" + resultCode
                            + "#msg:" + errMsg);
                    bundle.putString("category", "");
                    UnionUserInfo userInfo = getUserInfo();
                    if (userInfo != null) {
                        bundle.putString("userId", userInfo.accountId);
                    }

                    sendMessage(context, "onException", bundle, null);

                    // Order creation runs only after the SDK reported a verify (103) or bind (105)
                    // result, so a failed order still ends in the plain success code for that
                    // step.
                    if ("OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                        NdToast.showToast(context, R.string.nd_uin_verify_success);
                        callbackResult = UnionStateCode.PLATFORM_THIRD_PLATFORM_CHECK;
                    } else if ("OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action) ||
                            "BIND_THIRD_PLATFORM_ACT".equals(action)) {
                        NdToast.showToast(context, R.string.nd_uin_bind_success);
                        callbackResult = UnionStateCode.BIND_PLATFORM_SUCCESS;
                    }
                    c.callback(callbackResult, "");
                }
            });

    }

    /**
     * Channel messages are ignored on this channel.
     */
    @Override
    protected void handleMessage(String message) {
    }

    /**
     * Names the same config key that onConfigParsed reads into chargeAppId.
     */
    @Override
    public String getChargeAppIdKey() {
        return "ndAppId";
    }

    /**
     * Users on this channel's platform get ndAppId from config. No user, or a user from another
     * platform, gets chargeAppId. Both come from "ndAppId", but they are read at different times.
     */
    @Override
    public String getAppId() {
        UnionUserInfo unionUserInfo = getUserInfo();
        if (unionUserInfo == null || !isNdChannel(String.valueOf(unionUserInfo.platform))) {
            return chargeAppId;
        }
        return ndAppId;
    }

    /**
     * The superclass value wins when non-empty. Otherwise the fixed "hwndsdk" is used.
     */
    @Override
    public String getSubChannel() {
        final String subChannel = super.getSubChannel();
        if (!TextUtils.isEmpty(subChannel)) {
            return subChannel;
        }
        return "hwndsdk";
    }

    /**
     * The login transaction id always comes from the SDK, so each login and update reads it fresh.
     */
    @Override
    public String getLoginTransId() {
        return NdOverseasSdk.getLoginTransId();
    }

    /**
     * Two message names become dialog intents and go through extraAction. "show_confirm_dialog"
     * reaches showConfirmDialog, while "SHOW_ALERT_DIALOG" has no local case and goes straight to
     * the SDK. bundle must be non-null for these two messages. Other messages go to the
     * superclass.
     */
    @Override
    protected boolean interceptMessages(Context context, String message, Bundle bundle, UnionCallback callback) {
        if ("show_confirm_dialog".equals(message)) {
            Intent intent = new Intent("SHOW_CONFIRM_DIALOG");
            intent.putExtra("title", bundle.getString("title"));
            intent.putExtra("content", bundle.getString("content"));
            intent.putExtra("cancelText", bundle.getString("cancelText"));
            intent.putExtra("confirmText", bundle.getString("confirmText"));
            extraAction(context, intent, callback);
            return true;
        } else if ("show_alert_dialog".equals(message)) {
            Intent intent = new Intent("SHOW_ALERT_DIALOG");
            intent.putExtra("title", bundle.getString("title"));
            intent.putExtra("content", bundle.getString("content"));
            intent.putExtra("confirmText", bundle.getString("confirmText"));
            extraAction(context, intent, callback);
            return true;
        }
        return super.interceptMessages(context, message, bundle, callback);
    }

    /**
     * Customer service options, in order of preference: live chat, an external customer page
     * opened in a browser (the callback is not invoked on this path), or else the log upload and
     * the SDK web dialog.
     */
    private void openWebTokenDialog(Context context, Intent intent, UnionCallback c) {
        if (SdkConfig.shouldUseLiveChatForCustomerService()) {
            openLiveChat(context, intent, c);
            return;
        }
        String customerPage = SdkConfig.getCustomerPage();
        if (!TextUtils.isEmpty(customerPage)) {
            WebUtils.openBrowser(context, customerPage);
            return;
        }
        uploadLogAndOpenDialog(context, intent, c);
    }

    /**
     * With the OSS upload component present and a non-empty logPath, the log is uploaded first. A
     * non-empty URL is posted to c on the UI thread as RETURN_LOG_URL_FROM_OSS, and then the
     * dialog opens with that URL. c can therefore be invoked twice: once for the log URL and once
     * for the dialog result.
     */
    private void uploadLogAndOpenDialog(final Context context, final Intent intent, final UnionCallback c) {
        LogUtils.d("openWebTokenDialog...");
        if (!(context instanceof Activity)) {
            c.callback(UnionStateCode.COMMON_FAILED, "context no instanceof Activity");
            return;
        }
        boolean isExistOssUpload = ComponentManager.getInstance()
                .checkComponent("com.nd.union.component.oss.OssUploadComponent");
        LogUtils.d("openWebTokenDialog isExistOssUpload=" + isExistOssUpload);
        String logPath = intent.getStringExtra("logPath");
        if (isExistOssUpload && !TextUtils.isEmpty(logPath)) {
            DialogManager.showLoadingDialog((Activity) context);

            Bundle b = new Bundle();
            b.putString("logPath", logPath);
            b.putString("logSuffix", intent.getStringExtra("logSuffix"));
            UnionGameSDK.sendMessage(context, "uploadLogWithOss", b, new UnionCallback() {
                @Override
                public void callback(int code, Object data) {
                    callback(code, (String) data);
                }

                public void callback(int code, final String data) {
                    if (!TextUtils.isEmpty(data)) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (c != null) {
                                    c.callback(UnionStateCode.RETURN_LOG_URL_FROM_OSS, data);
                                }
                            }
                        });
                    }
                    // The dialog opens even when the upload returned no URL. In that case no
                    // sdkparam is added to the page URL.
                    DialogManager.hideLoadingDialog();
                    openWebTokenDialogWithUrl(context, intent, data, c);
                }
            });
        } else {
            openWebTokenDialogWithUrl(context, intent, "", c);
        }
    }

    /**
     * Appends the log parameter with the right separator. For example, "page" becomes
     * "page?sdkparam=..." and "page?a=1" becomes "page?a=1&sdkparam=...". The URL is left
     * unchanged when either part is empty. Code 0 gives SUCCESS and anything else COMMON_FAILED.
     */
    private void openWebTokenDialogWithUrl(Context context, Intent intent, String logUrl, final UnionCallback c) {
        String openUrl = intent.getStringExtra("url");
        String gameParam = intent.getStringExtra("gameParam");

        String sdkParam = buildSdkParam(logUrl);
        if (!TextUtils.isEmpty(sdkParam) && !TextUtils.isEmpty(openUrl)) {
            openUrl = openUrl + (openUrl.contains("?") ? "&" : "?") + sdkParam;
        }
        LogUtils.d("doOpenWebTokenDialog url:" + openUrl);
        NdOverseasSdk.openWebTokenDialog((Activity) context, openUrl, gameParam,
            new NdCallbackListener() {
                @Override
                public void callback(int code, Object data) {
                    callback(code, (String) data);
                }

                public void callback(int code, String data) {
                    if (code == 0) {
                        c.callback(UnionStateCode.SUCCESS, data);
                    } else {
                        c.callback(UnionStateCode.COMMON_FAILED, data);
                    }
                }
            });
    }

    /**
     * Query parameter name used for the log and app context that is appended to the customer
     * service page URL.
     */
    private static final String SDKPARAM_KEY = "sdkparam";

    /**
     * Returns an empty string for an empty log URL. Otherwise it returns "sdkparam=" followed by a
     * UTF-8 URL-encoded JSON object of LogUrl, AppId and ChannelCode. Any encoding error also
     * gives an empty string.
     */
    private static String buildSdkParam(String logUrl) {
        if (TextUtils.isEmpty(logUrl)) {
            return "";
        }
        try {
            JSONObject jo = new JSONObject();
            jo.put("LogUrl", logUrl);
            jo.put("AppId", UnionGameSDK.getUniAppId());
            jo.put("ChannelCode", UnionGameSDK.getSubChannel());
            return SDKPARAM_KEY + "=" + URLEncoder.encode(jo.toString(), ENCODING);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static final String ENCODING = "UTF-8";

    /**
     * Sends the "union_session_invalid" event through appContext, so it depends on onConfigParsed
     * having stored that context.
     */
    private synchronized void reportSessionInvalid() {
        final Bundle params = new Bundle();
        params.putString("category", "集成渠道登录");
        params.putString("eventCode", "union_session_invalid");
        params.putString("eventName", "账号会话无效");
        params.putString("extra", "");
        sendMessage(appContext, "onEvent", params, null);
    }


    /**
     * Clears the user at once, before the SDK logout finishes. c, if given, gets SUCCESS whatever
     * code the SDK returns.
     */
    @Override
    public void logout(Context context, UnionCallback c) {
        userInfo = null;
        NdOverseasSdk.logout((Activity) context, new NdCallbackListener() {

            @Override
            public void callback(int code, Object data) {
                if (c != null) {
                    c.callback(UnionStateCode.SUCCESS, null);
                }
            }
        });

    }

    /**
     * Same as the callback form, but nothing is reported back.
     */
    @Override
    public void logout(Context context) {
        userInfo = null;
        NdOverseasSdk.logout((Activity) context);

    }


    /**
     * Marks the restored record as a cache login and gives it a fresh transaction id. When nothing
     * is persisted, or the record fails to parse, userInfo is left untouched.
     */
    private void restoreCachedLogin(Context context) {
        UnionUserInfo cache = UnionUserInfo.parse(SdkPreferences.getUnionUserInfo(context));
        if (cache != null) {
            userInfo = cache;
            userInfo.isCacheLogin = true;
            userInfo.loginTransId = getLoginTransId();
        }
    }


    /**
     * Closes the browser opened by the one-time-token flow, with no reply expected.
     */
    private void closeBrowser(Context context) {
        UnionGameSDK.sendMessage(context, "closeBrowser", null, null);
    }

    /**
     * Expects a browser message like {"action":"bindPhoneCallback","code":1,...}. Empty data, any
     * other action, or a parse error is a failure. Code 1 moves on to confirmation. Any other
     * code, including a missing one, which defaults to 0, fails with the "message" field or the
     * raw data.
     */
    private void handleBindPhoneCallback(Context context, Intent intent, String data, UnionCallback callback) {
        if (TextUtils.isEmpty(data)) {
            logBindPhoneEvent(context, "ndsdk_bind_phone_act_bind_fail",
                "手机绑定活动绑定失败", intent, "empty message", 0);
            callback.callback(UnionStateCode.COMMON_FAILED, "empty message");
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            String action = json.optString("action");
            if (!"bindPhoneCallback".equals(action)) {
                logBindPhoneEvent(context, "ndsdk_bind_phone_act_bind_fail",
                    "手机绑定活动绑定失败", intent, "unknown action:" + action, 0);
                callback.callback(UnionStateCode.COMMON_FAILED, data);
                return;
            }
            int code = json.optInt("code", 0);
            if (code == 1) {
                logBindPhoneEvent(context, "ndsdk_bind_phone_act_bind_success",
                    "手机绑定活动绑定成功", intent);
                confirmBindPhoneThenAward(context, intent, json, callback);
            } else {
                String message = json.optString("message", data);
                logBindPhoneEvent(context, "ndsdk_bind_phone_act_bind_fail",
                    "手机绑定活动绑定失败", intent, message, code);
                callback.callback(UnionStateCode.COMMON_FAILED, message);
            }
        } catch (Exception e) {
            logBindPhoneEvent(context, "ndsdk_bind_phone_act_bind_fail",
                "手机绑定活动绑定失败", intent, e.getMessage(), 0);
            callback.callback(UnionStateCode.COMMON_FAILED, data);
        }
    }

    /**
     * Confirms the browser bind by asking the SDK for the bound phone. A phone from the query
     * wins, otherwise the one in the browser message. With a phone and a receipt, a reward order
     * is created; with a phone only, SUCCESS carries the phone. Without a phone the failure
     * message is, in order, the query data, the fallback value, or "bind phone not confirmed".
     */
    private void confirmBindPhoneThenAward(final Context context, final Intent intent,
                                           JSONObject json, final UnionCallback callback) {
        final String fallbackPhone = extractPhoneFromData(json);
        // A separate intent carries only activityExtra, so the caller's intent is left unchanged.
        // Its action matches none of the receipt branches in dispatchExtraAction, so code 0
        // arrives here as SUCCESS.
        Intent queryIntent = new Intent("GET_BIND_PHONE_INFO_ACT");
        queryIntent.putExtra("activityExtra", intent.getStringExtra("activityExtra"));
        dispatchExtraAction(context, queryIntent, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                Log.d("ndsdk", "confirmBindPhoneThenAward result=" + data);
                if (code == UnionStateCode.SUCCESS && !TextUtils.isEmpty(data)) {
                    String phone = extractPhone(data);
                    String verifyReceipt = extractActivityReceipt(data);
                    if (TextUtils.isEmpty(phone)) {
                        phone = fallbackPhone;
                    }
                    if (!TextUtils.isEmpty(phone)) {
                        logBindPhoneEvent(context, "ndsdk_bind_phone_act_confirm_success",
                            "手机绑定活动查询确认成功", intent);
                        if (!TextUtils.isEmpty(verifyReceipt)) {
                            createPhoneBindOrder(context, intent, verifyReceipt, phone, callback);
                        } else {
                            callback.callback(UnionStateCode.SUCCESS, phone);
                        }
                        return;
                    }
                }
                String message = !TextUtils.isEmpty(data) ? data
                        : (!TextUtils.isEmpty(fallbackPhone) ? fallbackPhone : "bind phone not confirmed");
                logBindPhoneEvent(context, "ndsdk_bind_phone_act_confirm_fail",
                    "手机绑定活动查询确认失败", intent, message, code);
                callback.callback(UnionStateCode.COMMON_FAILED, message);
            }
        });
    }

    /**
     * Tries several key spellings in turn. For example, {"userMobile":"123"} gives "123". JSON
     * without any of the keys gives an empty string, while plain text that is not JSON is returned
     * as it is.
     */
    private String extractPhone(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(data);
            String phone = firstNonEmpty(
                json.optString("UserMobile"),
                json.optString("userMobile"),
                json.optString("phone"),
                json.optString("mobile"),
                json.optString("a")
            );
            if (!TextUtils.isEmpty(phone)) {
                return phone;
            }
        } catch (Exception ignored) {
        }
        return data.trim().startsWith("{") ? "" : data;
    }

    /**
     * Returns the first value that is neither null nor empty, or an empty string when there is
     * none or the array itself is null.
     */
    private String firstNonEmpty(String... values) {
        if (values == null) {
            return "";
        }
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * Looks for the receipt at two depths. A top-level or nested ReceiptContent is tried first.
     * Then the receipt string from any of three keys is wrapped and unpacked again. For example,
     * {"activityReceipt":"{\"ReceiptContent\":\"R\"}"} gives "R", and {"activityReceipt":"plain"}
     * returns "plain" unchanged.
     */
    private String extractActivityReceipt(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            // Parsing first means input that is not JSON ends in the catch below with an empty
            // string, even though extractReceiptContent would also just return empty.
            JSONObject json = new JSONObject(data);
            String verifyReceipt = extractReceiptContent(data);
            if (!TextUtils.isEmpty(verifyReceipt)) {
                return verifyReceipt;
            }
            String activityReceipt = firstNonEmpty(
                json.optString("ActivityReceipt"),
                json.optString("activityReceipt"),
                json.optString("b")
            );
            if (!TextUtils.isEmpty(activityReceipt)) {
                JSONObject wrapper = new JSONObject();
                wrapper.put("ActivityReceipt", activityReceipt);
                verifyReceipt = extractReceiptContent(wrapper.toString());
                if (!TextUtils.isEmpty(verifyReceipt)) {
                    return verifyReceipt;
                }
                return activityReceipt;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Pulls a fallback phone from the browser message's "data". For an object, "phone" or "mobile"
     * is used, or failing that the object's JSON text. For a JSON string, the same two keys are
     * used, or failing that the string itself. When "data" is missing, optString gives an empty
     * string.
     */
    private String extractPhoneFromData(JSONObject json) {
        if (json == null) {
            return "";
        }
        Object dataObject = json.opt("data");
        if (dataObject instanceof JSONObject) {
            JSONObject data = (JSONObject) dataObject;
            String phone = data.optString("phone");
            if (TextUtils.isEmpty(phone)) {
                phone = data.optString("mobile");
            }
            return TextUtils.isEmpty(phone) ? data.toString() : phone;
        }
        String data = json.optString("data");
        if (!TextUtils.isEmpty(data) && data.trim().startsWith("{")) {
            try {
                JSONObject dataJson = new JSONObject(data);
                String phone = dataJson.optString("phone");
                if (TextUtils.isEmpty(phone)) {
                    phone = dataJson.optString("mobile");
                }
                if (!TextUtils.isEmpty(phone)) {
                    return phone;
                }
            } catch (Exception ignored) {
            }
        }
        return data;
    }

    /**
     * Claims the email-bind reward. A body "code" equal to V3_SUCCESS_CODE gives
     * BIND_EMAIL_SUCCESS_WITH_AWARD. Any other outcome logs an award failure, sends an
     * "onException" report and still returns SUCCESS, because the email is already bound.
     * signature, the SDK's result string, is the data in both cases.
     */
    private void createEmailBindOrder(final Context context, final Intent intent,
                                      String verifyReceipt, final String signature,
                                      final UnionCallback c) {
        UnionRequest.createActivityOrder(context, this.userInfo, intent, getAppId(),
            String.valueOf(getChargePlatform()), verifyReceipt,
            getPlatformSdkVersion(context), new UnionCallback<String>() {
                @Override
                public void callback(int code, String data) {
                    // errMsg starts as the raw response and is replaced by the body's "msg" only
                    // when the body parses, so failure logs always carry some text.
                    String errMsg = data;
                    int resultCode = 0;
                    if (code == UnionStateCode.SUCCESS) {
                        try {
                            JSONObject jsonData = new JSONObject(data);
                            resultCode = jsonData.optInt("code", 0);
                            errMsg = jsonData.optString("msg", "");
                            if (resultCode == UnionStateCode.SdkError.V3_SUCCESS_CODE) {
                                logBindEmailEvent(context, "ndsdk_bind_email_act_award_success",
                                    "邮箱绑定活动发奖成功", intent);
                                c.setMessage(getMessage());
                                c.setErrorCode(getResultCode(),
                                    getUnionErrorCode());
                                c.callback(UnionStateCode.BIND_EMAIL_SUCCESS_WITH_AWARD, signature);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    //日志分析-邮箱绑定发奖失败
                    logBindEmailEvent(context, "ndsdk_bind_email_act_award_fail",
                        "邮箱绑定活动发奖失败", intent, errMsg, resultCode);
                    Bundle bundle = new Bundle();
                    bundle.putString("error", "创建邮箱绑定活动订单失败"
                            + "\ncode:" + code
                            + "#resultCode:" + resultCode
                            + "#msg:" + errMsg);
                    bundle.putString("category", "");
                    UnionUserInfo userInfo = getUserInfo();
                    if (userInfo != null) {
                        bundle.putString("userId", userInfo.accountId);
                    }

                    sendMessage(context, "onException", bundle, null);

                    c.callback(UnionStateCode.SUCCESS, signature);
                }
            });
    }

    /**
     * Claims the phone-bind reward, mirroring the email version: WITH_AWARD on a confirmed code,
     * otherwise an award-failure log, an "onException" report and a plain SUCCESS. The phone
     * number is the data in both cases.
     */
    private void createPhoneBindOrder(final Context context, final Intent intent, String verifyReceipt, final String phone, final UnionCallback c) {
        UnionRequest.createActivityOrder(context, this.userInfo, intent, getAppId(),
            String.valueOf(getChargePlatform()), verifyReceipt,
            getPlatformSdkVersion(context), new UnionCallback<String>() {
                @Override
                public void callback(int code, String data) {
                    String errMsg = data;
                    int resultCode = 0;
                    if (code == UnionStateCode.SUCCESS) {
                        try {
                            JSONObject jsonData = new JSONObject(data);
                            resultCode = jsonData.optInt("code", 0);
                            errMsg = jsonData.optString("msg", "");
                            if (resultCode == UnionStateCode.SdkError.V3_SUCCESS_CODE) {
                                //手机绑定活动发奖成功
                                logBindPhoneEvent(context, "ndsdk_bind_phone_act_award_success",
                                    "手机绑定活动发奖成功", intent);
                                c.setMessage(getMessage());
                                c.setErrorCode(getResultCode(),
                                    getUnionErrorCode());
                                c.callback(UnionStateCode.BIND_PHONE_SUCCESS_WITH_AWARD, phone);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    //手机绑定活动发奖失败
                    logBindPhoneEvent(context, "ndsdk_bind_phone_act_award_fail",
                        "手机绑定活动发奖失败", intent, errMsg, resultCode);

                    //创建订单失败，进行异常上报
                    Bundle bundle = new Bundle();
                    bundle.putString("error", "创建手机绑定活动订单失败"
                            + "\ncode:" + code
                            + "#resultCode:" + resultCode
                            + "#msg:" + errMsg);
                    bundle.putString("category", "");
                    UnionUserInfo userInfo = getUserInfo();
                    if (userInfo != null) {
                        bundle.putString("userId", userInfo.accountId);
                    }

                    sendMessage(context, "onException", bundle, null);

                    c.callback(UnionStateCode.SUCCESS, phone);
                }
            });
    }

    /**
     * A null info is rejected. A non-empty productList is accepted without any other check.
     * Otherwise productId must be set and price and count must be below Integer.MAX_VALUE, so the
     * int casts in platformPay never receive a value at or above int's maximum.
     */
    @Override
    protected boolean checkPayInfo(UnionPayInfo chargeInfo) {
        if (chargeInfo == null) {
            return false;
        } else if (!TextUtils.isEmpty(chargeInfo.productList)) {
            return true;
        }
        return !TextUtils.isEmpty(chargeInfo.productId)
                && chargeInfo.price < Integer.MAX_VALUE
                && chargeInfo.count < Integer.MAX_VALUE;
    }


}
