package com.nd.overseas.request.util;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.util.UserPrefs;
import com.nd.overseas.util.serect.ByteCipher;
import com.nd.overseas.util.serect.CipherCodec;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public class RequestUtil {

    /**
     * Hands its input back: parameter names are sent as the acts write them.
     */
    public static String decode(String text) {
        return text;
    }

    /**
     * This install's key for encrypted parameters, kept as the cached secret in UserPrefs; made on
     * first use.
     */
    public static String getClientKey(Context context) {
        String key = UserPrefs.getCachedSecret(context);
        return TextUtils.isEmpty(key) ? createDesKey(context) : key;
    }

    /**
     * Makes a new random client key, keeps it in place of the old one and returns it.
     */
    public static String createDesKey(Context context) {
        byte[] bytes = new byte[8];
        new SecureRandom().nextBytes(bytes);
        String key = CipherCodec.encode(bytes);
        UserPrefs.setCachedSecret(context, key);
        return key;
    }

    /**
     * The text encrypted with the client key; "" for null text or a failure.
     */
    public static String encrypt(Context context, String text) {
        if (text == null) {
            return "";
        }
        try {
            return CipherCodec.encode(new ByteCipher(getClientKey(context)).encrypt(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * What the init request signs: the package and the app id.
     */
    public static String getSignSource(Context context) {
        int appId = SdkManager.getInstance().getAppInfo() != null ? SdkManager.getInstance().getAppInfo().getAppId() : 0;
        return context.getPackageName() + "|" + appId;
    }
}
