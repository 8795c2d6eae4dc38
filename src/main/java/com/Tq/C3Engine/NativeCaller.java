package com.Tq.C3Engine;

import com.co.talrera.BaseCode;

class NativeCaller {
    public static void SetDeviceId(final String deviceId) {
        BaseCode.LogMsg("ANR:nativeSetDeviceId");
        // Only the device id goes through Cocos2dxHelper.runOnGl; the other setters call native
        // code on the current thread.
        Cocos2dxHelper.runOnGl(new Runnable() {
            public void run() {
                RelayNative.nativeSetDeviceId(deviceId);
            }
        });
    }

    public static void SetChannelCommonSdkOnInit(final int status) {
        RelayNative.nativeChannelCommonSdkOnInit(status);
    }

    public static void SetDeepLinks(String url) {
        RelayNative.nativeSetDeepLinks(url);
    }

    public static void SetDeepLinkValue(String deepLinkHost) {
        RelayNative.nativeSetDeepLinkValue(deepLinkHost);
    }
}
