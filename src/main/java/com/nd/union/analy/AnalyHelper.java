/*
 * Builds the union layer's login, pay and token log events and sends each one to every registered
 * component as onLogEvent. The public log methods differ only in category, event code, event name
 * and the fields packed into the extra JSON; all of them pass through log, which builds the JSON,
 * and then customEvent, which builds the bundle.
 */
package com.nd.union.analy;

import android.content.Context;
import android.os.Bundle;

import com.nd.union.component.ComponentManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The union layer's log events, sent to the components as "onLogEvent" with category, eventCode,
 * eventName and a JSON extra. Tokens themselves are not logged.
 */
public class AnalyHelper {

    /**
     * Each log method picks one of these three categories to group its event.
     */
    private static final String LOGIN = "union login";
    private static final String PAY = "union pay";
    private static final String TOKEN = "union token";

    public static void customEvent(Context context, String category, String eventCode, String eventName, String extra) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("eventCode", eventCode);
        bundle.putString("eventName", eventName);
        bundle.putString("extra", extra);
        // Uses the callback-free send, so the caller never learns whether any component recorded
        // the event.
        ComponentManager.getInstance().sendComponentMessage(context, "onLogEvent", bundle);
    }

    public static void logOnLoginFail(Context context, int code, int sku, String platformName, String message, String extra) {
        // The extra comes out as a JSON object such as {"code":3,"sku":1,"platformName":...}; the
        // caller's own extra string goes in as one quoted, escaped string field, not as nested
        // JSON.
        log(context, LOGIN, "union_login_fail", "Login failed", "code", code, "sku", sku,
                "platformName", platformName, "msg", message, "extra", extra);
    }

    public static void logOnLoginCancel(Context context, String platformName, String extra, String message) {
        log(context, LOGIN, "union_login_cancel", "Login cancelled", "platformName", platformName,
                "extra", extra, "msg", message);
    }

    public static void logOnRegisterSuccess(Context context, String userInfo) {
        log(context, LOGIN, "union_register_success", "Account registered", "userInfo", userInfo);
    }

    public static void logPayNotifySuccess(Context context, String accountId, String data) {
        log(context, PAY, "union_pay_notify_success", "Payment reported paid", "accountId", accountId, "data", data);
    }

    public static void logPayNotifyFail(Context context, String accountId, String data) {
        log(context, PAY, "union_pay_notify_fail", "Payment reported failed", "accountId", accountId, "data", data);
    }

    public static void logGetUnionToken(Context context, String accountId) {
        log(context, TOKEN, "union_get_token", "Union token requested", "accountId", accountId);
    }

    public static void logGetUnionTokenSuccess(Context context, String accountId, String token) {
        log(context, TOKEN, "union_get_token_success", "Union token received", "accountId", accountId);
    }

    public static void logGetUnionTokenFail(Context context, String accountId, int code, String message) {
        log(context, TOKEN, "union_get_token_fail", "Union token request failed", "accountId", accountId,
                "code", code, "msg", message);
    }

    public static void logRefreshUnionToken(Context context, String accountId) {
        log(context, TOKEN, "union_refresh_token", "Union token refresh", "accountId", accountId);
    }

    public static void logRefreshUnionTokenSuccess(Context context, String accountId, String token) {
        log(context, TOKEN, "union_refresh_token_success", "Union token refreshed", "accountId", accountId);
    }

    public static void logRefreshUnionTokenFail(Context context, String accountId, int code, String message) {
        log(context, TOKEN, "union_refresh_token_fail", "Union token refresh failed", "accountId", accountId,
                "code", code, "msg", message);
    }

    /**
     * keyValues: name, value, name, value, ... for the extra.
     */
    private static void log(Context context, String category, String eventCode, String eventName, Object... keyValues) {
        JSONObject extra = new JSONObject();
        try {
            // Reads name/value pairs. With an odd count, the last name has no value and is
            // skipped: for example, five values give two fields, from indexes 0-1 and 2-3.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                // A name that is not a String throws ClassCastException, which is not caught here.
                // org.json removes a pair whose value is null, so a null message leaves the msg
                // field out instead of writing null.
                extra.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            // A JSONException ends the loop, but the fields already put stay, and the event is
            // still sent.
            e.printStackTrace();
        }
        customEvent(context, category, eventCode, eventName, extra.toString());
    }
}
