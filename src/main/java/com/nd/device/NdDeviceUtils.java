package com.nd.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device ids shared by the union and overseas layers.
 */
public class NdDeviceUtils {

    private static final String PREFS = "nd_device";
    private static final String KEY_UNION_DEVICE_ID = "unionDeviceId";

    /**
     * A random id made on the first call and kept in preferences, so the device keeps one id
     * across starts. Answers at once, on the caller's thread.
     */
    public static void getUnionDeviceId(Context context, DeviceCallback callback) {
        String uniqueId;
        synchronized (NdDeviceUtils.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            uniqueId = prefs.getString(KEY_UNION_DEVICE_ID, null);
            if (TextUtils.isEmpty(uniqueId)) {
                uniqueId = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_UNION_DEVICE_ID, uniqueId).commit();
            }
        }
        callback.onResult(uniqueId);
    }

    /**
     * The OAID comes from the device maker's id service; a device without one (as here) answers
     * onFailed.
     */
    public static void getOaid(Context context, OAIDProxyInvoke.InvokeCallback callback) {
        callback.onFailed("no OAID service on this device");
    }
}
