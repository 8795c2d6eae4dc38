/*
 * Gates debug logging on whether a marker directory exists. init stores the context and checks
 * once for an nd-os/debug folder under the app's external files directory, or under the internal
 * files directory when there is no external one. log then writes to logcat under one fixed tag,
 * but only if that check found the folder.
 */
package com.nd.paysdk.googlepay.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class DebugLog {
    private static boolean debugEnabled;
    private static Context appContext;

    private static String logTag = "HW_NdPaySDK";

    public static void init(Context context) {
        appContext = context;
        if (context != null) {
            updateDebugState();
        }
    }

    // 获取 Debug 目录路径
    private static String getDebugDirPath() {
        try {
            if (appContext == null) return "";
            File externalDir = appContext.getExternalFilesDir(null);
            if (externalDir == null) {
                externalDir = appContext.getFilesDir();
            }
            if (externalDir == null) return "";
            return externalDir.getAbsolutePath() + File.separator + "nd-os" + File.separator + "debug";
        } catch (Exception e) {
            return "";
        }
    }

    public static void log(String tag, String message) {
        // debugEnabled stays false until init is called with a non-null context, so messages
        // logged before then are dropped.
        if (!debugEnabled) return;
        Log.d(logTag, tag + ":" + message);
    }

    private static void updateDebugState() {
        try {
            String dirPath = getDebugDirPath();
            debugEnabled = new File(dirPath).exists();
        } catch (Exception e) {
            debugEnabled = false;
        }
    }

}
