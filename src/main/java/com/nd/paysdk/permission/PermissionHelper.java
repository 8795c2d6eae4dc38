/*
 * Checks and requests Android runtime permissions for the SDK. Callers fill a PermissionParams
 * with NdPermission entries, a callback and dialog flags. checkRequestPermissions then filters out
 * the entries already granted: if none remain, the callback gets the full list at once; otherwise
 * PermissionActivity is launched with only the denied ones. checkRequestExternalStorage builds
 * such a request for read and write storage below Android Q. The package-level requestPermissions
 * and shouldShowRequestPermissionRationale wrap the API 23 Activity methods.
 */
package com.nd.paysdk.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PermissionHelper {

    public static void checkRequestExternalStorage(Context context, String desc, boolean showDialog, RequestCallback callback) {
        PermissionParams permissionParam = new PermissionParams();
        // From Android Q on, the callback receives the still-empty permission list, with no check
        // and no prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (callback != null) {
                callback.callback(permissionParam.permissions);
            }
        } else {
            permissionParam.addPermission(new NdPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "存储", desc, false));
            permissionParam.addPermission(new NdPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储", desc, false));
            permissionParam.setCallback(callback);
            permissionParam.setShowDialog(showDialog);
            PermissionHelper.checkRequestPermissions(context, permissionParam);
        }
    }

    public static void checkRequestPermissions(Context context, PermissionParams permissionParams) {
        // A missing callback makes the method return silently, so callers that only want a check
        // must still supply one.
        if (permissionParams == null || permissionParams.permissions == null || permissionParams.callback == null) {
            return;
        }
        ArrayList<NdPermission> deniedPermissions = new ArrayList<>();
        for (NdPermission permission : permissionParams.permissions) {
            // 只请求尚未授予的权限
            if (!PermissionHelper.checkSelfPermission(context, permission.permission)) {
                deniedPermissions.add(permission);
            }
        }

        // When every entry is granted, the callback receives the original list rather than the
        // empty denied list. For example, a storage request with read and write both granted calls
        // back with both entries.
        if (deniedPermissions.isEmpty()) {
            permissionParams.callback.callback(permissionParams.permissions);
        } else {
            PermissionActivity.launch(context, deniedPermissions, permissionParams.showDialog
                    , permissionParams.showCancel, permissionParams.callback);
        }
    }

    public static boolean checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        // Checks against this process's pid and uid, so the result reflects the calling app's own
        // grants. A null name throws before the context is used.
        int res = context.checkPermission(permission, Process.myPid(), Process.myUid());
        return res == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isExternalStorageManager(Context context) {
        // Reported as granted from Q on, matching checkRequestExternalStorage, which skips the
        // request there. Below Q only the write permission is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        } else {
            return (PermissionHelper.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    }

    static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        // Below API 23 the fallback does not prompt. On the main thread it reads each permission's
        // current grant state and reports it through the activity's own result callback with the
        // same requestCode. An activity that does not implement that interface gets no answer.
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        } else if (activity instanceof OnRequestPermissionsResultCallback) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        int[] grantResults = new int[permissions.length];
                        PackageManager packageManager = activity.getPackageManager();
                        String packageName = activity.getPackageName();

                        final int permissionCount = permissions.length;
                        for (int i = 0; i < permissionCount; i++) {
                            grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
                        }
                        ((OnRequestPermissionsResultCallback) activity).onRequestPermissionsResult(
                                requestCode, permissions, grantResults);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        // Before API 23 there is no runtime rationale, so the answer is false.
        return false;
    }

    public interface RequestCallback {
        void callback(List<NdPermission> permissions);
    }

    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public static class PermissionParams {
        private boolean showDialog = true;
        private boolean showCancel = true;
        private ArrayList<NdPermission> permissions = new ArrayList<>();
        private RequestCallback callback;

        public void addPermission(NdPermission permission) {
            this.permissions.add(permission);
        }

        public void addPermissions(Collection<NdPermission> permissions) {
            this.permissions.addAll(permissions);
        }

        public int getRequestSize() {
            return permissions == null ? 0 : permissions.size();
        }

        public void setCallback(RequestCallback callback) {
            this.callback = callback;
        }

        public void setShowCancel(boolean showCancel) {
            this.showCancel = showCancel;
        }

        public void setShowDialog(boolean showDialog) {
            this.showDialog = showDialog;
        }

    }
}
