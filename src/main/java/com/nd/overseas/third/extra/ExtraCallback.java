package com.nd.overseas.third.extra;

/**
 * The answer of a third platform's service: 0 and its result, or an error code (-12: the player
 * backed out) and its message.
 */
public interface ExtraCallback {

    void onResult(int code, String result);
}
