package com.nd.overseas.mvp.view;

import android.app.Activity;

import com.nd.overseas.sdk.NdCallbackListener;

/**
 * The page where the player binds a phone number, opened with a web token; it answers 0 and
 * the number.
 */
public class BindPhoneWebTokenDialog extends WebTokenDialog {

    public BindPhoneWebTokenDialog(Activity context, String url, String token, NdCallbackListener<String> callback) {
        super(context, url, null, token, "", callback);
    }
}
