/*
 * Finishes a guest login and optionally offers to save the guest credentials as an image.
 * showGuestLoginSuccess opens a credentials dialog through showScreenshotDialog and keeps it
 * hidden while an alert asks the user to save. Confirming leads to
 * requestStoragePermissionAndSave, which may request storage access and then calls
 * saveScreenshotAndFinish to capture the dialog's window, save it to the album, close it and
 * report code 0. handleForceBindMail runs a mandatory email binding step and falls back to
 * guestLogin when binding returns -12. State is shared through the SdkManager and DialogManager
 * singletons, and results reach the caller only through the listener callbacks.
 */
package com.nd.overseas.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.InitNotifier;
import com.nd.overseas.internal.SdkActionController;
import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.mvp.manager.AccountDialogManager;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.presenter.ipresenter.ConfirmCancelDialogCallback;
import com.nd.overseas.mvp.presenter.ipresenter.ConfirmDialogCallback;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.ScreenshotUserInfoDialog;
import com.nd.overseas.mvp.view.iview.LoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestFacade;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.paysdk.permission.NdPermission;
import com.nd.paysdk.permission.PermissionHelper;

import java.util.List;

/**
 * 创建游客账号显示截图提示框
 */
public class SilentLoginUtils {

    /**
     * 保存截图到相册，然后关闭弹窗完成登录
     */
    private static void saveScreenshotAndFinish(BaseDialog dialog,LoginView loginView,NdCallbackListener<NdUserInfo> loginListener) {
        // Capture and save run inside one catch-all, so a failure there is printed and the code
        // still falls through to closing the dialog and reporting login.
        try {
            View rootView = dialog.getWindow().getDecorView();
            Bitmap bitmap = ScreenshotUtils.captureView(rootView);
            // The fallback capture runs only when the primary capture returns null; if both return
            // null, nothing is saved.
            if (null == bitmap) {
                bitmap = ScreenshotUtils.captureViewFallback(rootView);
            }
            if (null != bitmap) {
                // API 29 and above uses saveToAlbum first, and the legacy save is retried only
                // when isTargetAndroid11 is false and that first save failed; below API 29 the
                // legacy save is the only path.
                if (Build.VERSION.SDK_INT >= 29) {
                    boolean isSuccess = ScreenshotUtils.saveToAlbum(loginView.getActivityContext(), bitmap);
                    if (!DeviceUtils.isTargetAndroid11(loginView.getActivityContext()) && !isSuccess) {
                        // 保存失败时改用旧方式保存
                        ScreenshotUtils.saveToAlbumLegacy(loginView.getActivityContext(), bitmap);
                    }
                } else {
                    ScreenshotUtils.saveToAlbumLegacy(loginView.getActivityContext(), bitmap);
                }
            }
            rootView.destroyDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.closeDialog();
        // Login is reported as code 0 with the current user info whether or not the image was
        // saved.
        loginListener.callback(0, SdkManager.getInstance().getUserInfo());
    }

    /**
     * 存储权限，请求后保存截图
     */
    private static void requestStoragePermissionAndSave(BaseDialog dialog,LoginView loginView,NdCallbackListener<NdUserInfo> loginListener) {
        // Storage access is requested only when isTargetAndroid11 is false and
        // external-storage-manager access is missing; otherwise the screenshot is saved at once.
        if (!DeviceUtils.isTargetAndroid11(loginView.getActivityContext()) && !PermissionHelper.isExternalStorageManager(loginView.getActivityContext())) {
            String permissionStr = LanguageUtils.getString(loginView.getActivityContext(), Res.string.nd_guest_store_permission_msg);
            PermissionHelper.RequestCallback permissionCallback = new PermissionHelper.RequestCallback() {
                @Override
                public void callback(List<NdPermission> results) {
                    // The result list is not inspected; access is re-checked instead, and when it
                    // is still missing the dialog is closed and login completes without saving.
                    if (PermissionHelper.isExternalStorageManager(loginView.getActivityContext())) {
                        saveScreenshotAndFinish(dialog,loginView, loginListener);
                    } else {
                        dialog.closeDialog();
                        loginListener.callback(0, SdkManager.getInstance().getUserInfo());
                    }
                }
            };

            PermissionHelper.checkRequestExternalStorage(loginView.getActivityContext(), permissionStr, true, permissionCallback);
            // The preference is cleared as soon as the request is issued. From then on
            // needsStoragePermission depends on the other two checks, so below Android 11 with no
            // access, later credential dialogs are skipped.
            UserPrefs.setShowGuestStorePermission(loginView.getActivityContext(), false);
        } else {
            saveScreenshotAndFinish(dialog,loginView, loginListener);
        }
    }

    /**
     * Clears open dialogs, restarts login and forwards the outcome to loginListener, which may be
     * null.
     */
    private static void guestLogin(Activity activity ,NdCallbackListener<NdUserInfo> loginListener) {
        // 清空当前弹窗
        DialogManager.clear();
        SdkManager.getInstance().startLogin(activity, true, new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void data) {
                // The startLogin code is not checked, so the steps below run for any code it
                // reports.
                InitNotifier.notifyStart();
                NdAppInfo appInfo = SdkManager.getInstance().getAppInfo();
                // When the app hides the built-in login UI, -12 is reported with null data and no
                // user info is fetched.
                if (appInfo!=null && appInfo.isHideNdLoginUI()) {
                    if (loginListener!=null){
                        loginListener.callback(-12,null);
                    }
                    InitNotifier.notifyEnd();
                } else {
                    SdkManager.getInstance().fetchUserInfo(activity, new NdCallbackListener<NdUserInfo>() {
                        @Override
                        public void callback(int code, NdUserInfo data) {
                            if (loginListener!=null){
                                // The fetch callback's getResult() is copied onto loginListener
                                // before forwarding. Code 0 passes the data, -12 passes null and
                                // calls notifyEnd, and any other code is not forwarded.
                                loginListener.setResult(getResult());
                                if (code==0){
                                    loginListener.callback(code, data);
                                }else if (code==-12){
                                    loginListener.callback(code,null);
                                    InitNotifier.notifyEnd();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 处理强制绑定邮箱逻辑
     *
     * @param activity Activity
     * @return true 表示当前账号需要强制绑定邮箱
     */
    public static boolean handleForceBindMail(Activity activity, NdCallbackListener<NdUserInfo> loginListener, Runnable onSuccess) {

        // Returns true as soon as the binding screen is requested, with the outcome arriving later
        // through the callback. It returns false, and does nothing, when there is no user info or
        // binding is not forced.
        final NdUserInfo userInfo = SdkManager.getInstance().getUserInfo();
        if (userInfo != null && userInfo.isForceBindMail()) {
            SdkActionController.getInstance().showEmailBind(activity, new NdCallbackListener<NdUserInfo>() {
                @Override
                public void callback(int code, NdUserInfo data) {
                    if (code == 0) {
                        // Binding succeeded, so the force flag is cleared on the cached user info
                        // before user info is refreshed.
                        if (SdkManager.getInstance().getUserInfo()!=null){
                            SdkManager.getInstance().getUserInfo().setForceBindMail(0);
                        }
                        // onSuccess runs whatever code requestUserInfo reports.
                        RequestFacade.requestUserInfo(activity, new NdCallbackListener<Void>() {
                            @Override
                            public void callback(int code, Void data) {
                                if (onSuccess != null) {
                                    onSuccess.run();
                                }
                            }
                        });
                    } else if (code == -12){
                        // 返回 -12 时执行游客登录
                        guestLogin(activity, loginListener);
                    } else {
                        // Any other code is reported to loginListener with null data after copying
                        // this callback's result; onSuccess is not run.
                        if (null != loginListener) {
                            loginListener.setResult(getResult());
                            loginListener.callback(code,null);
                        }
                    }
                }
            });
            return true;
        }

        return false;
    }


    /**
     * 游客登录成功后逻辑
     */
    public static void showGuestLoginSuccess(LoginView loginView, String loginType, NdCallbackListener<NdUserInfo> loginListener) {
        // 成功后清除之前的弹窗
        DialogManager.clear();

        // Account and password default to empty strings, so with no user info the password check
        // below fails and login completes immediately.
        final NdUserInfo userInfo = SdkManager.getInstance().getUserInfo();
        String pwdString = "";
        String accountString = "";
        if (userInfo != null) {
            pwdString = userInfo.getPwd();
            accountString = userInfo.getUserName();
        }

        String account = accountString;
        String pwd =  pwdString;
        // The credentials dialog is offered only when a password exists and the app configuration
        // enables screenshots; otherwise code 0 is reported right away.
        if (!TextUtils.isEmpty(pwd) && SdkManager.getInstance().getAppInfo().isShowScreenshot()) {
            String title = LanguageUtils.getString(loginView.getActivityContext(), Res.string.nd_guest_account_info_title);
            showScreenshotDialog(loginView, Res.string.nd_account_password_save_to_album, title, account, pwd, false, loginListener);
        } else {
            loginListener.callback(0, SdkManager.getInstance().getUserInfo());
        }
        // The analytics event is logged right after the dialog is shown or the callback fires, not
        // after the user finishes with the dialog.
        AnalyticsHelper.customEvent(loginView.getActivityContext(), "ndsdk_guest_login_success", "游客登录成功", loginType, "游客登录");
    }

    /**
     * 是否展示截图提示：Android 11 或以上、已有存储权限或权限提示开关开启时返回 true
     */
    public static boolean needsStoragePermission(Context context) {
        // Returns true when any one of three checks holds. For example, below Android 11 with no
        // storage-manager access and the preference false, it returns false and
        // showScreenshotDialog skips the dialog.
        boolean getShowGuestPermission = UserPrefs.isShowGuestStorePermission(context);
        boolean isAndroid11Above = DeviceUtils.isTargetAndroid11(context);
        boolean isExternalStorageManager = PermissionHelper.isExternalStorageManager(context);
        Log.d("HW_ND", "isShowGuestPermission:" + getShowGuestPermission + ";isAndroid11Above" + isAndroid11Above + ";isExternalStorageManager:" + isExternalStorageManager);

        return  isAndroid11Above || isExternalStorageManager || getShowGuestPermission;

    }

    /**
     * 满足条件时显示截图提示框
     * @param loginView activity 上下文
     * @param messageResId 提示文案
     * @param title 标题
     * @param userNameStr 游客账号
     * @param pwdStr 游客密码
     */
    public static void showScreenshotDialog(LoginView loginView,
                                            int messageResId,
                                            String title,
                                            String userNameStr,
                                            String pwdStr,
                                            boolean showCancelBtn,
                                            NdCallbackListener<NdUserInfo> loginListener) {
        // When this returns false, login completes with code 0 and no dialog is created.
        if (needsStoragePermission(loginView.getActivityContext())) {
            final String titleStr = title;
            final String accountStr = userNameStr;
            // The dialog is built by DialogManager from the Class array and the matching argument
            // array, so both must list the three Strings in the same order as the
            // ScreenshotUserInfoDialog constructor: title, account, password.
            final BaseDialog dialog = DialogManager.showDialog(ScreenshotUserInfoDialog.class, loginView.getActivityContext(),
                    new Class<?>[]{String.class, String.class, String.class},
                    new Object[]{titleStr, accountStr, pwdStr});
            showScreenshotAlert(dialog,loginView, messageResId, showCancelBtn, loginListener);
        } else {
            loginListener.callback(0, SdkManager.getInstance().getUserInfo());
        }
    }

    /**
     * 展示截图提示信息弹窗
     */
    private static void showScreenshotAlert(BaseDialog dialog,LoginView loginView, int messageResId, boolean showCancelBtn, NdCallbackListener<NdUserInfo> loginListener) {
        // The credentials dialog stays hidden while the alert is up but is kept, because the
        // screenshot later captures its window.
        dialog.hide();
        // showCancelBtn picks between a two-button alert, where cancelling closes the credentials
        // dialog and completes login, and a single-button alert.
        if (showCancelBtn) {
            //是否显示取消
            AccountDialogManager.showAlert(loginView.getActivityContext(), 0,
                    messageResId, Res.string.nd_alert_default_cancel_tip, Res.string.nd_alert_default_confirm_tip,
                    new ConfirmCancelDialogCallback() {
                        @Override
                        public void onConfirm() {
                            requestStoragePermissionAndSave(dialog,loginView, loginListener);
                        }

                        @Override
                        public void onCancel() {
                            dialog.closeDialog();
                            loginListener.callback(0, SdkManager.getInstance().getUserInfo());
                        }
                    });
        } else {
            AccountDialogManager.showAlert(loginView.getActivityContext(),
                    0, messageResId,
                    Res.string.nd_alert_default_confirm_tip, new ConfirmDialogCallback() {
                        @Override
                        public boolean onCancel() {
                            // Dismissing the single-button alert hides and unregisters the dialog
                            // without saving, and still completes login with code 0.
                            dialog.hide();
                            if (dialog instanceof BaseDialog) {
                                DialogManager.remove(dialog);
                            }
                            loginListener.callback(0, SdkManager.getInstance().getUserInfo());
                            return true;
                        }

                        @Override
                        public void onConfirm() {
                            // Only the single-button confirm path logs this analytics event before
                            // moving on to the permission and save step.
                            AnalyticsHelper.customEvent(loginView.getActivityContext(), "ndsdk_guest_screenshot_confirm", "游客账号首次登录存入相册", "", "游客登录权限申请");
                            requestStoragePermissionAndSave(dialog,loginView, loginListener);
                        }
                    });
        }
    }
}
