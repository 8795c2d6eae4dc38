package com.nd.paysdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Asks the system for the permissions that PermissionHelper found missing and answers the
 * request's callback with those granted. It shows nothing of its own but the reasons: when
 * showDialog is set and the system advises explaining a refused permission, their descriptions
 * are shown with OK, which asks again, and, when showCancel is set, Cancel, which answers.
 */
public class PermissionActivity extends Activity implements PermissionHelper.OnRequestPermissionsResultCallback {
    private static final int REQUEST_CODE = 0x6e64;

    // The request in progress: a callback cannot travel in an Intent.
    private static ArrayList<NdPermission> permissions;
    private static boolean showDialog;
    private static boolean showCancel;
    private static PermissionHelper.RequestCallback callback;

    static void launch(Context context, ArrayList<NdPermission> permissions, boolean showDialog, boolean showCancel,
                       PermissionHelper.RequestCallback callback) {
        PermissionActivity.permissions = permissions;
        PermissionActivity.showDialog = showDialog;
        PermissionActivity.showCancel = showCancel;
        PermissionActivity.callback = callback;
        Intent intent = new Intent(context, PermissionActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            request();
        }
    }

    private void request() {
        String[] names = new String[permissions.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = permissions.get(i).permission;
        }
        PermissionHelper.requestPermissions(this, names, REQUEST_CODE);
    }

    /**
     * grantResults[i] answers names[i], asked in the order of the permissions; an interrupted
     * request has no results and grants nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
        final ArrayList<NdPermission> granted = new ArrayList<>();
        StringBuilder titles = new StringBuilder();
        StringBuilder reasons = new StringBuilder();
        for (int i = 0; i < permissions.size(); i++) {
            NdPermission permission = permissions.get(i);
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else if (showDialog && PermissionHelper.shouldShowRequestPermissionRationale(this, permission.permission)) {
                titles.append(titles.length() > 0 ? ", " : "").append(permission.name);
                reasons.append(reasons.length() > 0 ? "\n" : "").append(permission.desc);
            }
        }
        if (reasons.length() == 0) {
            answer(granted);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(titles)
                .setMessage(reasons)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request();
                    }
                });
        if (showCancel) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    answer(granted);
                }
            });
        }
        builder.show();
    }

    private void answer(ArrayList<NdPermission> granted) {
        PermissionHelper.RequestCallback requestCallback = callback;
        callback = null;
        finish();
        requestCallback.callback(granted);
    }
}
