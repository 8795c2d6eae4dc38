package com.nd.overseas.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A random id made on the first call and kept in the SDK's preferences, so it stays the same
 * across starts of the app.
 */
public class DeviceUuidUtil {

    private static final String KEY_DEVICE_UUID = "deviceUuid";

    public static synchronized String getDeviceUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("nd_overseas", Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_DEVICE_UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_UUID, uuid).commit();
        }
        return uuid;
    }
}
