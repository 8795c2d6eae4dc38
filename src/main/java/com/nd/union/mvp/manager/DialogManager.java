/*
 * Keeps at most one loading dialog in a static field; showing always dismisses the previous one
 * first.
 */
package com.nd.union.mvp.manager;

import android.app.Activity;

import com.nd.union.view.LoadingDialog;

/**
 * The union layer's one loading dialog, over the activity that waits.
 */
public class DialogManager {

    private static LoadingDialog loadingDialog;

    public static void showLoadingDialog(Activity activity) {
        hideLoadingDialog();
        // A finishing activity would not keep a new dialog, so none is made and the field stays
        // null.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        loadingDialog = new LoadingDialog.Builder(activity).create();
        loadingDialog.show();
    }

    public static void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
