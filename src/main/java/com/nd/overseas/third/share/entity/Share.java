package com.nd.overseas.third.share.entity;

/**
 * The apps a text, picture or link can be shared to.
 */
public enum Share {
    FACEBOOK,
    INSTAGRAM,
    LINE,
    WHATSAPP,
    WECHAT
}
