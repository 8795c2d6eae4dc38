package com.nd.overseas.sdk;

/**
 * Receives the SDK's own analytics events: the event type and its parameters as a JSON object.
 */
public interface OnAnalyticsEventListener {

    void onAnalyticsEvent(String eventType, String jsonParams);
}
