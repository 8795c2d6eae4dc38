package com.nd.overseas.mvp.manager;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.util.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's open dialogs as a stack: the top one shows, the ones below wait hidden and show again
 * when it closes. Also the one loading dialog, which shows over them and is no part of the stack.
 * Main thread only.
 */
public class DialogManager {

    private static final List<BaseDialog> dialogs = new ArrayList<BaseDialog>();
    private static Dialog loadingDialog;

    public static <T extends BaseDialog> T showDialog(Class<T> type, Activity activity) {
        return showDialog(type, activity, new Class[0], new Object[0]);
    }

    /**
     * Builds the dialog with its constructor (Activity, then the given types) and shows it on top.
     */
    public static <T extends BaseDialog> T showDialog(Class<T> type, Activity activity, Class[] types, Object[] args) {
        Class[] allTypes = new Class[types.length + 1];
        Object[] allArgs = new Object[args.length + 1];
        allTypes[0] = Activity.class;
        allArgs[0] = activity;
        System.arraycopy(types, 0, allTypes, 1, types.length);
        System.arraycopy(args, 0, allArgs, 1, args.length);
        T dialog;
        try {
            dialog = type.getConstructor(allTypes).newInstance(allArgs);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no dialog " + type.getName() + " for these arguments", e);
        }
        BaseDialog below = getCurrent();
        if (below != null) {
            below.hide();
        }
        dialogs.add(dialog);
        dialog.show();
        return dialog;
    }

    /**
     * The dialog on top; null when none is open.
     */
    public static BaseDialog getCurrent() {
        return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
    }

    public static boolean isEmpty() {
        return dialogs.isEmpty();
    }

    /**
     * Closes the dialog on top; the one below shows again.
     */
    public static void back() {
        if (!dialogs.isEmpty()) {
            getCurrent().closeDialog();
        }
    }

    /**
     * Takes the dialog off the stack without closing it.
     */
    public static void remove(BaseDialog dialog) {
        dialogs.remove(dialog);
    }

    /**
     * Dismisses the dialog (BaseDialog.closeDialog comes here); when it was on top, the one below
     * shows again.
     */
    public static void close(BaseDialog dialog) {
        boolean onTop = dialog == getCurrent();
        dialogs.remove(dialog);
        dialog.dismiss();
        if (onTop && !dialogs.isEmpty()) {
            getCurrent().show();
        }
    }

    /**
     * Closes every dialog, the top one first.
     */
    public static void clear() {
        List<BaseDialog> open = new ArrayList<BaseDialog>(dialogs);
        dialogs.clear();
        for (int i = open.size() - 1; i >= 0; i--) {
            open.get(i).closeDialog();
        }
    }

    public static void showLoadingDialog(Activity activity) {
        showLoadingDialog(activity, 0);
    }

    /**
     * Shows the loading dialog with the message (0: none), in place of one already showing.
     */
    public static void showLoadingDialog(Activity activity, int messageId) {
        hideLoadingDialog();
        loadingDialog = new Dialog(activity);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(Res.layout.nd_dialog_loading);
        loadingDialog.setCancelable(false);
        if (messageId != 0) {
            ((TextView) loadingDialog.findViewById(Res.id.nd_tv_loading_msg)).setText(LanguageUtils.getString(activity, messageId));
        }
        loadingDialog.show();
    }

    public static void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
