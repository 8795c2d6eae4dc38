/*
 * Connects the SDK's component messaging to the AppsFlyer attribution library. String method names
 * that arrive through sendMessage start the library, set the customer user id, log custom events,
 * pass on an FCM token, or return the AppsFlyer device id. Initialization and a separate
 * onComponentInit message can arrive in either order: the isInit flag and the stored init callback
 * meet in doInitCallback. Lifecycle results and deep-link attribution data go back out as
 * "onLogEvent" and "onEvent" bundles through ComponentManager, and as an ON_AF_DEEP_LINK JSON
 * string through UnionGameSDK. The AppsFlyer id is fetched lazily and cached in a field.
 */
package com.nd.union.component.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.component.ComponentManager;
import com.nd.union.component.IComponent;
import com.nd.union.model.UnionCallBackCode;
import com.nd.union.model.UnionStateCode;
import com.nd.union.util.ChannelConfigManager;
import com.nd.union.util.LogUtils;
import com.nd.union.util.UnionTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppsflyerComponent implements IComponent {
    
    /**
     * Set to true only at the end of init, after the library has been started; read by
     * doInitCallback.
     */
    private boolean isInit;
    /**
     * Callback registered by an onComponentInit message; it is kept so that an init that finishes
     * later can still notify it.
     */
    private UnionCallback<String> onInitCallback;
    /**
     * Cached AppsFlyer UID. It stays null or empty until the library returns a non-empty value, so
     * later reads retry the lookup.
     */
    private String appsflyerId;

    /**
     * Returns whether it handles the name; empty or unknown names are ignored. The
     * takeAppsflyerId branch casts unchecked, so callers must pass a String-typed callback.
     */
    @Override
    public <T> boolean sendMessage(Context context, String methodName, Bundle args, UnionCallback<T> callback) {
        if (TextUtils.isEmpty(methodName)) {
            return false;
        }
        // Each recognised name delegates and falls through to return true. The default returns
        // false so the caller can tell that this component does not handle the name.
        switch (methodName) {
            case "initAppsflyer":
                init(context, args);
                break;
            case "takeAppsflyerId":
                takeAppsflyerId(context, (UnionCallback<String>) callback);
                break;
            case "setCustomerUserId":
                setCustomerUserId(context, args);
                break;
            case "trackEvent":
                trackEvent(context, args);
                break;
            case "onComponentInit":
                onComponentInit(callback);
                break;
            case "receiveTokenFromFcm":
                receiveTokenFromFcm(context, args);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Stores the callback first, then tries to fire it. If init has already run, the callback
     * fires now; otherwise init fires it when it sets isInit.
     */
    private void onComponentInit(UnionCallback callback) {
        this.onInitCallback = callback;
        doInitCallback();
    }

    /**
     * Fires only when init has completed and a callback is stored, passing SUCCESS with null data.
     * Neither value is cleared, so every later call with both set fires the stored callback again.
     */
    private synchronized  void doInitCallback() {
        if(isInit && this.onInitCallback != null) {
            this.onInitCallback.callback(UnionStateCode.SUCCESS, null);
        }
    }

    /**
     * A missing customerUserId key gives an empty string. Any exception, for example from a null
     * args bundle, is caught and printed, so the message still counts as handled.
     */
    private void setCustomerUserId(Context context, Bundle args) {
        try {
            String userId = args.getString("customerUserId", "");
            LogUtils.d("setCustomerUserId->customerUserId=" + userId);
            AppsFlyerLib.getInstance().setCustomerUserId(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: the first call with no cached id asks AppsFlyerLib and caches the answer. If the
     * library returns null, an empty string is returned and the next call asks again.
     */
    private String getAppsflyerId(Context context) {
        if(TextUtils.isEmpty(appsflyerId)) {
            appsflyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        }
        return appsflyerId!=null ? appsflyerId : "";
    }

    /**
     * Preconditions: context must be an Application, or a RuntimeException is thrown before any
     * library call. args must be non-null because it is read directly.
     */
    private void init(final Context context, Bundle args) {
        if (!(context instanceof Application)) {
            throw new RuntimeException("Appsflyer初始化上下文必须是Application");
        }

        // An optional customer user id is applied before the library's init and start calls.
        String userId = args.getString("appsflyerUserId", "");
        if(!TextUtils.isEmpty(userId)) {
            AppsFlyerLib.getInstance().setCustomerUserId(userId);
        }

        // A dev key passed in args wins; the manifest meta-data "appsflyer_key" is the fallback
        // when args gives an empty one.
        String appsflyerDevKey = args.getString("appsflyerKey", "");
        if (TextUtils.isEmpty(appsflyerDevKey)) {
            appsflyerDevKey = UnionTool.getStringMeta(context, "appsflyer_key");
        }

        // Defaults are debug log off and TCF collection on. They keep these values if reading the
        // channel config throws.
        boolean appflyerDebugLog = false;
        boolean enableTCFDataCollection = true;
        try {
            appflyerDebugLog = ChannelConfigManager.getInstance().optBoolean(context, "appflyerDebugLog", false);
            enableTCFDataCollection = ChannelConfigManager.getInstance().optBoolean(context,"enableTCFDataCollection", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppsFlyerLib.getInstance().setDebugLog(appflyerDebugLog);
        LogUtils.d("userId:" + userId + ";appsflyerDevKey set:" + !TextUtils.isEmpty(appsflyerDevKey) + ",appflyerDebugLog:" + appflyerDebugLog);

        // The library invokes this listener when it reports conversion or attribution results.
        // Each callback forwards what it gets as component messages, using the captured context.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                LogUtils.d("AppsflyerComponent onConversionDataSuccess...");
                //AF初始化完成
                ComponentManager.getInstance().sendComponentMessage(context, "onLogEvent",
                        makeSimpleEventBundle(context, "af_init_finish", "AF初始化完成"));

                //AF深度链接回调
                String deepLinkValue = getMapValue(map, "deep_link_value");
                // getMapValue turns absent keys or null values into empty strings, so the event
                // bundle and the deep-link JSON always carry all four fields.
                String mediaSource = getMapValue(map, "media_source");
                String campaign = getMapValue(map, "campaign");
                String deepLinkSub1 = getMapValue(map, "deep_link_sub1");
                // Every attribute is only logged here; just the four extracted values are
                // forwarded.
                if(map!=null && map.size()>0) {
                    for (String attrName : map.keySet()) {
                        LogUtils.d("onConversionDataSuccess attribute: " + attrName + " = " + map.get(attrName));
                    }
                }
                // The same four values go out twice: as an "onEvent" bundle through
                // ComponentManager, and as JSON through callbackAFDeepLink.
                ComponentManager.getInstance().sendComponentMessage(context, "onEvent", makeAFDeepLinkEventBundle(context, "af_deep_link", "AF深度链接",
                        deepLinkValue, mediaSource, campaign, deepLinkSub1));
                callbackAFDeepLink(context, deepLinkValue, mediaSource, campaign, deepLinkSub1);
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                LogUtils.d("AppsflyerComponent onConversionDataFail errorMessage>>" + errorMessage);

                //AF初始化失败
                Bundle args = new Bundle();
                // The failure bundle is built by hand because its extra carries errorMsg instead
                // of the appsflyer_id that makeSimpleEventBundle adds.
                args.putString("category", "Appsflyer");
                args.putString("eventCode","af_init_fail");
                args.putString("eventName", "AF初始化失败");
                try {
                    JSONObject extra = new JSONObject();
                    extra.put("errorMsg", errorMessage);
                    args.putString("extra", extra.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ComponentManager.getInstance().sendComponentMessage(context, "onLogEvent", args);
            }

            // onAppOpenAttribution and onAttributionFailure only write to the log.
            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                LogUtils.d("AppsflyerComponent onAppOpenAttribution");
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                LogUtils.d("AppsflyerComponent onAttributionFailure errorMessage>>" + errorMessage);
            }
        };

        // Order of steps: init with the key and listener, optional TCF collection, then start with
        // the Application. Success is recorded as a log event before isInit is set.
        AppsFlyerLib.getInstance().init(appsflyerDevKey, conversionListener, context.getApplicationContext());
        // enableTCFDataCollection is only ever called with true; when the config says false, the
        // call is skipped.
        if(enableTCFDataCollection){
            LogUtils.d("AppsflyerComponent enableTCFDataCollection="+enableTCFDataCollection);
            AppsFlyerLib.getInstance().enableTCFDataCollection(enableTCFDataCollection);
        }
        AppsFlyerLib.getInstance().start((Application) context);
        LogUtils.d("AppsflyerComponent init success...");
        LogUtils.d("AppsflyerComponent version:"+AppsFlyerLib.getInstance().getSdkVersion());
        ComponentManager.getInstance().sendComponentMessage(context, "onLogEvent",
                makeSimpleEventBundle(context, "af_init_success", "AF初始化成功"));
        // isInit is set last, so doInitCallback fires only after start has been called. If
        // onComponentInit came first, this is where its callback is notified.
        isInit = true;
        doInitCallback();
    }

    /**
     * Answers at once with SUCCESS and the id, which may be an empty string; a null callback makes
     * this a no-op.
     */
    private void takeAppsflyerId(Context context, UnionCallback<String> callback) {
        if(callback != null) {
            callback.callback(UnionStateCode.SUCCESS, getAppsflyerId(context));
        }
    }

    private void loginEvent(Context context, Bundle args) {
        Map<String, Object> eventValue = null;
        if(args != null) {
            eventValue = new HashMap<>();
            eventValue.put("uin", args.getString("uin"));
        }
        AppsFlyerLib.getInstance().logEvent(context, "af_login", eventValue);
    }

    private void purchaseEvent(Context context, Bundle args) {
        Map<String, Object> eventValue = null;
        if(args != null) {
            eventValue = new HashMap<>();
            eventValue.put("uin", args.getString("uin"));
            eventValue.put("af_currency", args.getStringArrayList("currency"));
            eventValue.put("amount", args.getFloat("amount"));
            eventValue.put("orderId", args.getString("orderId"));
        }
        AppsFlyerLib.getInstance().logEvent(context, "purchase_start", eventValue);
    }

    private void purchaseCancelEvent(Context context, Bundle args) {
        Map<String, Object> eventValue = null;
        if(args != null) {
            eventValue = new HashMap<>();
            eventValue.put("uin", args.getString("uin"));
            eventValue.put("af_currency", args.getStringArrayList("currency"));
            eventValue.put("amount", args.getFloat("amount"));
            eventValue.put("orderId", args.getString("orderId"));
        }
        AppsFlyerLib.getInstance().logEvent(context, "purchase_cancel", eventValue);
    }

    private void purchaseSuccessEvent(Context context, Bundle args) {
        Map<String, Object> eventValue = null;
        if(args != null) {
            eventValue = new HashMap<>();
            eventValue.put("uin", args.getString("uin"));
            eventValue.put("af_currency", args.getStringArrayList("currency"));
            eventValue.put("af_revenue", args.getFloat("amount"));
            eventValue.put("orderId", args.getString("orderId"));
        }
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", eventValue);
    }

    private void purchaseFailedEvent(Context context, Bundle args) {
        Map<String, Object> eventValue = null;
        if(args != null) {
            eventValue = new HashMap<>();
            eventValue.put("uin", args.getString("uin"));
            eventValue.put("af_currency", args.getStringArrayList("currency"));
            eventValue.put("amount", args.getFloat("amount"));
            eventValue.put("orderId", args.getString("orderId"));
        }
        AppsFlyerLib.getInstance().logEvent(context, "purchase_failed", eventValue);
    }

    /**
     * Does nothing if context or args is null; an empty eventType is only logged.
     */
    private void trackEvent(Context context, Bundle args) {
        if(context != null && args != null) {
            String eventType = args.getString("eventType");
            if(!TextUtils.isEmpty(eventType)) {
                Bundle eventParams = args.getBundle("eventParams");
                if (eventParams == null) {
                    // An event sent without its parameters has none.
                    eventParams = new Bundle();
                }
                //判断是否上报
                String trackEventScope = eventParams.getString("trackEventScope", "");
                // Scope filter: an empty trackEventScope means the event is uploaded. Otherwise
                // the comma list must contain "AppsFlyer" or "All" exactly. Example: "Other,All"
                // uploads, but "Other, AppsFlyer" does not, because its second item keeps the
                // leading space.
                String[] supportScope = TextUtils.isEmpty(trackEventScope) ? null : trackEventScope.split(",");
                if(supportScope != null && supportScope.length>0) {
                    boolean isUpload = false;
                    for(String scope: supportScope) {
                        if("AppsFlyer".equals(scope) || "All".equals(scope)) {
                            isUpload = true;
                            break;
                        }
                    }
                    if(!isUpload) {
                        LogUtils.d("AppsflyerCommponent don't upload trackEvent:"+eventType);
                        return;
                    }
                }

                // eventParams is converted as a whole, including its trackEventScope entry when
                // present.
                Map<String, Object> eventValue = UnionTool.bundleToMap(eventParams);
                AppsFlyerLib.getInstance().logEvent(context, eventType, eventValue);

                //打日志
                Bundle logBundle = new Bundle();
                // After the event goes to AppsFlyer, an "onLogEvent" record with the params as
                // JSON extra is sent to the other components.
                logBundle.putString("category", "Appsflyer");
                logBundle.putString("eventCode", eventType);
                logBundle.putString("eventName", "AF自定义事件");
                logBundle.putString("extra", UnionTool.bundleToJson(eventParams).toString());
                ComponentManager.getInstance().sendComponentMessage(context, "onLogEvent", logBundle);
                LogUtils.d("AppsflyerCommponent upload success trackEvent:"+eventType);
            } else {
                LogUtils.d("AppsflyerCommponent eventType is null");
            }
        }
    }

    /**
     * Null args or an empty token are ignored. Otherwise the token goes to the library's uninstall
     * tracking, and a log record with an empty JSON extra is sent.
     */
    private void receiveTokenFromFcm(Context context, Bundle args) {
        if(args != null) {
            String fcmToken = args.getString("token");
            LogUtils.d("AppsflyerComponent fcmToken:" + fcmToken);
            if (!TextUtils.isEmpty(fcmToken)) {
                AppsFlyerLib.getInstance().updateServerUninstallToken(context, fcmToken);

                //日志记录
                Bundle logBundle = new Bundle();
                logBundle.putString("category", "Appsflyer");
                logBundle.putString("eventCode","fcm_token");
                logBundle.putString("eventName", "FCM推送Token");
                logBundle.putString("extra", "{}");
                ComponentManager.getInstance().sendComponentMessage(context, "onLogEvent", logBundle);
            }
        }
    }

    /**
     * Builds the common log bundle: category "Appsflyer", the event code and name, and an extra
     * JSON holding appsflyer_id. Reading the id can trigger the lazy lookup in getAppsflyerId.
     */
    private Bundle makeSimpleEventBundle(Context context, String eventCode, String eventName) {
        Bundle bundle = new Bundle();
        bundle.putString("category", "Appsflyer");
        bundle.putString("eventCode",eventCode);
        bundle.putString("eventName",eventName);

        JSONObject extra = new JSONObject();
        try {
            extra.put("appsflyer_id", getAppsflyerId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putString("extra", extra.toString());
        return bundle;
    }

    /**
     * Returns "" when the map is null, the key is absent or its value is null. Any other value is
     * turned into text with toString, so a Boolean true gives "true".
     */
    private String getMapValue(Map map, String key) {
        if(map != null && map.containsKey(key) && map.get(key) != null) {
            return map.get(key).toString();
        }
        return "";
    }

    /**
     * The result JSON carries the same fields as the deep-link event extra. If a JSON error
     * occurs, it is printed and the partly filled object is still sent to the SDK listener.
     */
    private void callbackAFDeepLink(Context context, String deepLinkValue, String mediaSource, String campaign, String deepLinkSub1) {
        JSONObject result = new JSONObject();
        try {
            result.put("deep_link_value", deepLinkValue);
            result.put("media_source", mediaSource);
            result.put("campaign", campaign);
            result.put("deep_link_sub1", deepLinkSub1);
            result.put("appsflyer_id", getAppsflyerId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d("AppsflyerComponent callbackAFDeepLink:" + result.toString());
        
        UnionGameSDK.executeUnionCallbackListener(UnionCallBackCode.ON_AF_DEEP_LINK, result.toString());
    }

    /**
     * Uses the same keys as callbackAFDeepLink's JSON, wrapped in the log bundle shape of
     * makeSimpleEventBundle.
     */
    private Bundle makeAFDeepLinkEventBundle(Context context, String eventCode, String eventName, String deepLinkValue, String mediaSource, String campaign, String deepLinkSub1) {
        Bundle bundle = new Bundle();
        bundle.putString("category", "Appsflyer");
        bundle.putString("eventCode",eventCode);
        bundle.putString("eventName",eventName);
        JSONObject extra = new JSONObject();
        try {
            extra.put("appsflyer_id", getAppsflyerId(context));
            extra.put("deep_link_value", deepLinkValue);
            extra.put("media_source", mediaSource);
            extra.put("campaign", campaign);
            extra.put("deep_link_sub1", deepLinkSub1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putString("extra", extra.toString());
        return bundle;
    }
}
