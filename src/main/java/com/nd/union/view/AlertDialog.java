/*
 * A dialog with one button, whose back-key behaviour comes from the callback. It reports only a
 * confirm: closing with the back key calls no callback method.
 */
package com.nd.union.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nd.union.R;
import com.nd.union.view.callback.AlertCallback;

/**
 * The union layer's notice: a title, a text and one confirm button.
 */
public class AlertDialog extends Dialog {

    public AlertDialog(Context context, String title, String content, String confirmText, final AlertCallback callback) {
        super(context);
        // The title bar is turned off before the content is set, since a window feature cannot be
        // requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nd_union_dialog_alert);
        ((TextView) findViewById(R.id.nd_union_tv_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.nd_union_tv_confirm_content)).setText(content);
        TextView confirm = findViewById(R.id.nd_union_tv_confirm_btn_confirm);
        confirm.setText(confirmText);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before confirm runs, so the callback works with it already
                // gone.
                dismiss();
                callback.confirm();
            }
        });
        // closable() is asked once, when the dialog is built; a later change in its answer has no
        // effect.
        setCancelable(callback.closable());
        // A touch outside never closes it, whatever closable() says.
        setCanceledOnTouchOutside(false);
    }
}
