/*
 * Forwards analytics calls to UnionGameSDK, using CQ2ClientActivity.mInstance as the context.
 * MyAFInit runs before each tracked event and returns early once mStrCUID is non-empty. Until
 * then, every call re-sends onComponentInit and requests the device id again. The device id
 * callback stores the id as the customer user id, which ends the init phase, and passes it to
 * RelayNativeSafe.
 */
package com.co.talrera;

import android.os.Bundle;

import com.Tq.C3Engine.RelayNativeSafe;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;

public class MyAppsFlyer {
    public static String mStrCUID = "";

    public static void MyAFEventSetCustomerUserId(String strCUID) {
        // Null or empty ids are ignored, so once set, mStrCUID can only change to another
        // non-empty value.
        if (strCUID != null && strCUID.length() > 0) {
            mStrCUID = strCUID;
            Bundle params = new Bundle();
            params.putString("customerUserId", strCUID);
            UnionGameSDK.sendMessage(CQ2ClientActivity.mInstance, "setCustomerUserId", params);
        }
    }

    public static void TrackEvent(String eventType) {
        MyAFInit();
        Bundle params = new Bundle();
        // Each tracked event carries a single af_param_1 set to 0.
        params.putInt("af_param_1", 0);
        UnionGameSDK.trackEvent(CQ2ClientActivity.mInstance, eventType, params);
    }

    public static void GetDeviceId() {
        UnionGameSDK.getUniDeviceId(CQ2ClientActivity.mInstance, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                MyAppsFlyer.MyAFEventSetCustomerUserId(data);
                RelayNativeSafe.SetDeviceId(data);
                BaseCode.LogMsg(String.format("AFInit callback:%s", data));
            }
        });
    }

    public static void MyAFEventPurchase(String strProductID, double fPrice) {
        MyAFInit();
        Bundle params = new Bundle();
        params.putString("af_content_id", strProductID);
        // The price is in hundredths; for example, 699 becomes 6.99.
        params.putDouble("af_revenue", fPrice / 100);
        UnionGameSDK.trackEvent(CQ2ClientActivity.mInstance, "af_purchase", params);
    }

    public static void MyAFInit() {
        if (!mStrCUID.isEmpty())
            return;

        BaseCode.LogMsg("AFInit Start");
        UnionGameSDK.sendMessage(CQ2ClientActivity.mInstance, "onComponentInit", null, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                BaseCode.LogMsg(String.format("AfInit callback code:%d data:%s", code, data == null ? "null" : data));
            }
        });
        GetDeviceId();
    }
}
