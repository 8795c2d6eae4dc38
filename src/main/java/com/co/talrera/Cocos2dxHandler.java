/*
 * Runs native-side requests on the thread whose Looper this Handler is bound to. Callers post a
 * Message whose what is one of the HANDLER_ codes, and handleMessage hands it to
 * CQ2ClientActivity.mInstance, to BaseCode, or to the dialog helpers here. Several codes carry no
 * payload in the Message and read CQ2ClientActivity.mInstance.mData instead, so that field must be
 * set before the message is sent. The static s_pDialog is shared by every instance and allows one
 * edit box dialog at a time: showEditBoxDialog sets it, and a dismissal or closeEditBoxDialog
 * clears it.
 */
package com.co.talrera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.Tq.C3Engine.Cocos2dxEditBoxDialog;
import com.Tq.C3Engine.Cocos2dxHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class Cocos2dxHandler extends Handler {
    // ===========================================================
    // Constants
    // ===========================================================    
    public final static int HANDLER_SHOW_DIALOG = 1;
    public final static int HANDLER_SHOW_EDITBOX_DIALOG = 2;
    public final static int HANDLER_INITRENDER = 3;
    public final static int HANDLER_COPY_FAIL = 4;
    public final static int HANDLER_RESTORE_ORDER = 5;
    public final static int HANDLER_QUERY_PRICE = 6;
    public final static int HANDLER_PURCHASE = 7;
    public final static int HANDLER_SEND_LOG = 8;
    public final static int HANDLER_REGISTER_ACCOUNT = 9;
    public final static int HANDLER_OPEN_URL = 10;
    public final static int HANDLER_SEND_USER_ACTIVATE = 11;
    public final static int HANDLER_COPYTEXT = 13;
    public final static int HANDLER_SDK_LOGIN = 15;
    public final static int HANDLER_SDK_LOGOUT = 16;
    public final static int HANDLER_SDK_PAY = 17;
    public final static int HANDLER_SDK_SENDMSG = 18;
    public final static int HANDLER_SDK_LOGIN_OTHER = 19;
    public final static int HANDLER_SET_ANDROID_INFO = 21;
    public final static int HANDLER_SDK_SWITCH = 22;
    public final static int HANDLER_REMOVE_LOGO = 23;
    public final static int HANDLER_REFRESH_LOAD_BAR = 24;
    public final static int HANDLER_DEMAND_PACK_UNZIP_OVER = 25;
    public final static int HANDLER_CLOSE_EDITBOX_DIALOG = 26;

    // ===========================================================
    // Fields
    // ===========================================================

    private WeakReference<CQ2ClientActivity> mActivity;

    /**
     * Holds the last edit box dialog created by showEditBoxDialog until it is dismissed or closed.
     * Because it is static and public, every handler instance and any outside code see the same
     * guard.
     */
    public static Cocos2dxEditBoxDialog s_pDialog = null;

    // ===========================================================
    // Constructors
    // ===========================================================

    public Cocos2dxHandler(final CQ2ClientActivity pActivity) {
        // A weak reference lets the activity be garbage collected while messages are still queued,
        // and showDialog and showEditBoxDialog read it back with get().
        this.mActivity = new WeakReference<CQ2ClientActivity>(pActivity);
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    public void handleMessage(final Message pMsg) {
        // Messages are handled one at a time on the handler's thread, so the activity calls below
        // never overlap with each other through this handler.
        switch (pMsg.what) {
        case Cocos2dxHandler.HANDLER_SHOW_DIALOG:
            showDialog(pMsg);
            break;
        case Cocos2dxHandler.HANDLER_SHOW_EDITBOX_DIALOG:
            showEditBoxDialog(pMsg);
            break;
        case Cocos2dxHandler.HANDLER_INITRENDER:
            CQ2ClientActivity.mInstance.InitRender();
            break;
        case Cocos2dxHandler.HANDLER_COPY_FAIL:
            CQ2ClientActivity.mInstance.onHintBox(CQ2ClientActivity.ON_HINT_COPY_FAIL);
            BaseCode.logToHttp("----+++ Copy fail! +----");
            break;
        case Cocos2dxHandler.HANDLER_COPYTEXT:
            // CopyText, OpenMyUrl, doSDKSendMessage and doRegisterAccount take mData from the
            // activity rather than pMsg.obj, so a write to mData after posting but before handling
            // changes what they receive.
            CQ2ClientActivity.mInstance.CopyText(CQ2ClientActivity.mInstance.mData);
            break;
        case Cocos2dxHandler.HANDLER_DEMAND_PACK_UNZIP_OVER:
            // pMsg.obj must be a String here, and the other three arguments are fixed.
            Cocos2dxHelper.SetDemandPack((String) pMsg.obj, 100L, 100L, 10);
            break;
        case Cocos2dxHandler.HANDLER_OPEN_URL:
            CQ2ClientActivity.mInstance.OpenMyUrl(CQ2ClientActivity.mInstance.mData);
            break;
        case Cocos2dxHandler.HANDLER_SDK_LOGIN:
            CQ2ClientActivity.mInstance.doSDKLogin();
            break;
        case Cocos2dxHandler.HANDLER_SDK_LOGOUT:
            CQ2ClientActivity.mInstance.doSDKLogout();
            break;
        case Cocos2dxHandler.HANDLER_SDK_LOGIN_OTHER:
            CQ2ClientActivity.mInstance.doSDKLoginOther();
            break;
        case Cocos2dxHandler.HANDLER_SDK_PAY:
            CQ2ClientActivity.mInstance.doSDKPay();
            break;
        case Cocos2dxHandler.HANDLER_SDK_SENDMSG:
            CQ2ClientActivity.mInstance.doSDKSendMessage(CQ2ClientActivity.mInstance.mData);
            break;
        case Cocos2dxHandler.HANDLER_SET_ANDROID_INFO:
            CQ2ClientActivity.mInstance.getLoginDeviceInfo();
            break;
        case Cocos2dxHandler.HANDLER_SDK_SWITCH:
            CQ2ClientActivity.mInstance.doSDKSwitchAccount();
            break;
        case Cocos2dxHandler.HANDLER_REMOVE_LOGO:
            CQ2ClientActivity.mInstance.RemoveImageLogo();
            break;
        case Cocos2dxHandler.HANDLER_REFRESH_LOAD_BAR:
            CQ2ClientActivity.mInstance.updateLoading();
            break;
        case Cocos2dxHandler.HANDLER_SEND_LOG:
            // pMsg.obj must be the String to send.
            BaseCode.logToHttp((String) pMsg.obj);
            break;
        case Cocos2dxHandler.HANDLER_REGISTER_ACCOUNT:
            // An IOException from registration is printed and the switch still breaks normally, so
            // nothing is reported back to the sender.
            try {
                BaseCode.doRegisterAccount(CQ2ClientActivity.mInstance.mData);
            } catch (IOException e) {
                e.printStackTrace();
            }
            break;
        case Cocos2dxHandler.HANDLER_CLOSE_EDITBOX_DIALOG:
            closeEditBoxDialog();
            break;
        default:
            break;
        }
    }

    // ===========================================================
    // Methods
    // ===========================================================

    private void showDialog(final Message pMsg) {
        final CQ2ClientActivity activity = this.mActivity.get();
        // pMsg.obj must be a DialogMessage, or the cast throws ClassCastException.
        final Cocos2dxHandler.DialogMessage msg = (Cocos2dxHandler.DialogMessage) pMsg.obj;

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The OK listener is empty because an AlertDialog button already dismisses the dialog, so
        // one tap closes it.
        builder.setTitle(msg.title).setMessage(msg.message).setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(final DialogInterface pDialog, final int pWhich) {
            }
        });

        final AlertDialog dialog = builder.create();
        // The dialog is always built but is shown only while the activity is not finishing;
        // otherwise it is discarded.
        if ( !activity.isFinishing()) {
            dialog.show();
        }
    }

    private void showEditBoxDialog(final Message pMsg) {
        // 居然可以弹出多个对话窗
        if (s_pDialog != null) {
            return;
        }
        BaseCode.LogMsg("+++showEditBoxDialog+++");
        final CQ2ClientActivity activity = this.mActivity.get();
        final Cocos2dxHandler.EditBoxMessage msg = (Cocos2dxHandler.EditBoxMessage) pMsg.obj;

        final Cocos2dxEditBoxDialog dialog = new Cocos2dxEditBoxDialog(activity, msg.title, msg.content, msg.inputMode, msg.inputFlag,
                msg.returnType, msg.maxLength);
        if ( !activity.isFinishing())
            dialog.show();
        // The reference is stored before the dismiss listener is attached, and the listener clears
        // it on any dismissal, whether by the user or by closeEditBoxDialog.
        s_pDialog = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(final DialogInterface pDialog) {
                BaseCode.LogMsg("=====setOnDismissListener===");
                Cocos2dxHandler.s_pDialog = null;
            }
        });
    }

    private void closeEditBoxDialog() {
        // Any exception from isShowing or dismiss is swallowed, and finally clears s_pDialog
        // either way, so after this call a new edit box can be shown.
        try {
            if (s_pDialog != null && s_pDialog.isShowing()) {
                s_pDialog.dismiss();
            }
        } catch (Exception e) {
        } finally {
            s_pDialog = null;
        }
    }

    /**
     * Payload for HANDLER_SHOW_DIALOG, carried in Message.obj and read by showDialog.
     */
    public static class DialogMessage {
        public String title;
        public String message;

        public DialogMessage(final String pTitle, final String pMessage) {
            this.title = pTitle;
            this.message = pMessage;
        }
    }

    /**
     * Payload for HANDLER_SHOW_EDITBOX_DIALOG. Its fields are passed unchanged to the
     * Cocos2dxEditBoxDialog constructor in showEditBoxDialog.
     */
    public static class EditBoxMessage {
        public String title;
        public String content;
        public int inputMode;
        public int inputFlag;
        public int returnType;
        public int maxLength;

        public EditBoxMessage(String title, final String content, int inputMode, int inputFlag, int returnType, int maxLength) {
            this.content = content;
            this.title = title;
            this.inputMode = inputMode;
            this.inputFlag = inputFlag;
            this.returnType = returnType;
            this.maxLength = maxLength;
        }
    }
}
