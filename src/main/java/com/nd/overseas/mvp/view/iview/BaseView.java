package com.nd.overseas.mvp.view.iview;

import android.app.Activity;

/**
 * What a presenter asks of any of the SDK's screens. Each dialog has these from BaseDialog.
 */
public interface BaseView {

    Activity getActivityContext();

    void showLoading();

    void hideLoading();
}
