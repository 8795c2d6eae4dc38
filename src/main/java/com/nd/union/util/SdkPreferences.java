package com.nd.union.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.union.model.UnionUserInfo;

/**
 * What the union layer keeps across starts: the last union user (as UnionUserInfo's JSON) and
 * the debug switch.
 */
public class SdkPreferences {

    private static final String NAME = "nd_union";
    private static final String KEY_UNION_USER_INFO = "unionUserInfo";
    private static final String KEY_DEBUG = "debug";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * null forgets the user.
     */
    public static void setUnionUserInfo(Context context, UnionUserInfo userInfo) {
        preferences(context).edit()
                .putString(KEY_UNION_USER_INFO, userInfo != null ? userInfo.toString() : null)
                .commit();
    }

    /**
     * The user's JSON (UnionUserInfo.parse reads it), or null.
     */
    public static String getUnionUserInfo(Context context) {
        return preferences(context).getString(KEY_UNION_USER_INFO, null);
    }

    public static void setDebug(Context context, boolean debug) {
        preferences(context).edit().putBoolean(KEY_DEBUG, debug).commit();
    }
}
