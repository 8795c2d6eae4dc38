/*
 * Shows a message with one or two buttons. Which callback field is set decides whether the cancel
 * button shows and how taps and going back behave. With one button, confirming closes only when
 * shouldDismiss returns true, and backing out closes only when onCancel returns true. With two
 * buttons, each way out closes the alert first and then tells the callback.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nd.overseas.mvp.presenter.ipresenter.ConfirmCancelDialogCallback;
import com.nd.overseas.mvp.presenter.ipresenter.ConfirmDialogCallback;
import com.nd.overseas.r.Res;

/**
 * A message with one button (confirm) or two (cancel and confirm). An empty title hides the
 * title.
 */
public class AlertDialog extends BaseDialog implements View.OnClickListener {

    private final String title;
    private final String content;
    private final String cancelText;
    private final String confirmText;
    /**
     * Each public constructor sets one of these two and leaves the other null; that null is how
     * the dialog tells one button from two.
     */
    private ConfirmDialogCallback confirmCallback;
    private ConfirmCancelDialogCallback confirmCancelCallback;

    public AlertDialog(Activity context, String title, String content, String confirmText, ConfirmDialogCallback callback) {
        // The cancel text is null because the one-button form hides its cancel button.
        this(context, title, content, null, confirmText);
        this.confirmCallback = callback;
    }

    public AlertDialog(Activity context, String title, String content, String cancelText, String confirmText,
                       ConfirmCancelDialogCallback callback) {
        this(context, title, content, cancelText, confirmText);
        this.confirmCancelCallback = callback;
    }

    /**
     * Shared by both public constructors; the callback field is set after this returns, before
     * onCreate reads it.
     */
    private AlertDialog(Activity context, String title, String content, String cancelText, String confirmText) {
        super(context);
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_alert);
        TextView titleView = (TextView) findViewById(Res.id.nd_confirm_tv_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(Res.id.nd_tv_confirm_content)).setText(content);
        TextView cancel = (TextView) findViewById(Res.id.nd_tv_confirm_btn_cancel);
        cancel.setText(cancelText);
        // The cancel button is shown only in the two-button form.
        cancel.setVisibility(confirmCancelCallback != null ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(this);
        TextView confirm = (TextView) findViewById(Res.id.nd_tv_confirm_btn_confirm);
        confirm.setText(confirmText);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cancel button takes the same path as the back key and BaseDialog's close view.
        if (v.getId() == Res.id.nd_tv_confirm_btn_cancel) {
            onBack();
        } else if (confirmCallback != null) {
            // When shouldDismiss is true, the alert is closed before onConfirm runs. When it is
            // false, the alert stays open after confirming.
            if (confirmCallback.shouldDismiss()) {
                closeDialog();
            }
            confirmCallback.onConfirm();
        } else {
            // Two-button form: confirming always closes, then tells the callback.
            closeDialog();
            confirmCancelCallback.onConfirm();
        }
    }

    @Override
    public void onBack() {
        // One-button form: the default onCancel returns false, so backing out leaves the alert
        // open until it is confirmed.
        if (confirmCallback != null) {
            if (confirmCallback.onCancel()) {
                closeDialog();
            }
        } else {
            // Two-button form: backing out or cancelling always closes, then calls onCancel.
            closeDialog();
            confirmCancelCallback.onCancel();
        }
    }
}
