package com.nd.union.config;

import org.json.JSONObject;

/**
 * What the union server's config answer carries for the layer beside SdkConfig's switches: the
 * analytics app (staAppId, staAppKey).
 */
public class LoadConfigData {

    private static String staAppId = "";
    private static String staAppKey = "";

    /**
     * A config that is not JSON leaves the earlier values.
     */
    public static void parse(String config) {
        try {
            JSONObject json = new JSONObject(config);
            staAppId = json.optString("staAppId", "");
            staAppKey = json.optString("staAppKey", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getStaAppId() {
        return staAppId;
    }

    public static String getStaAppKey() {
        return staAppKey;
    }
}
