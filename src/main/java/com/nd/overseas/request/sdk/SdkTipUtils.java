package com.nd.overseas.request.sdk;

import android.content.Context;

import com.nd.overseas.widget.NdToast;

/**
 * Tips that the SDK's screens show about the player's input.
 */
public class SdkTipUtils {

    public static void showTip(Context context, int resId) {
        NdToast.showToast(context, resId);
    }
}
