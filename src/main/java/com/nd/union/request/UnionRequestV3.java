package com.nd.union.request;

import android.content.Context;

import com.nd.union.UnionCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The V3 API's token refresh: a refresh token buys a new union token and refresh token; the
 * callback gets {token, refreshToken, expireIn}.
 */
public class UnionRequestV3 {

    public static void doRefreshToken(Context context, String refreshToken, UnionCallback<String> callback) {
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("refreshToken", refreshToken);
        UnionRequest.command(context, "refreshToken", fields, false, callback);
    }
}
