/*
 * A dialog that can only be made through Builder, because its constructor is private. Builder
 * collects the two close settings and applies them to each dialog that create() makes. Both
 * settings default to false, so a spinner stays up until code dismisses it.
 */
package com.nd.union.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.nd.union.R;

/**
 * A spinner shown while the union layer waits for its server.
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // As in AlertDialog, the title feature is requested before the content is set.
        setContentView(R.layout.nd_union_dialog_loading);
    }

    public static class Builder {
        private final Context context;
        /**
         * Both flags start false; a builder whose setters are never called gives a dialog that
         * neither the back key nor an outside touch can close.
         */
        private boolean cancelable;
        private boolean cancelOutside;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        /**
         * Each call makes a new dialog using the flags set at that moment, so one builder can make
         * several dialogs.
         */
        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOutside);
            return dialog;
        }
    }
}
