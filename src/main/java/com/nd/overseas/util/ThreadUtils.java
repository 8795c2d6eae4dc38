package com.nd.overseas.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work off the main thread (requests, waits) and back on it (answers, views).
 */
public class ThreadUtils {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void runOnSubThread(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Runs at once when already on the main thread, otherwise posts it there.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
