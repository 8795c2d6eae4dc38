package com.nd.overseas.mvp.presenter.ipresenter;

/**
 * What a cashier screen asks of its presenter.
 */
public interface IPaymentPresenter {

    /**
     * The player buys with what the screen shows chosen.
     */
    void pay();
}
