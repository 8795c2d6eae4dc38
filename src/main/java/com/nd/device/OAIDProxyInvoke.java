package com.nd.device;

/**
 * Reaches the device maker's advertising id service (OAID), where the device has one.
 */
public class OAIDProxyInvoke {

    public interface InvokeCallback {

        void onSuccess(String oAID);

        void onFailed(String errorMsg);
    }
}
