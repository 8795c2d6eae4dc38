package com.nd.overseas.third.share.entity;

/**
 * The apps a text, picture or link can be shared to.
 */
public enum Share {
    FACEBOOK("com.facebook.katana"),
    INSTAGRAM("com.instagram.android"),
    LINE("jp.naver.line.android"),
    WHATSAPP("com.whatsapp"),
    WECHAT("com.tencent.mm");

    private final String packageName;

    Share(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The app's package, which takes the share.
     */
    public String getPackageName() {
        return packageName;
    }
}
