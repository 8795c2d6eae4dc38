package com.nd.union.impl.internal;

/**
 * The answer of a step that NdSdkImpl takes before an action, such as the activity detail that a
 * bind activity needs.
 */
public abstract class SdkActionController {

    public abstract void onSuccess(String data);

    public abstract void onFailure(int errorCode, String msg);
}
