package com.nd.union.component;

import android.content.Context;
import android.os.Bundle;

import com.nd.union.UnionCallback;

/**
 * An optional part of the union layer (attribution, analytics, deep links, ...), driven by
 * message names through ComponentManager.
 *
 * @see ComponentManager
 */
public interface IComponent {

    /**
     * @return whether the component took the message
     */
    <T> boolean sendMessage(Context context, String methodName, Bundle args, UnionCallback<T> callback);
}
