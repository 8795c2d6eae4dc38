package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;

import com.nd.overseas.r.Res;

/**
 * The user agreement that the SDK carries, for when the server gives no page of its own.
 */
public class AgreementDialog extends BaseDialog {

    public AgreementDialog(Activity context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_agreement);
    }
}
