package com.nd.overseas.mvp.view;

import android.app.Activity;

import com.nd.overseas.sdk.NdCallbackListener;

/**
 * The password protection page, passed before an email is bound, opened with its cookie; it
 * answers 0 and the identity token that the bind then takes.
 */
public class BindEmailWebTokenDialog extends WebTokenDialog {

    public BindEmailWebTokenDialog(Activity context, String url, String cookie, NdCallbackListener<String> callback) {
        super(context, url, cookie, null, "", callback);
    }
}
