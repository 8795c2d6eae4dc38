package com.nd.overseas.mvp.view.iview;

/**
 * One linked third platform: its account, to verify or to unlink.
 */
public interface ThirdBindView extends BaseView {

    void closeDialog();
}
