package com.nd.overseas.r;

import android.content.Context;

/**
 * Resource ids of the SDK's themed views, looked up by name like Res. Each field reads 0 until
 * initResources has run, and stays 0 for a resource the app does not hold.
 */
public final class ThemeRes {

    private static boolean initialized = false;

    public static void initResources(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        new ResourceRegistry(context)
                .register(drawable.class)
                .register(layout.class);
    }

    public static final class drawable {
        public static int nd_icon_eye;
        public static int nd_icon_eye_on;
    }

    public static final class layout {
        public static int nd_dialog_payment_land;
        public static int nd_dialog_payment_vert;
    }
}
