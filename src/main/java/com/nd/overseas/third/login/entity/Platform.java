package com.nd.overseas.third.login.entity;

/**
 * The ways to sign in. The code is the server's ThirdPlatformType (ThirdType in lists); the name
 * is what the account source and the logs show.
 */
public enum Platform {
    ACCOUNT(-1, "Account"),
    GUEST(0, "Guest"),
    FACEBOOK(1, "Facebook"),
    GOOGLE(2, "Google"),
    GOOGLE_GAME(3, "GooglePlay"),
    LINE(4, "Line"),
    VK(5, "VK"),
    INSTAGRAM(6, "Instagram"),
    VTC(7, "VTC"),
    WE_CHAT(8, "WeChat");

    private final int code;
    private final String name;

    Platform(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Null for a code that names no platform.
     */
    public static Platform getPlatform(int code) {
        for (Platform platform : values()) {
            if (platform.code == code) {
                return platform;
            }
        }
        return null;
    }
}
