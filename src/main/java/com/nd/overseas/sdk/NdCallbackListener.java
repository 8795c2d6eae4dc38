package com.nd.overseas.sdk;

/**
 * Answer of an SDK call. callback receives a status code, 0 for success, and the data; the text
 * that goes with the code (the server's message, for a request) is set as the result first.
 */
public abstract class NdCallbackListener<T> {

    private String result;
    private String commonErrorCode;

    public abstract void callback(int code, T data);

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * The server's own error code for a refused request (its answer's ErrorCode), where it gives
     * one; null otherwise.
     */
    public String getCommonErrorCode() {
        return commonErrorCode;
    }

    public void setCommonErrorCode(String commonErrorCode) {
        this.commonErrorCode = commonErrorCode;
    }
}
