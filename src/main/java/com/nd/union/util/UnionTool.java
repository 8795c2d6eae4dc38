package com.nd.union.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.nd.union.UnionConfig;
import com.nd.union.UnionGameSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UnionTool {

    /**
     * Whether the game's own analytics app (UnionConfig's app id and key) is there, so that
     * analytics need not wait for the union server's config.
     */
    public static boolean checkAnalyticsParams() {
        UnionConfig config = UnionGameSDK.getUnionConfig();
        return config != null && !config.getNdAnaAppId().isEmpty() && !config.getNdAnaAppKey().isEmpty();
    }

    /**
     * A meta-data value of the application in the manifest, or "".
     */
    public static String getStringMeta(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData != null ? metaData.get(key) : null;
            return value != null ? value.toString() : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static Map<String, Object> bundleToMap(Bundle bundle) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }
        return map;
    }

    public static JSONObject bundleToJson(Bundle bundle) {
        return new JSONObject(bundleToMap(bundle));
    }
}
