/*
 * Creates, once and on first use, one instance of each listed component class that can be loaded.
 * It fans each message out to all of them in list order and reports whether any of them took it.
 */
package com.nd.union.component;

import android.content.Context;
import android.os.Bundle;

import com.nd.union.UnionCallback;
import com.nd.union.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The components this build registers, found by class name: a component is there when its class
 * is in the app. One instance of each gets every message.
 */
public class ComponentManager {

    /**
     * List order is delivery order. A class that is not in the app is skipped when the manager is
     * built.
     */
    private static final String[] COMPONENTS = {
            "com.nd.union.component.appsflyer.AppsflyerComponent",
            "com.nd.union.component.deeplink.DeepLinkComponent",
            "com.nd.union.component.ndanalytics.NdAnalyticsComponent",
            "com.nd.union.component.oss.OssUploadComponent",
            "com.nd.union.component.browser.BrowserComponent",
            "com.nd.union.component.social.SocialGroupComponent",
            "com.nd.union.component.review.ReviewComponent",
    };

    private static ComponentManager instance;

    private final List<IComponent> components = new ArrayList<IComponent>();

    private ComponentManager() {
        for (String className : COMPONENTS) {
            try {
                // Each class needs a reachable no-argument constructor. Any Exception, such as an
                // absent class, no such constructor or a class that is not an IComponent, skips
                // that class; an Error is not caught.
                components.add((IComponent) Class.forName(className).getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                LogUtils.d("component not in this build: " + className);
            }
        }
    }

    /**
     * Synchronized so two threads cannot build the list twice; the list is filled only in the
     * constructor.
     */
    public static synchronized ComponentManager getInstance() {
        if (instance == null) {
            instance = new ComponentManager();
        }
        return instance;
    }

    public boolean checkComponent(String className) {
        for (IComponent component : components) {
            if (component.getClass().getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public void sendComponentMessage(Context context, String methodName, Bundle args) {
        sendComponentMessage(context, methodName, args, null);
    }

    /**
     * @return whether a component took the message
     */
    public <T> boolean sendComponentMessage(Context context, String methodName, Bundle args, UnionCallback<T> callback) {
        boolean taken = false;
        for (IComponent component : components) {
            // Uses |= rather than || so every component gets the message, even after one has taken
            // it.
            taken |= component.sendMessage(context, methodName, args, callback);
        }
        return taken;
    }
}
