package com.nd.paysdk;

import android.os.Bundle;

/**
 * Receives the answer of a Pay.extraAction; what the bundle holds depends on the action.
 */
public interface IExtraActionCallBack {
    void onResult(Bundle bundle);
}
