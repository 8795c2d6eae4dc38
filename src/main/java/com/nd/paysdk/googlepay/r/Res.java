/*
 * Maps the Google Play handler's message names onto the app's generated string ids, so the handler
 * refers only to Res.string while the ids come from whatever R the app module builds.
 */
package com.nd.paysdk.googlepay.r;

import com.co.conquerdomino.R;

/**
 * The Google Play handler's texts, taken from the app's generated R.
 */
public class Res {
    /**
     * Each constant copies the R.string id of the same name, so a text missing from the app's
     * resources fails the build rather than the payment.
     */
    public static final class string {
        public static final int nd_pay_order_paying = R.string.nd_pay_order_paying;
        public static final int nd_pay_play_canceled = R.string.nd_pay_play_canceled;
        public static final int nd_pay_play_service_unavailable = R.string.nd_pay_play_service_unavailable;
        public static final int nd_pay_play_service_error = R.string.nd_pay_play_service_error;
        public static final int nd_pay_play_item_already_owned = R.string.nd_pay_play_item_already_owned;
        public static final int nd_pay_play_item_not_owned = R.string.nd_pay_play_item_not_owned;
        public static final int nd_pay_play_item_unavailable = R.string.nd_pay_play_item_unavailable;
        public static final int nd_pay_play_service_disconnected = R.string.nd_pay_play_service_disconnected;
        public static final int nd_pay_play_feature_not_supported = R.string.nd_pay_play_feature_not_supported;
        public static final int nd_pay_play_service_time_out = R.string.nd_pay_play_service_time_out;
    }
}
