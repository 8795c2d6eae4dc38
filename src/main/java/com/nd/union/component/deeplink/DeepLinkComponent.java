package com.nd.union.component.deeplink;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.nd.union.UnionCallback;
import com.nd.union.component.IComponent;
import com.nd.union.model.UnionStateCode;
import com.nd.union.request.UnionRequest;
import com.nd.union.util.ChannelConfigManager;
import com.nd.union.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Deep links through the link service (ChannelConfig.json deep_link_api_host), a form POST to
 * {host}/?Act=command answering {"code":1,"data":{...}}. buildDeepLink has the service make a
 * short link from the game's link and its settings; getDeepLink and getInvitationCode resolve the
 * service's link that opened the activity, into the game's link and into the short link's own code
 * (the invitation that brought the player).
 */
public class DeepLinkComponent implements IComponent {

    @Override
    public <T> boolean sendMessage(Context context, String methodName, Bundle args, UnionCallback<T> callback) {
        if (methodName == null) {
            return false;
        }
        switch (methodName) {
            case "buildDeepLink":
                buildDeepLink(context, args, (UnionCallback<String>) callback);
                break;
            case "getDeepLink":
                resolveOpeningLink(context, "link", (UnionCallback<String>) callback);
                break;
            case "getInvitationCode":
                resolveOpeningLink(context, "code", (UnionCallback<String>) callback);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Every string of the bundle (link, fallbackLink, option, packageName, social*, ...) goes to
     * the service; the answer is the short link.
     */
    private void buildDeepLink(Context context, Bundle args, UnionCallback<String> callback) {
        Map<String, String> fields = new HashMap<String, String>();
        for (String key : args.keySet()) {
            fields.put(key, args.getString(key));
        }
        request(context, "build", fields, "shortLink", callback);
    }

    /**
     * The link in the activity's intent, resolved by the service. An activity opened without a
     * link answers 0 and "".
     */
    private void resolveOpeningLink(Context context, String answerKey, UnionCallback<String> callback) {
        Uri link = context instanceof Activity ? ((Activity) context).getIntent().getData() : null;
        if (link == null) {
            callback.callback(UnionStateCode.SUCCESS, "");
            return;
        }
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("shortLink", link.toString());
        request(context, "resolve", fields, answerKey, callback);
    }

    /**
     * Answers the data's answerKey, or COMMON_FAILED with the service's message (or the network
     * error).
     */
    private void request(Context context, String act, Map<String, String> fields, final String answerKey,
                         final UnionCallback<String> callback) {
        String host = ChannelConfigManager.getInstance().optString(context, "deep_link_api_host");
        UnionRequest.postAsync(host + "/?Act=" + act, fields, new UnionCallback<String>() {
            @Override
            public void callback(int code, String body) {
                String message = body;
                try {
                    JSONObject json = new JSONObject(body);
                    if (json.optInt("code") == UnionStateCode.SdkError.V3_SUCCESS_CODE) {
                        callback.callback(UnionStateCode.SUCCESS, json.getJSONObject("data").getString(answerKey));
                        return;
                    }
                    message = json.optString("msg");
                } catch (JSONException e) {
                    LogUtils.w("DeepLinkComponent " + answerKey + ": " + body);
                }
                callback.setMessage(message);
                callback.callback(UnionStateCode.COMMON_FAILED, null);
            }
        });
    }
}
