/*
 * Writes debug and warning lines to Android's log, all under the one tag union_sdk.
 */
package com.nd.union.util;

import android.util.Log;

/**
 * The union layer's log.
 */
public class LogUtils {

    private static final String TAG = "union_sdk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
