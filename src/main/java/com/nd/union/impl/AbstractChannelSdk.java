/*
 * Base class for channel SDK adapters that turns the channel config file into fields, sets up
 * request options and runs the asynchronous startup sequence. init reads config values, configures
 * UnionRequest and the token manager, then asks UnionRequest to load remote config; on success it
 * requests a device token. The final result passes through a wrapping callback that may first show
 * a shadow-link warning. Analytics setup runs either at once in init or after the result,
 * depending on isAnalyticsAvailable, and may first wait for an invitation code. Subclasses supply
 * channel parsing, the charge app id key and the app id through the abstract hooks.
 */
package com.nd.union.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nd.device.NdDeviceUtils;
import com.nd.union.BaseSDK;
import com.nd.union.UnionCallback;
import com.nd.union.UnionConfig;
import com.nd.union.UnionGameSDK;
import com.nd.union.component.ComponentManager;
import com.nd.union.config.LoadConfigData;
import com.nd.union.gamesdk.impl.BuildConfig;
import com.nd.union.model.UnionRoleInfo;
import com.nd.union.model.UnionStateCode;
import com.nd.union.request.UnionRequest;
import com.nd.union.request.UnionTokenManager;
import com.nd.union.util.ChannelConfigManager;
import com.nd.union.util.LogUtils;
import com.nd.union.util.SdkPreferences;
import com.nd.union.util.UnionLanguageManager;
import com.nd.union.util.UnionTool;
import com.nd.union.view.AlertDialog;
import com.nd.union.view.callback.AlertCallback;

import org.json.JSONObject;

public abstract class AbstractChannelSdk extends BaseSDK {
    protected String platformId;
    protected String subChannel;
    protected boolean depNdSdk;
    protected String chargeAppId;
    protected String uniAppId;
    protected boolean mdShadow;
    protected boolean useOkHttp;
    protected boolean uploadTraceroute;

    @Override
    protected String getApiHost() {
        return UnionRequest.getApiHost();
    }

    @Override
    protected String getApiHostV3() {
        return UnionRequest.getApiHostV3();
    }

    @Override
    protected String getNewApiHost() {
        return UnionRequest.getNewApiHost();
    }

    /**
     * A missing or non-numeric platformId falls back to BuildConfig.CHANNEL_PLATFORM, so "abc" or
     * "" both yield 1090.
     */
    @Override
    protected int getChargePlatform() {
        if (!TextUtils.isEmpty(platformId)) {
            try {
                return Integer.parseInt(platformId);
            } catch (Exception e) {
                return BuildConfig.CHANNEL_PLATFORM;
            }
        } else {
            return BuildConfig.CHANNEL_PLATFORM;
        }
    }

    @Override
    protected String getChargeAppId() {
        return chargeAppId;
    }

    /**
     * Language is refreshed only for channels other than the Nd channel; the same rule applies on
     * configuration changes below.
     */
    @Override
    public void onResume(Activity act) {
        if (act != null && !isNdChannel()) {
            UnionLanguageManager.getInstance().updateLanguage(act);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        if (!isNdChannel()) {
            UnionLanguageManager.getInstance().updateLanguage(activity);
        }
    }

    /**
     * Reports success with data false at once; subclasses override this to show a real exit flow.
     */
    @Override
    public void exitGame(Context context, UnionCallback callback) {
        callback.callback(UnionStateCode.SUCCESS, false);
    }

    @Override
    public final void init(final Context context, final UnionCallback unionCallback) {
        // Stored first so later steps and callbacks can use the context even when init fails.
        mContext = context;
        JSONObject json = null;
        try {
            json = ChannelConfigManager.getInstance().getJson(context);
            // The config file's debug flag is read only when debug was not already turned on, so
            // an explicit true from setDebug is kept.
            if (!this.debug)
                setDebug(ChannelConfigManager.getInstance().readDebug(context));
            uniAppId = ChannelConfigManager.getInstance()
                    .getUniAppId(context, debug);
            platformId = ChannelConfigManager.getInstance().optString(context,
                    "platformId", "");
            subChannel = ChannelConfigManager.getInstance().optString(context,
                    "platformCode", "");
            chargeAppId = ChannelConfigManager.getInstance().optString(context,
                    getChargeAppIdKey());

            depNdSdk = ChannelConfigManager.getInstance().optBoolean(context,
                    "depNdSdk", false);

            // These run after debug is resolved because both the server host choice and the stored
            // preference depend on it.
            UnionRequest.setServerHost(context, debug);
            SdkPreferences.setDebug(context, debug);

            // isLoginAccessEnable and closeLoginLoading are inherited fields, defaulting to true
            // and false when the keys are absent.
            isLoginAccessEnable = ChannelConfigManager.getInstance()
                    .optBoolean(context, "loginAccessEnable", true);
            closeLoginLoading = ChannelConfigManager.getInstance().optBoolean(
                    context, "closeLoginLoading", false);

            mdShadow = ChannelConfigManager.getInstance().optBoolean(context,
                    "x-md-shadow", false);
            UnionRequest.setMdShadow(mdShadow);
            useOkHttp = ChannelConfigManager.getInstance().optBoolean(context, "isOkHttp", true);
            UnionRequest.setUseOkHttp(useOkHttp);
            uploadTraceroute = ChannelConfigManager.getInstance().optBoolean(context, "isUploadTraceroute", true);
            UnionRequest.setUploadTraceroute(uploadTraceroute);
            // A missing tokenExpireTime passes 0 to the token manager.
            UnionTokenManager.getInstance().init(
                    ChannelConfigManager.getInstance().optInt(context,
                            "tokenExpireTime", 0));
        } catch (Exception e) {
            // A null json means the config file itself could not be read, so a fixed explanatory
            // message replaces the exception text.
            String msg = e.getMessage();
            if (json == null) {
                msg = "ChannelConfig.json is not configured or has a format problem, please check!";
            }
            LogUtils.w(msg);
            unionCallback.setMessage(msg);
            unionCallback.callback(UnionStateCode.PARAM_INVALID, null);
            // Init stops here; no remote config load or channel parsing happens after a config
            // error.
            return;
        }

        final JSONObject object = json;
        // Wraps the caller's callback so the message and error codes are copied before delivery,
        // and so analytics can be prepared once the result is known if it was not available
        // earlier.
        final UnionCallback<Void> initCallback = new UnionCallback<Void>() {

            @Override
            public void callback(int code, Void data) {
                if (unionCallback != null) {
                    unionCallback.setMessage(getMessage());
                    unionCallback.setErrorCode(getResultCode(), getUnionErrorCode());
                }
                // With the shadow flag set, the caller's callback is delayed until the warning
                // dialog is confirmed.
                if (mdShadow) {
                    showShadowWarning(context, unionCallback, code, data);
                } else {
                    if (unionCallback != null) {
                        unionCallback.callback(code, data);
                    }

                    if (!isAnalyticsAvailable()) {
                        prepareAnalytics(context);
                    }
                }
            }

        };
        LogUtils.d("loadConfig start!!!");
        UnionRequest.loadConfig(context, new UnionCallback<String>() {

            @Override
            public void callback(int code, String data) {
                Log.d("hwsdk", "loadConfig->code=" + code + ", data=" + data);
                if (code == UnionStateCode.SUCCESS) {
                    LogUtils.d("loadConfig success!!!");
                    // Only a successful remote config load continues to the device token step;
                    // failures skip it and go straight to initCallback with null data.
                    initDeviceToken(context, object, initCallback);
                } else {
                    initCallback.setMessage(getMessage());
                    initCallback.setErrorCode(getResultCode(), getUnionErrorCode());
                    initCallback.callback(code, null);
                }
            }

        });

        // When analytics is not ready yet, initCallback retries prepareAnalytics after the init
        // result is delivered.
        if (isAnalyticsAvailable()) {
            prepareAnalytics(context);
        }

        // 解析渠道配置文件
        onConfigParsed(context, object);
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    private boolean isAnalyticsAvailable() {
        // Analytics counts as unavailable for platform id 1220 or when
        // UnionTool.checkAnalyticsParams returns false.
        return !getPlatformId().equals(String.valueOf(1220)) && UnionTool.checkAnalyticsParams();
    }

    private void prepareAnalytics(final Context context) {
        if (getPlatformId() == null) {
            return;
        }

        // Fetch the invitation code first when the deep link component is present
        if (ComponentManager.getInstance().checkComponent("com.nd.union.component.deeplink.DeepLinkComponent")) {
            UnionGameSDK.sendMessage(context, "getInvitationCode", null, new InvitationCodeCallback(this, context));
        } else {
            // An empty code makes buildExtraJson leave out the invitationCode key.
            invitationCode = "";
            initNdAnalytics(context);
        }
    }

    /**
     * App id and key from UnionConfig take precedence, with LoadConfigData values as fallback;
     * channel and ad channel come only from UnionConfig and are omitted when empty.
     */
    void initNdAnalytics(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("debug", debug);
        bundle.putBoolean("overseas", true);
        bundle.putString("sdkVersion", getPlatformSdkVersion(context));
        UnionConfig config = UnionGameSDK.getUnionConfig();
        if (config != null && !TextUtils.isEmpty(config.getNdAnaAppId())) {
            bundle.putString("ndAnaAppId", config.getNdAnaAppId());
        } else {
            String ndAnalyticsAppId = LoadConfigData.getStaAppId();
            if (!TextUtils.isEmpty(ndAnalyticsAppId)) {
                bundle.putString("ndAnaAppId", ndAnalyticsAppId);
            }
        }
        if (config != null && !TextUtils.isEmpty(config.getNdAnaAppKey())) {
            bundle.putString("ndAnaAppKey", config.getNdAnaAppKey());
        } else {
            String ndAnalyticsAppKey = LoadConfigData.getStaAppKey();
            if (!TextUtils.isEmpty(ndAnalyticsAppKey)) {
                bundle.putString("ndAnaAppKey", ndAnalyticsAppKey);
            }
        }
        if (config != null && !TextUtils.isEmpty(config.getNdAnaChannel())) {
            bundle.putString("ndAnaChannel", config.getNdAnaChannel());
        }
        if (config != null && !TextUtils.isEmpty(config.getNdAnaAdChannel())) {
            bundle.putString("ndAnaAdChannel", config.getNdAnaAdChannel());
        }

        bundle.putString("extra", buildExtraJson());
        sendMessage(context, "initNdAnalytics", bundle, null);
    }

    private void showShadowWarning(final Context context, final UnionCallback unionCallback, final int code, final Void data) {
        // The Nd channel shows the warning through a dialog message, while other channels use the
        // local AlertDialog; both deliver the held result and retry analytics after confirmation.
        if (isNdChannel()) {// 新样式
            Bundle bundle = new Bundle();
            bundle.putString("title", "警告");
            bundle.putString("content", "该包配置了影子链路标识，只能用作内部测试使用！");
            bundle.putString("confirmText", "确认");
            UnionGameSDK.sendMessage(context, "show_alert_dialog", bundle, new UnionCallback<String>() {
                @Override
                public void callback(int resultCode, String result) {
                    if (unionCallback != null) {
                        unionCallback.callback(code, data);
                    }
                    if (!isAnalyticsAvailable()) {
                        prepareAnalytics(context);
                    }
                }
            });
        } else {// 原样式
            new AlertDialog(context, "警告", "该包配置了影子链路标识，只能用作内部测试使用！",
                    "确认", new AlertCallback() {

                @Override
                public void confirm() {
                    if (unionCallback != null) {
                        unionCallback.callback(code, data);
                    }
                    if (!isAnalyticsAvailable()) {
                        prepareAnalytics(context);
                    }
                }

                @Override
                public boolean closable() {
                    // Lets the user close the dialog.
                    return true;
                }

            }).show();
        }

    }

    /**
     * Build extra param to json for initNdAnalytics.
     */
    protected String buildExtraJson() {
        // With platformId "1090" and an empty invitation code, this returns {"platformId":"1090"}.
        JSONObject json = new JSONObject();
        try {
            json.put("platformId", getPlatformId());
            if (!TextUtils.isEmpty(invitationCode)) {
                json.put("invitationCode", invitationCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    String invitationCode;

    private void handleRedeemExchange(final Context context, Intent data, final UnionCallback cb) {
        // The account id stays empty when no user is logged in.
        String unionAccountId = "";
        if (userInfo != null) {
            unionAccountId = userInfo.accountId;
        }
        // The device id arrives asynchronously, and RedeemDeviceIdCallback receives the intent,
        // account id and caller callback to continue the redeem flow.
        NdDeviceUtils.getUnionDeviceId(context, new RedeemDeviceIdCallback(this, data, unionAccountId, context, cb));
    }


    /**
     * 具体渠道配置参数字段解析
     *
     * @param context
     * @param json    渠道配置的json
     */
    protected abstract void onConfigParsed(Context context, JSONObject json);

    protected abstract void handleMessage(String message);

    /**
     * @return 渠道配置中计费 appId 的字段名
     */
    public abstract String getChargeAppIdKey();

    protected abstract void initChannel(Context context, JSONObject json, UnionCallback callback);

    @Override
    public abstract String getAppId();

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    private void initDeviceToken(Context context, JSONObject object, UnionCallback unionCallback) {
        // The device token result goes to DeviceTokenCallback, which carries the channel json and
        // initCallback onward.
        UnionRequest.initDeviceToken(context, this, new DeviceTokenCallback(this, context, object, unionCallback), 0,
                null,
                "success");
    }

    @Override
    public String getUniAppId() {
        return uniAppId;
    }

    @Override
    public String getPlatformId() {
        // Returns the configured platformId, or the build default 1090 as text when it is empty.
        if (!TextUtils.isEmpty(platformId)) {
            return platformId;
        } else {
            return String.valueOf(BuildConfig.CHANNEL_PLATFORM);
        }
    }

    @Override
    public String getSubChannel() {
        // Maps a null or empty sub channel to "" so callers never receive null.
        if (!TextUtils.isEmpty(subChannel)) {
            return subChannel;
        } else {
            return "";
        }
    }

    @Override
    public boolean extraAction(Context context, Intent intent, UnionCallback cb) {
        // The base class gets the first chance; only an intent it declines is checked for the
        // REDEEN_EXCHANGE action, and true means the intent was handled.
        if (!super.extraAction(context, intent, cb)) {
            String action = intent.getAction();
            if ("REDEEN_EXCHANGE".equals(action)) {
                handleRedeemExchange(context, intent, cb);
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * sdk内部获取sdk版本号
     *
     * @return 版本号
     */
    @Override
    public final String getPlatformSdkVersion(Context context) {
        return BuildConfig.SDK_VERSION;
    }

    @Override
    public String getSdkVersion(Context context) {
        return BuildConfig.SDK_VERSION;
    }

    @Override
    protected int getRealNameStatus() {
        return 0;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    protected void platformPostRoleInfo(Context context, String eventType, UnionRoleInfo roleInfo) {
    }

}
