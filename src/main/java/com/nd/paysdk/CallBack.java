package com.nd.paysdk;

/**
 * Told when Pay.initSdk has finished.
 */
public interface CallBack {
    void callback(boolean success);
}
