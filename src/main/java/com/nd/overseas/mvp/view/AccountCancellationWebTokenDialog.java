package com.nd.overseas.mvp.view;

import android.app.Activity;

import com.nd.overseas.sdk.NdCallbackListener;

/**
 * The page where the player cancels the account, opened with a web token; it answers 0 once
 * the account is cancelled.
 */
public class AccountCancellationWebTokenDialog extends WebTokenDialog {

    public AccountCancellationWebTokenDialog(Activity context, String url, String token, NdCallbackListener<String> callback) {
        super(context, url, null, token, "", callback);
    }
}
