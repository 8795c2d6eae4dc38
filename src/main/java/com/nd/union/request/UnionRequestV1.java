package com.nd.union.request;

import android.content.Context;

import com.nd.union.UnionCallback;
import com.nd.union.model.UnionUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The V1 API's union token: fetched for the user's login, and given without expiry or refresh
 * token.
 */
public class UnionRequestV1 {

    public static void requestUnionToken(Context context, UnionUserInfo userInfo, UnionCallback<String> callback) {
        UnionRequest.requestUnionToken(context, userInfo, new UnionRequest.Relay<String>(callback) {
            @Override
            String read(String data) throws JSONException {
                return new JSONObject(data).getString("token");
            }
        });
    }
}
