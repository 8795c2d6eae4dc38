/*
 * Static entry point that forwards each game call to one channel SDK object created when the class
 * loads, and keeps an application context that later calls read. init, onAppAttachBaseContext and
 * onAppCreate each overwrite that context, so getContext and getUnionConfig give null until one of
 * them has run. Account changes clear the token manager before the channel acts. extraAction adds
 * a NO_INIT answer for actions the channel declines.
 */
package com.nd.union;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.union.component.ComponentManager;
import com.nd.union.impl.internal.NdSdkImpl;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionStateCode;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.request.UnionTokenManager;

/**
 * The game's entry to the union layer. Every call goes to the one channel SDK; an extra action
 * that the channel does not take is answered with UnionStateCode.NO_INIT, but for the
 * registration of a listener (..._LISTENER, ..._CALLBACK), which then simply hears nothing.
 */
public class UnionGameSDK {
    private static final BaseSDK sSdk = new NdSdkImpl();
    private static Context sContext;
    private static UnionConfig sUnionConfig;

    public static void setDebug(boolean debug) {
        sSdk.setDebug(debug);
    }

    public static void init(Context context, UnionCallback<Void> callback) {
        // Keeps the application context rather than the passed one, while the channel still gets
        // the caller's context.
        sContext = context.getApplicationContext();
        sSdk.init(context, callback);
    }

    public static void login(Context context, UnionCallback<UnionUserInfo> callback) {
        sSdk.login(context, callback);
    }

    public static void switchAccount(Context context, UnionCallback<UnionUserInfo> callback) {
        // Drops the old account's tokens before the switch; tokens come back only once the new
        // account's login is saved.
        UnionTokenManager.getInstance().clean();
        sSdk.switchLogin(context, callback);
    }

    public static void logout(Context context) {
        // Clears tokens first, then calls the callback-free logout overload, so the game hears no
        // result from here.
        UnionTokenManager.getInstance().clean();
        sSdk.logout(context);
    }

    public static void exitGame(Context context, UnionCallback<Boolean> callback) {
        sSdk.exitGame(context, callback);
    }

    public static void charge(Context context, UnionPayInfo payInfo, UnionCallback<String> callback) {
        sSdk.charge(context, payInfo, callback);
    }

    public static <T> void extraAction(Context context, Intent intent, UnionCallback<T> callback) {
        String action = intent.getAction();
        // A null action counts as no registration, so it gets NO_INIT if the channel declines it.
        // Actions ending in _LISTENER or _CALLBACK get no answer when declined, because answering
        // would fire the game's listener once with NO_INIT.
        boolean registration = action != null && (action.endsWith("_LISTENER") || action.endsWith("_CALLBACK"));
        // The channel is always offered the action first, even a registration, so it can store the
        // listener.
        if (!sSdk.extraAction(context, intent, callback) && callback != null && !registration) {
            callback.callback(UnionStateCode.NO_INIT, null);
        }
    }

    public static <T> void sendMessage(Context context, String message, Bundle bundle, UnionCallback<T> callback) {
        sSdk.sendMessage(context, message, bundle, callback);
    }

    public static void sendMessage(Context context, String message, Bundle bundle) {
        // With a null callback an unsupported message is dropped silently, because BaseSDK only
        // answers COMMON_FAILED when a callback exists.
        sSdk.sendMessage(context, message, bundle, null);
    }

    public static void trackEvent(Context context, String eventType, Bundle params) {
        sSdk.trackEvent(context, eventType, params);
    }

    public static void getUniDeviceId(Context context, UnionCallback<String> callback) {
        sSdk.getUniDeviceId(context, callback);
    }

    public static UnionUserInfo getUserInfo() {
        return sSdk.getUserInfo();
    }

    public static String getAppId() {
        return sSdk.getAppId();
    }

    public static String getUniAppId() {
        return sSdk.getUniAppId();
    }

    public static String getSubChannel() {
        return sSdk.getSubChannel();
    }

    public static Context getContext() {
        return sContext;
    }

    public static UnionConfig getUnionConfig() {
        // Built on the first call after a context is known and then cached; before that, this
        // returns null and a later call tries again.
        if (sUnionConfig == null && sContext != null) {
            sUnionConfig = new UnionConfig(sContext);
        }
        return sUnionConfig;
    }

    /**
     * Reports an event to the game's union listener (SET_UNION_CALLBACK_LISTENER).
     */
    public static void executeUnionCallbackListener(int code, String data) {
        sSdk.executeUnionCallbackListener(code, data);
    }

    public static void onAppAttachBaseContext(Context context) {
        // Set this early so getUnionConfig can work during application startup; onAppCreate later
        // replaces it with the application.
        sContext = context;
    }

    /**
     * Starts the components that need the application, such as attribution.
     */
    public static void onAppCreate(Application application) {
        sContext = application;
        // Every component is offered initAppsflyer with an empty bundle; a component that does not
        // take it ignores it, and nothing checks whether one did.
        ComponentManager.getInstance().sendComponentMessage(application, "initAppsflyer", new Bundle());
    }

    public static void onStart(Activity activity) {
        sSdk.onStart(activity);
    }

    public static void onRestart(Activity activity) {
        sSdk.onRestart(activity);
    }

    public static void onResume(Activity activity) {
        sSdk.onResume(activity);
    }

    public static void onPause(Activity activity) {
        sSdk.onPause(activity);
    }

    public static void onStop(Activity activity) {
        sSdk.onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        sSdk.onDestroy(activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        sSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        sSdk.onNewIntent(activity, intent);
    }
}
