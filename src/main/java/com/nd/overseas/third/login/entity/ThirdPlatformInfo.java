package com.nd.overseas.third.login.entity;

/**
 * One third platform that the server offers for this app.
 */
public class ThirdPlatformInfo {
    private final Platform platform;

    public ThirdPlatformInfo(Platform platform) {
        this.platform = platform;
    }

    public Platform getPlatform() {
        return platform;
    }

    public String getName() {
        return platform.getName();
    }
}
