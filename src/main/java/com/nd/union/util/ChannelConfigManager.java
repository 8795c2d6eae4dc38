package com.nd.union.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's channel settings: assets/ChannelConfig.json, one JSON object. It is read at each call,
 * so a missing or malformed file fails getJson, and the opt methods answer their fallback.
 */
public class ChannelConfigManager {

    private static final String FILE_NAME = "ChannelConfig.json";

    private static final ChannelConfigManager instance = new ChannelConfigManager();

    public static ChannelConfigManager getInstance() {
        return instance;
    }

    public JSONObject getJson(Context context) throws IOException, JSONException {
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            return new JSONObject(IOUtils.toString(in, StandardCharsets.UTF_8));
        }
    }

    public boolean readDebug(Context context) {
        return optBoolean(context, "debug", false);
    }

    /**
     * The app's id at the union server; debug and release builds share it.
     */
    public String getUniAppId(Context context, boolean debug) {
        return optString(context, "uniAppId");
    }

    public String optString(Context context, String key) {
        return optString(context, key, "");
    }

    public String optString(Context context, String key, String fallback) {
        JSONObject json = read(context);
        return json != null ? json.optString(key, fallback) : fallback;
    }

    public boolean optBoolean(Context context, String key, boolean fallback) {
        JSONObject json = read(context);
        return json != null ? json.optBoolean(key, fallback) : fallback;
    }

    public int optInt(Context context, String key, int fallback) {
        JSONObject json = read(context);
        return json != null ? json.optInt(key, fallback) : fallback;
    }

    private JSONObject read(Context context) {
        try {
            return getJson(context);
        } catch (Exception e) {
            LogUtils.w(FILE_NAME + " unreadable: " + e);
            return null;
        }
    }
}
