package com.nd.overseas.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.sdk.NdAppInfo;

/**
 * The SDK's log: written only while the app's settings ask for debug. An empty tag becomes "ndsdk".
 * The context may be null.
 */
public class LogDebug {

    private static final String TAG = "ndsdk";

    public static void d(String tag, String msg, Context context) {
        if (isDebug()) {
            Log.d(TextUtils.isEmpty(tag) ? TAG : tag, msg);
        }
    }

    public static void e(String tag, String msg, Context context) {
        if (isDebug()) {
            Log.e(TextUtils.isEmpty(tag) ? TAG : tag, msg);
        }
    }

    private static boolean isDebug() {
        NdAppInfo settings = SdkManager.getInstance().getAppInfo();
        return settings != null && settings.isDebug();
    }
}
