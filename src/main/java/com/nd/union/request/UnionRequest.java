package com.nd.union.request;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.nd.device.DeviceCallback;
import com.nd.device.NdDeviceUtils;
import com.nd.union.BaseSDK;
import com.nd.union.R;
import com.nd.union.UnionCallback;
import com.nd.union.config.LoadConfigData;
import com.nd.union.config.SdkConfig;
import com.nd.union.gamesdk.impl.BuildConfig;
import com.nd.union.model.UnionOrderInfo;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionStateCode;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.util.ApiMsgHandleUtils;
import com.nd.union.util.ChannelConfigManager;
import com.nd.union.util.DeviceUtils;
import com.nd.union.util.LanguageUtil;
import com.nd.union.util.ThreadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP requests of the union layer. A union server command is a form POST to
 * {union host}/?Act=command; its answer is JSON {"code":1,"msg":"","data":{...}}, where 1
 * (SdkError.V3_SUCCESS_CODE) is success, and a refusal also names its error code last in the
 * x-md-ec header. Commands go through OkHttp, or HttpURLConnection when the channel config's
 * isOkHttp is off; each runs on a worker thread and answers on the main thread.
 */
public class UnionRequest {
    private static final int TIMEOUT_MS = 15000;

    private static String serverHost = "";
    private static String appId = "";
    private static String platformId = "";
    private static boolean mdShadow;
    private static boolean useOkHttp = true;
    private static boolean uploadTraceroute;
    private static String deviceToken = "";
    private static String unionDeviceId = "";
    private static String deviceIdentifier = "";
    private static OkHttpClient okHttpClient;

    /**
     * The union host (ChannelConfig.json union_api_host) and the app that every command names.
     */
    public static void setServerHost(Context context, boolean debug) {
        ChannelConfigManager config = ChannelConfigManager.getInstance();
        serverHost = config.optString(context, "union_api_host");
        appId = config.getUniAppId(context, debug);
        platformId = config.optString(context, "platformId");
    }

    public static String getApiHost() {
        return serverHost;
    }

    public static String getApiHostV3() {
        return serverHost;
    }

    public static String getNewApiHost() {
        return serverHost;
    }

    /**
     * On: every command carries the x-md-shadow header (the server's test route).
     */
    public static void setMdShadow(boolean shadow) {
        mdShadow = shadow;
    }

    public static void setUseOkHttp(boolean okHttp) {
        useOkHttp = okHttp;
    }

    public static void setUploadTraceroute(boolean upload) {
        uploadTraceroute = upload;
    }

    public static boolean isV3Api() {
        return SdkConfig.isV3Api();
    }

    /**
     * The device's id at the union server (from initDeviceToken), or "".
     */
    public static String getUnionDeviceId() {
        return unionDeviceId;
    }

    /**
     * The device's own id (NdDeviceUtils) that initDeviceToken sent, or "".
     */
    public static String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    /**
     * The union server's settings for the app: SdkConfig's switches and LoadConfigData are read
     * from its data, which the callback gets too.
     */
    public static void loadConfig(Context context, UnionCallback<String> callback) {
        command(context, "config", new HashMap<String, String>(), false, new Relay<String>(callback) {
            @Override
            String read(String data) {
                SdkConfig.getInstance().parseConfig(data);
                LoadConfigData.parse(data);
                return data;
            }
        });
    }

    /**
     * Registers the device (its NdDeviceUtils id) with the union server, which answers the union
     * device id and the device token that later commands carry. The retry count, the previous
     * error and the config load's outcome go along for the server's log.
     */
    public static void initDeviceToken(final Context context, final BaseSDK sdk, final UnionCallback<String> callback,
                                       final int retryCount, final String lastError, final String loadConfigResult) {
        NdDeviceUtils.getUnionDeviceId(context, new DeviceCallback() {
            @Override
            public void onResult(String uniqueId) {
                deviceIdentifier = uniqueId;
                Map<String, String> fields = new HashMap<String, String>();
                fields.put("deviceIdentifier", uniqueId);
                fields.put("channel", sdk.getSubChannel());
                fields.put("model", DeviceUtils.getDeviceModel());
                fields.put("retryCount", String.valueOf(retryCount));
                fields.put("lastError", lastError);
                fields.put("loadConfig", loadConfigResult);
                command(context, "deviceToken", fields, false, new Relay<String>(callback) {
                    @Override
                    String read(String data) throws JSONException {
                        JSONObject json = new JSONObject(data);
                        deviceToken = json.getString("deviceToken");
                        unionDeviceId = json.getString("unionDeviceId");
                        return data;
                    }
                });
            }
        });
    }

    /**
     * The union token for the user's channel login (accountId, token): data {token, refreshToken,
     * expireIn}.
     */
    public static void requestUnionToken(Context context, UnionUserInfo userInfo, UnionCallback<String> callback) {
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("accountId", userInfo.accountId);
        fields.put("token", userInfo.token);
        fields.put("platform", String.valueOf(userInfo.platform));
        command(context, "unionToken", fields, false, callback);
    }

    /**
     * The union order that a charge pays.
     */
    public static void createOrder(Context context, UnionUserInfo userInfo, String token, UnionPayInfo payInfo,
                                   String chargeAppId, int chargePlatform, UnionCallback<UnionOrderInfo> callback) {
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("accountId", userInfo.accountId);
        fields.put("token", token);
        fields.put("chargeAppId", chargeAppId);
        fields.put("chargePlatform", String.valueOf(chargePlatform));
        fields.put("cpOrderId", payInfo.orderId);
        fields.put("productId", payInfo.productId);
        fields.put("productList", payInfo.productList);
        fields.put("productName", payInfo.productName);
        fields.put("price", String.valueOf(payInfo.price));
        fields.put("amount", String.valueOf(payInfo.amount));
        fields.put("count", String.valueOf(payInfo.count));
        fields.put("currency", payInfo.currency);
        fields.put("roleId", payInfo.roleId);
        fields.put("serverId", payInfo.serverId);
        fields.put("extra", payInfo.extra);
        command(context, "createOrder", fields, false, new Relay<UnionOrderInfo>(callback) {
            @Override
            UnionOrderInfo read(String data) throws JSONException {
                JSONObject json = new JSONObject(data);
                UnionOrderInfo orderInfo = new UnionOrderInfo();
                orderInfo.orderId = json.getString("orderId");
                orderInfo.payNotifyUrl = json.optString("payNotifyUrl");
                return orderInfo;
            }
        });
    }

    /**
     * An activity's state for the user (activitystatus, startTime, endTime, userActivityStatus,
     * systemCurrentTime).
     */
    public static void getActivityDetail(Context context, UnionUserInfo userInfo, String chargeAppId, String chargePlatform,
                                         String thirdPlatformType, String actCode, UnionCallback<String> callback) {
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("accountId", userInfo != null ? userInfo.accountId : "");
        fields.put("chargeAppId", chargeAppId);
        fields.put("chargePlatform", chargePlatform);
        fields.put("thirdPlatformType", thirdPlatformType);
        fields.put("actCode", actCode);
        command(context, "activityDetail", fields, false, callback);
    }

    /**
     * An activity's reward order for a bind receipt. The callback gets the server's whole answer,
     * whose code tells whether the reward was given.
     */
    public static void createActivityOrder(Context context, UnionUserInfo userInfo, Intent intent, String chargeAppId,
                                           String chargePlatform, String verifyReceipt, String sdkVersion,
                                           UnionCallback<String> callback) {
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("accountId", userInfo != null ? userInfo.accountId : "");
        fields.put("chargeAppId", chargeAppId);
        fields.put("chargePlatform", chargePlatform);
        fields.put("activityExtra", intent.getStringExtra("activityExtra"));
        fields.put("payDataExt", intent.getStringExtra("payDataExt"));
        fields.put("thirdPlatformType", String.valueOf(intent.getIntExtra("thirdPlatformType", 0)));
        fields.put("receipt", verifyReceipt);
        fields.put("sdkVersion", sdkVersion);
        command(context, "activityOrder", fields, true, callback);
    }

    /**
     * A one-time token for the user's web pages, for the role that the intent names (roleId,
     * roleName, serverId, serverName, zoneId, asAccountId, accountSign, gameSign, extra): data
     * {oneTimeToken}.
     */
    public static void requestOneTimeToken(Context context, UnionUserInfo userInfo, String token, Intent intent,
                                           UnionCallback<String> callback) {
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("accountId", userInfo.accountId);
        fields.put("token", token);
        for (String key : new String[]{"roleId", "roleName", "serverId", "serverName", "zoneId", "asAccountId",
                "accountSign", "gameSign", "extra"}) {
            fields.put(key, intent.getStringExtra(key));
        }
        command(context, "oneTimeToken", fields, false, callback);
    }

    /**
     * Redeems a code for the account (or, without one, the device) on a role.
     */
    public static void redeem(Context context, String uniAppId, String accountId, String deviceId, String code,
                              String roleId, String serverId, UnionCallback<String> callback) {
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("appId", uniAppId);
        fields.put("accountId", accountId);
        fields.put("deviceId", deviceId);
        fields.put("code", code);
        fields.put("roleId", roleId);
        fields.put("serverId", serverId);
        command(context, "redeem", fields, false, callback);
    }

    /**
     * Sends a union command with the fields every command carries. Answer code 1: SUCCESS and the
     * answer's data (whole: the whole answer, whatever its code). A refusal: COMMON_FAILED, the
     * answer's message with its x-md-ec error code appended, and its codes (the answer's, the
     * header's). No answer: COMMON_FAILED, the network message and SDK_NETWORK_REQUEST_ERROR.
     */
    static void command(final Context context, String act, Map<String, String> fields, final boolean whole,
                        final UnionCallback<String> callback) {
        final String url = serverHost + "/?Act=" + act;
        final Map<String, String> params = new HashMap<String, String>();
        params.put("appId", appId);
        params.put("platformId", platformId);
        params.put("sdkVersion", BuildConfig.SDK_VERSION);
        params.put("unionDeviceId", unionDeviceId);
        params.put("deviceToken", deviceToken);
        params.putAll(fields);
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                final Reply reply = exchange(url, params);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        answer(context, reply, whole, callback);
                    }
                });
            }
        });
    }

    private static void answer(Context context, Reply reply, boolean whole, UnionCallback<String> callback) {
        if (reply.status == 0) {
            callback.setMessage(LanguageUtil.getString(context, R.string.nd_union_net_error));
            callback.setErrorCode(0, UnionStateCode.SdkComErrorV3.SDK_NETWORK_REQUEST_ERROR);
            callback.callback(UnionStateCode.COMMON_FAILED, null);
            return;
        }
        String errorCode = ApiMsgHandleUtils.parseHeaderErrorCode(reply.headers);
        String body = ApiMsgHandleUtils.rspMsgAppendCode(context, reply.body, errorCode);
        try {
            JSONObject json = new JSONObject(body);
            int code = json.optInt("code");
            if (reply.status == HttpURLConnection.HTTP_OK
                    && (whole || code == UnionStateCode.SdkError.V3_SUCCESS_CODE)) {
                callback.callback(UnionStateCode.SUCCESS, whole ? body : json.optString("data"));
                return;
            }
            callback.setMessage(json.optString("msg"));
            callback.setErrorCode(code, errorCode != null ? Integer.parseInt(errorCode.trim()) : 0);
        } catch (JSONException | NumberFormatException e) {
            callback.setMessage(LanguageUtil.getString(context, R.string.nd_union_error_common));
        }
        callback.callback(UnionStateCode.COMMON_FAILED, null);
    }

    /**
     * Hands a command's answer on to the caller with its message and codes; the data of a success
     * as read gives it.
     */
    abstract static class Relay<T> extends UnionCallback<String> {
        private final UnionCallback<T> caller;

        Relay(UnionCallback<T> caller) {
            this.caller = caller;
        }

        abstract T read(String data) throws JSONException;

        @Override
        public void callback(int code, String data) {
            caller.setMessage(getMessage());
            caller.setErrorCode(getResultCode(), getUnionErrorCode());
            if (code != UnionStateCode.SUCCESS) {
                caller.callback(code, null);
                return;
            }
            try {
                caller.callback(UnionStateCode.SUCCESS, read(data));
            } catch (JSONException e) {
                caller.setMessage(e.getMessage());
                caller.callback(UnionStateCode.COMMON_FAILED, null);
            }
        }
    }

    /**
     * One HTTP answer: its status, body and header fields (names in lower case, as HTTP/2 gives
     * them). No answer: status 0, and the error as the body.
     */
    private static final class Reply {
        final int status;
        final String body;
        final Map<String, List<String>> headers;

        Reply(int status, String body, Map<String, List<String>> headers) {
            this.status = status;
            this.body = body;
            this.headers = headers;
        }
    }

    private static Reply exchange(String url, Map<String, String> params) {
        try {
            return useOkHttp ? viaOkHttp(url, params) : viaConnection(url, params, mdShadow);
        } catch (IOException e) {
            return new Reply(0, e.toString(), null);
        }
    }

    private static Reply viaOkHttp(String url, Map<String, String> params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        Request.Builder request = new Request.Builder().url(url).post(form.build());
        if (mdShadow) {
            request.header("x-md-shadow", "1");
        }
        try (Response response = okHttp().newCall(request.build()).execute()) {
            return new Reply(response.code(), response.body().string(), response.headers().toMultimap());
        }
    }

    private static synchronized OkHttpClient okHttp() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .build();
        }
        return okHttpClient;
    }

    private static Reply viaConnection(String url, Map<String, String> params, boolean shadow) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (shadow) {
            conn.setRequestProperty("x-md-shadow", "1");
        }
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form(params).getBytes(StandardCharsets.UTF_8));
        }
        int status = conn.getResponseCode();
        String body = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
        Map<String, List<String>> headers = new HashMap<String, List<String>>();
        for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
            if (field.getKey() != null) {
                headers.put(field.getKey().toLowerCase(Locale.ROOT), field.getValue());
            }
        }
        return new Reply(status, body, headers);
    }

    /**
     * POSTs the fields as a form off the calling thread. The callback runs on the main thread
     * with SUCCESS and the body for HTTP 200, COMMON_FAILED and the body for any other status,
     * or SDK_NETWORK_REQUEST_ERROR and the error when no answer came. A null value is sent empty.
     */
    public static void postAsync(final String url, final Map<String, String> params, final UnionCallback<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String data;
                try {
                    Reply reply = viaConnection(url, params, false);
                    data = reply.body;
                    code = reply.status == HttpURLConnection.HTTP_OK ? UnionStateCode.SUCCESS : UnionStateCode.COMMON_FAILED;
                } catch (IOException e) {
                    code = UnionStateCode.SdkComErrorV3.SDK_NETWORK_REQUEST_ERROR;
                    data = e.toString();
                }
                final int result = code;
                final String body = data;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(result, body);
                    }
                });
            }
        }).start();
    }

    /**
     * POSTs the fields as a form on the calling thread; an IOException when no answer came.
     */
    public static void post(String url, Map<String, String> params) throws IOException {
        viaConnection(url, params, false);
    }

    private static String form(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            return IOUtils.toString(stream, StandardCharsets.UTF_8);
        }
    }
}
