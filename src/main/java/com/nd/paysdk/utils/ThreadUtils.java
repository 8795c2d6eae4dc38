package com.nd.paysdk.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Always posts, so the runnable runs after the caller returns, even on the UI thread.
     */
    public static void runOnUiThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
