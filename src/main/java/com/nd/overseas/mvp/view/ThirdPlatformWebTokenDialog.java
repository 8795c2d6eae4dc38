package com.nd.overseas.mvp.view;

import android.app.Activity;

import com.google.gson.Gson;
import com.nd.overseas.mvp.manager.ThirdPlatformBindManager;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.Platform;

/**
 * The page that links a third platform to the account (it answers 105) or unlinks it (104), with
 * the link (PlatformBindInfo's JSON) as its data; opened with the token or cookie that the server
 * gave for it, sent as the AccessToken header.
 */
public class ThirdPlatformWebTokenDialog extends WebTokenDialog {

    private final NdCallbackListener<PlatformBindInfo> listener;

    public ThirdPlatformWebTokenDialog(Activity context, String url, String token, int loginType,
                                       NdCallbackListener<PlatformBindInfo> listener) {
        super(context, url, null, token, Platform.getPlatform(loginType) == null ? "" : Platform.getPlatform(loginType).getName(), null);
        this.listener = listener;
    }

    @Override
    protected void onPageResult(int code, String data) {
        closeDialog();
        if (code == 105 || code == 104) {
            ThirdPlatformBindManager.dropBindLists();
        }
        PlatformBindInfo bindInfo = null;
        try {
            bindInfo = new Gson().fromJson(data, PlatformBindInfo.class);
        } catch (Exception e) {
            // The data is the page's message, not a link.
        }
        listener.setResult(data);
        listener.callback(code, bindInfo);
    }

    @Override
    protected void onPageClosed() {
        listener.callback(-12, null);
    }
}
