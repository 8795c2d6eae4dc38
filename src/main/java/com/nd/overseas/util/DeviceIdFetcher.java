package com.nd.overseas.util;

import android.content.Context;
import android.text.TextUtils;

import com.nd.device.DeviceCallback;
import com.nd.device.NdDeviceUtils;
import com.nd.overseas.internal.SdkManager;

/**
 * Hands the union device id to a request that sends it: the one SdkManager holds, or, before
 * there is one, the device's, which is then kept in SdkManager.
 */
public class DeviceIdFetcher {

    public interface Callback {
        void onFetched(String unionDeviceId);
    }

    public static void fetch(Context context, final Callback callback) {
        String unionDeviceId = SdkManager.getInstance().getUnionDeviceId();
        if (!TextUtils.isEmpty(unionDeviceId)) {
            callback.onFetched(unionDeviceId);
            return;
        }
        NdDeviceUtils.getUnionDeviceId(context, new DeviceCallback() {
            @Override
            public void onResult(String uniqueId) {
                SdkManager.getInstance().setUnionDeviceId(uniqueId);
                callback.onFetched(uniqueId);
            }
        });
    }
}
