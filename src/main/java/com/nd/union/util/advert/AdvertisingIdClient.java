package com.nd.union.util.advert;

import android.content.Context;

/**
 * The device's advertising id, which Google Play services' ad id service gives. The devices this
 * build runs on have no such service: there is no id, and a request answers the caller's
 * fallback.
 */
public class AdvertisingIdClient {

    public interface GetAdIdCallback {
        void onGetAdId(String googleAdId);
    }

    private static final AdvertisingIdClient instance = new AdvertisingIdClient();

    public static AdvertisingIdClient getInstance() {
        return instance;
    }

    public String getAdId(Context context) {
        return null;
    }

    public void requestAdId(Context context, GetAdIdCallback callback, String fallbackId) {
        callback.onGetAdId(fallbackId);
    }
}
