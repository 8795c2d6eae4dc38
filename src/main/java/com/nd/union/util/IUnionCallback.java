package com.nd.union.util;

/**
 * A result of the union layer's device helpers.
 */
public interface IUnionCallback {

    void onResult(int code, String result);
}
