package com.nd.overseas.request.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's JSON answer to one act: {"ResultCode":0,"ResultMsg":"",...}, 0 meaning success.
 */
public class HttpResponse {

    private final JSONObject json;

    public HttpResponse(String body) throws JSONException {
        this.json = new JSONObject(body);
    }

    public int getResultCode() {
        return json.optInt("ResultCode", -1);
    }

    /**
     * Null when the answer has no such field.
     */
    public String getString(String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public int getInt(String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    /**
     * Null when the answer has no such array.
     */
    public JSONArray getJSONArray(String key) {
        return json.optJSONArray(key);
    }

    public JSONObject toJson() {
        return json;
    }
}
