package com.nd.overseas.third.manager;

import android.app.Activity;
import android.content.Intent;

import com.nd.overseas.third.extra.ExtraCallback;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.ThirdPlatformInfo;

import java.util.ArrayList;
import java.util.List;

import standin.signin.SignInService;

/**
 * The third platforms' sign-in: which platforms this build can sign in with, and the sign-in
 * itself, through the platform's service.
 */
public class ThirdPlatformManager {

    /**
     * Every platform but the SDK's own guest and account logins.
     */
    public static List<ThirdPlatformInfo> getPlatforms() {
        List<ThirdPlatformInfo> platforms = new ArrayList<ThirdPlatformInfo>();
        for (Platform platform : Platform.values()) {
            if (platform != Platform.GUEST && platform != Platform.ACCOUNT) {
                platforms.add(new ThirdPlatformInfo(platform));
            }
        }
        return platforms;
    }

    /**
     * Signs the player in with the platform; the callback hears 0 and the authorisation that the
     * server's third login takes, -12 when the player backs out, or the service's error.
     */
    public static void authorize(Activity activity, Platform platform, final ExtraCallback callback) {
        SignInService.signIn(activity, platform.getCode(), new SignInService.Callback() {
            @Override
            public void onSignedIn(String authorization) {
                callback.onResult(0, authorization);
            }

            @Override
            public void onCancelled() {
                callback.onResult(-12, null);
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onResult(code, message);
            }
        });
    }

    /**
     * A platform's call beyond the sign-in: THIRD_GET_THIRD_FACEBOOK_FRIENDS (extra
     * "facebookOpenId") answers 0 and the Facebook player's friends (a JSON array); another call,
     * or another player, -1.
     */
    public static void doExtraAction(Activity activity, Intent intent, ExtraCallback callback) {
        String friends = "THIRD_GET_THIRD_FACEBOOK_FRIENDS".equals(intent.getAction())
                ? SignInService.friends(Platform.FACEBOOK.getCode(), intent.getStringExtra("facebookOpenId")) : null;
        if (friends == null) {
            callback.onResult(-1, intent.getAction());
        } else {
            callback.onResult(0, friends);
        }
    }
}
