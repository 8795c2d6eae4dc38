package com.nd.overseas.analy;

import android.content.Context;

import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.sdk.OnAnalyticsEventListener;
import com.nd.overseas.util.TransIdHelper;

import org.json.JSONObject;

/**
 * Hands the SDK's analytics events to the OnAnalyticsEventListener registered on SdkManager; with
 * none registered they are dropped.
 */
public class AnalyticsHelper {

    /**
     * One named event: eventType "customEvent", parameters {"eventName", "eventDesc",
     * "eventParams" (the given JSON text), "category"}.
     */
    public static void customEvent(Context context, String eventName, String eventDesc, String eventParams, String category) {
        OnAnalyticsEventListener listener = SdkManager.getInstance().getOnAnalyticsEventListener();
        if (listener == null) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("eventName", eventName);
            params.put("eventDesc", eventDesc);
            params.put("eventParams", eventParams);
            params.put("category", category);
            listener.onAnalyticsEvent("customEvent", params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A step of the game's order (status PAY when it goes to the pay SDK, then RECHARGE or FAIL):
     * eventType "purchaseEvent", parameters {"orderId", "uin", "amount", "status", "message",
     * "serverId", "roleId"}.
     */
    public static void purchaseEvent(Context context, String orderId, String uin, String amount, String status, String message, String serverId, String roleId) {
        OnAnalyticsEventListener listener = SdkManager.getInstance().getOnAnalyticsEventListener();
        if (listener == null) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("orderId", orderId);
            params.put("uin", uin);
            params.put("amount", amount);
            params.put("status", status);
            params.put("message", message);
            params.put("serverId", serverId);
            params.put("roleId", roleId);
            listener.onAnalyticsEvent("purchaseEvent", params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A login transaction has started, under TransIdHelper's current id.
     */
    public static void logLoginTransEvent(Context context) {
        try {
            customEvent(context, "ndsdk_login_trans", "login started",
                    new JSONObject().put("transId", TransIdHelper.getTransId()).toString(), "login");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure worth reporting: eventType "exceptionEvent", parameters {"error" (the exception's
     * message), "level" (getExceptionLogLevel), "category"}.
     */
    public static void exceptionEvent(Context context, Exception exception, int level, String category) {
        OnAnalyticsEventListener listener = SdkManager.getInstance().getOnAnalyticsEventListener();
        if (listener == null) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("error", exception.getMessage());
            params.put("level", level);
            params.put("category", category);
            listener.onAnalyticsEvent("exceptionEvent", params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The level of a failed call by its code: 1 (a warning) for a refusal that the server answered
     * (a positive code), 2 (an error) for the SDK's own failures (network, bad answer: negative).
     */
    public static int getExceptionLogLevel(int code) {
        return code > 0 ? 1 : 2;
    }
}
