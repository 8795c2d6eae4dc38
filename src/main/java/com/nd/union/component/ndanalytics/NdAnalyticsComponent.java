package com.nd.union.component.ndanalytics;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.nd.union.UnionCallback;
import com.nd.union.component.IComponent;
import com.nd.union.model.UnionStateCode;
import com.nd.union.request.UnionRequest;
import com.nd.union.util.ChannelConfigManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics: posted as a form to the analytics service (ChannelConfig.json nd_ana_api_host),
 * {host}/?Act=command. initNdAnalytics reports the app's start (init: app id and key, channels,
 * SDK version, and its extra: platform and invitation code) and keeps those settings, which go
 * with every later report: the game's events (onEvent: event), the layer's own log events
 * (onLogEvent: log) and errors (onException: exception). checkEmulator tells from the device's
 * build whether it is an emulator.
 */
public class NdAnalyticsComponent implements IComponent {

    /** What initNdAnalytics gave but its extra; empty until then, and events go without it. */
    private final Map<String, String> settings = new HashMap<String, String>();

    @Override
    public <T> boolean sendMessage(Context context, String methodName, Bundle args, UnionCallback<T> callback) {
        if (methodName == null) {
            return false;
        }
        switch (methodName) {
            case "initNdAnalytics":
                settings.putAll(toFields(args));
                settings.remove("extra");
                post(context, "init", args, callback);
                break;
            case "onEvent":
                post(context, "event", args, callback);
                break;
            case "onLogEvent":
                post(context, "log", args, callback);
                break;
            case "onException":
                post(context, "exception", args, callback);
                break;
            case "checkEmulator":
                ((UnionCallback<Boolean>) callback).callback(UnionStateCode.SUCCESS, isEmulator());
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * The answer, when asked for, is the service's: 0 once it has the event.
     */
    private void post(Context context, String act, Bundle event, final UnionCallback<?> callback) {
        Map<String, String> fields = new HashMap<String, String>(settings);
        fields.putAll(toFields(event));
        String host = ChannelConfigManager.getInstance().optString(context, "nd_ana_api_host");
        UnionRequest.postAsync(host + "/?Act=" + act, fields, new UnionCallback<String>() {
            @Override
            public void callback(int code, String body) {
                if (callback != null) {
                    callback.setMessage(body);
                    callback.callback(code, null);
                }
            }
        });
    }

    private static Map<String, String> toFields(Bundle bundle) {
        Map<String, String> fields = new HashMap<String, String>();
        for (String key : bundle.keySet()) {
            fields.put(key, String.valueOf(bundle.get(key)));
        }
        return fields;
    }

    /**
     * The marks that emulator images leave in the build: a generic or emulator fingerprint, the
     * emulators' hardware (goldfish, ranchu), the SDK's model and product names, Genymotion.
     */
    private static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.startsWith("sdk_") || Build.MANUFACTURER.contains("Genymotion");
    }
}
