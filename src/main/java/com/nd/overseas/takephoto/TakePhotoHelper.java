package com.nd.overseas.takephoto;

import android.app.Activity;
import android.content.Intent;

import com.nd.overseas.sdk.NdCallbackListener;

/**
 * The player picks a picture (a custom profile photo) with the system's picker; the callback hears
 * 0 and the picture's uri, or -12 when the player backs out. The activity's result comes in
 * through onActivityResult.
 */
public class TakePhotoHelper {

    public static final int REQUEST_CODE = 0x6e64;

    private static NdCallbackListener<String> pending;

    @SuppressWarnings("unchecked")
    public static void openTakePhoto(Activity activity, NdCallbackListener<?> callback) {
        pending = (NdCallbackListener<String>) callback;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(pick, null), REQUEST_CODE);
    }

    /**
     * The picker's answer; false for another request's result.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return false;
        }
        NdCallbackListener<String> callback = pending;
        pending = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            callback.callback(0, data.getData().toString());
        } else {
            callback.callback(-12, null);
        }
        return true;
    }
}
