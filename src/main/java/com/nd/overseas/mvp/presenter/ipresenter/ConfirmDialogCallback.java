package com.nd.overseas.mvp.presenter.ipresenter;

/**
 * The answer of a one-button alert.
 */
public abstract class ConfirmDialogCallback {

    public abstract void onConfirm();

    /**
     * The player backed out of the alert; true closes it, false (the default) keeps it open until
     * confirmed.
     */
    public boolean onCancel() {
        return false;
    }

    /**
     * Whether confirming closes the alert.
     */
    public boolean shouldDismiss() {
        return true;
    }
}
