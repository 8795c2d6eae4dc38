package com.nd.overseas.mvp.view.iview;

import com.nd.overseas.request.entity.PayChannelItem;

/**
 * A cashier screen: what the player has chosen to pay with.
 */
public interface PaymentView extends BaseView {

    /**
     * The chosen channel's code; "" while none is chosen.
     */
    String getCurrentPayment();

    /**
     * The listed channel of that code, or null.
     */
    PayChannelItem getPayChannelBean(String channel);

    String getCountryCode();

    /**
     * The chosen way of paying within the channel (a channel's sub-type).
     */
    String getPaywayCode();

    /**
     * The email typed in, or null on a screen that asks for none.
     */
    String getEmail();

    void closeDialog();
}
