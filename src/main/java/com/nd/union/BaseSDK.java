package com.nd.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionStateCode;
import com.nd.union.model.UnionUserInfo;

/**
 * The channel SDK behind UnionGameSDK. This base is a channel that never initialises: every call
 * that needs the channel answers UnionStateCode.NO_INIT, and exitGame leaves the exit dialog to
 * the game. Channels override what they serve.
 */
public class BaseSDK {
    protected Context mContext;
    protected boolean debug;
    protected UnionUserInfo userInfo;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void init(Context context, UnionCallback unionCallback) {
        mContext = context;
        answer(unionCallback);
    }

    public void login(Context context, UnionCallback callback) {
        answer(callback);
    }

    public void switchAccount(Context context, UnionCallback callback) {
        answer(callback);
    }

    public void logout(Context context) {
    }

    /**
     * false: the channel shows no exit dialog of its own.
     */
    public void exitGame(Context context, UnionCallback callback) {
        callback.callback(UnionStateCode.SUCCESS, false);
    }

    public void charge(Context context, UnionPayInfo payInfo, UnionCallback callback) {
        answer(callback);
    }

    /**
     * Takes the actions that register a listener (..._LISTENER, ..._CALLBACK) and keeps none,
     * since this base has no events to report; declines the rest.
     *
     * @return whether the channel took the action
     */
    public boolean extraAction(Context context, Intent intent, UnionCallback callback) {
        String action = intent.getAction();
        return action != null && (action.endsWith("_LISTENER") || action.endsWith("_CALLBACK"));
    }

    public void sendMessage(Context context, String message, Bundle bundle, UnionCallback callback) {
        answer(callback);
    }

    public void trackEvent(Context context, String eventType, Bundle params) {
    }

    public void getUniDeviceId(Context context, UnionCallback callback) {
        answer(callback);
    }

    public UnionUserInfo getUserInfo() {
        return userInfo;
    }

    public String getAppId() {
        return "";
    }

    public String getUniAppId() {
        return "";
    }

    public String getSubChannel() {
        return "";
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    private static void answer(UnionCallback callback) {
        if (callback != null) {
            callback.callback(UnionStateCode.NO_INIT, null);
        }
    }
}
