package com.nd.paysdk.r;

import com.co.conquerdomino.R;

/**
 * The pay SDK's own resource ids, taken from the app's generated R.
 */
public class Res {
    public static final class string {
        public static final int nd_pay_error_code = R.string.nd_pay_error_code;
        public static final int nd_pay_error_unknown = R.string.nd_pay_error_unknown;
    }

    public static final class style {
        public static final int nd_pay_dialog_default = R.style.nd_pay_dialog_default;
    }
}
