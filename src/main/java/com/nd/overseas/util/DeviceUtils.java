/*
 * Reads device identity and platform facts from Android services: the ANDROID_ID setting, the SIM
 * operator code, and whether both the app's target and the running OS are API 30 (R) or newer.
 * isVietnamSim builds on getSimOperator.
 */
package com.nd.overseas.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceUtils {
    public static String getAndroidId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            //ignore
        }
        // A lookup failure leaves null, so empty, null, "unknown" and the one fixed id listed here
        // all collapse to "", and callers never get null.
        if (TextUtils.isEmpty(androidId) || TextUtils.equals("unknown", androidId) || TextUtils.equals("9774d56d682e549c", androidId)) {
            androidId = "";
        }
        return androidId;
    }

    public static String getSimOperator(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Null when the telephony service is unavailable, and otherwise whatever the service
        // reports.
        String telephonyDeviceId = mTelephonyManager != null ? mTelephonyManager.getSimOperator() : null;
        if (telephonyDeviceId == null)
            telephonyDeviceId = null;
        return telephonyDeviceId;
    }

    public static boolean isTargetAndroid11(Context context) {
        // Both must hold, so an app targeting R on an older device, or an older-target app on an R
        // device, gives false.
        return context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isVietnamSim(Context context) {
        String simOperator = DeviceUtils.getSimOperator(context);
        if (TextUtils.isEmpty(simOperator)) {
            return false;
        }
        // Matches only by the operator code prefix; a null or empty operator already returned
        // false above.
        if (simOperator.startsWith("452")) {//越南运营商
            return true;
        }
        return false;
    }
}
