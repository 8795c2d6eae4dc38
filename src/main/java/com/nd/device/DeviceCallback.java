package com.nd.device;

/**
 * Receives the union device id.
 */
public interface DeviceCallback {

    void onResult(String uniqueId);
}
