/*
 * Debounces clicks with shared static state: it returns true when called again within 500 ms of
 * the previous call, and every call resets that timestamp.
 */
package com.nd.overseas.util;

import java.util.Date;

public class ClickGuard {

    private static int minClickInterval = 500;
    private static long lastClickTime = 0L;

    public static boolean isFastClick() {
        long nowTime = new Date().getTime();

        if (nowTime- lastClickTime < minClickInterval) {
            lastClickTime = nowTime;
            return true;
        }

        lastClickTime = nowTime;
        return false;
    }
}
