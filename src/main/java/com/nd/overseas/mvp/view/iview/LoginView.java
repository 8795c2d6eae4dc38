package com.nd.overseas.mvp.view.iview;

/**
 * A screen that a login runs from; the login's answers (the guest's account picture, the errors)
 * show over it.
 */
public interface LoginView extends BaseView {
}
