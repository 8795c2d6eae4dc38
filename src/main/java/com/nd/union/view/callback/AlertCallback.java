package com.nd.union.view.callback;

/**
 * The answer of an AlertDialog.
 */
public interface AlertCallback {

    void confirm();

    /**
     * @return whether the dialog may be closed (back key) without confirming
     */
    boolean closable();
}
