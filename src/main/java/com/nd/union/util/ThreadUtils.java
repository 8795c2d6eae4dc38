package com.nd.union.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The union layer's threads: requests run on a worker, answers on the main thread.
 */
public class ThreadUtils {

    public static void runOnSubThread(Runnable runnable) {
        new Thread(runnable, "union-request").start();
    }

    /**
     * At once on the main thread; from any other, posted to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.getMainLooper().isCurrentThread()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
