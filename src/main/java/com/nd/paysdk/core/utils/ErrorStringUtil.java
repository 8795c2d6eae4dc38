package com.nd.paysdk.core.utils;

import android.content.Context;

import com.nd.paysdk.r.Res;

public class ErrorStringUtil {

    /**
     * The generic failure text followed by the formatted code, e.g. "Payment failed (code 6310999)".
     */
    public static String getCommonUnknownMsg(Context context, int code) {
        return LanguageUtils.getString(context, Res.string.nd_pay_error_unknown)
                + LanguageUtils.getString(context, Res.string.nd_pay_error_code, code);
    }
}
