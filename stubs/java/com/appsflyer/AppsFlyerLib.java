package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the AppsFlyer attribution SDK: only the calls that AppsflyerComponent makes. It
 * keeps the dev key, the ids and the events it is given and sends nothing anywhere. Conversion
 * data comes from the attribution service, which is not here: it reaches the listener only when a
 * test's own call hands some in (deliverConversionData).
 */
public class AppsFlyerLib {

    /** One logged event: its name and values (an empty map for none). */
    public static final class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values != null ? new HashMap<String, Object>(values) : new HashMap<String, Object>();
        }
    }

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    /** The install's AppsFlyer id, made once. */
    private final String uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getMostSignificantBits());
    private final List<Event> events = new ArrayList<Event>();
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private boolean started;
    private String customerUserId;
    private String uninstallToken;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    public synchronized void start(Context context) {
        started = true;
    }

    public synchronized void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public String getAppsFlyerUID(Context context) {
        return uid;
    }

    public void setDebugLog(boolean debug) {
    }

    public void enableTCFDataCollection(boolean enable) {
    }

    public String getSdkVersion() {
        return "stand-in";
    }

    public synchronized void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new Event(eventName, eventValues));
    }

    public synchronized void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
    }

    // What the stand-in keeps, for tests.

    public synchronized String getDevKey() {
        return devKey;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized String getCustomerUserId() {
        return customerUserId;
    }

    public synchronized List<Event> getEvents() {
        return Collections.unmodifiableList(new ArrayList<Event>(events));
    }

    /**
     * The attribution service's conversion data for this install, as a test hands it in; it goes
     * to the listener that init registered, on the caller's thread.
     */
    public void deliverConversionData(Map<String, Object> conversionData) {
        AppsFlyerConversionListener listener;
        synchronized (this) {
            listener = conversionListener;
        }
        listener.onConversionDataSuccess(conversionData);
    }
}
