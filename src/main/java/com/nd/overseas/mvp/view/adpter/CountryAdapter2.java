package com.nd.overseas.mvp.view.adpter;

import android.content.Context;

import java.util.List;

/**
 * The country list of the portrait cashier.
 */
public class CountryAdapter2 extends CountryAdapter {

    public CountryAdapter2(Context context, List<CountryItem> items) {
        super(context, items);
    }
}
