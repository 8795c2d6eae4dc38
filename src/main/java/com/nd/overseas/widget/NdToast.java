package com.nd.overseas.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.LanguageUtils;

/**
 * Short toasts in the SDK's language.
 */
public class NdToast {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, LanguageUtils.getString(context, resId));
    }

    /**
     * A failed request's own message (the listener's result), or the given text where it has none.
     */
    public static void httpToast(Context context, NdCallbackListener<?> listener, int defaultResId) {
        String message = listener == null ? null : listener.getResult();
        if (TextUtils.isEmpty(message)) {
            showToast(context, defaultResId);
        } else {
            showToast(context, message);
        }
    }
}
