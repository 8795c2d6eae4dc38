package com.nd.overseas.mvp.view.adpter;

import android.content.Context;

import com.nd.overseas.r.Res;

import java.util.List;

/**
 * The country and payment-way spinners of the classic cashier.
 */
public class SpinnerOptionAdapter extends CountryAdapter {

    public SpinnerOptionAdapter(Context context, List<CountryItem> items) {
        super(context, items, Res.layout.nd_payment_spinner_item, Res.color.nd_payment_spinner_text_bg);
    }
}
