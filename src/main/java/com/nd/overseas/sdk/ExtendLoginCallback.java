package com.nd.overseas.sdk;

/**
 * Handed in with an extend platform (NdOverseasSdk.addExtendPlatform); the login screens call it
 * when that platform is chosen.
 */
public interface ExtendLoginCallback {
}
