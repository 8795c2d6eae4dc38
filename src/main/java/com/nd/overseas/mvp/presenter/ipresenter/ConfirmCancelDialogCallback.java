package com.nd.overseas.mvp.presenter.ipresenter;

/**
 * The answer of a two-button alert; the alert has closed when either is called. Backing out counts
 * as cancel.
 */
public abstract class ConfirmCancelDialogCallback {

    public void onConfirm() {
    }

    public void onCancel() {
    }
}
