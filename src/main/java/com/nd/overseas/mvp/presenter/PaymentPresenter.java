package com.nd.overseas.mvp.presenter;

import android.text.TextUtils;
import android.util.Patterns;

import com.nd.overseas.internal.PayManager;
import com.nd.overseas.mvp.presenter.ipresenter.IPaymentPresenter;
import com.nd.overseas.mvp.view.iview.PaymentView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.constant.RequestUrls;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.widget.NdToast;
import com.nd.paysdk.PayCallBack;

import org.json.JSONObject;

/**
 * A cashier's purchase: the choice on the screen is checked (a tip names what is missing and
 * nothing is sent), then the screen closes and PayManager orders with the chosen channel. The
 * channel's country, payment way and email go with the order as its extra parameter.
 */
public class PaymentPresenter implements IPaymentPresenter {

    private final PaymentView view;
    private final NdPayInfo payInfo;
    private final PayCallBack callBack;

    public PaymentPresenter(PaymentView view, NdPayInfo payInfo, PayCallBack callBack) {
        this.view = view;
        this.payInfo = payInfo;
        this.callBack = callBack;
    }

    @Override
    public void pay() {
        String channel = view.getCurrentPayment();
        String email = view.getEmail();
        boolean countryRequired = RequestUrls.PayChannelChecker.isCountryRequired(view.getPayChannelBean(channel));
        // The classic cashier asks for the email of this channel only.
        boolean emailRequired = "adyen_web".equals(channel);
        int tip = 0;
        if (TextUtils.isEmpty(channel)) {
            tip = Res.string.nd_payment_select_method_tips;
        } else if (countryRequired && TextUtils.isEmpty(view.getCountryCode())) {
            tip = Res.string.nd_payment_select_country_tips;
        } else if (countryRequired && TextUtils.isEmpty(view.getPaywayCode())) {
            tip = Res.string.nd_payment_select_payment_way_tips;
        } else if (emailRequired && TextUtils.isEmpty(email)) {
            tip = Res.string.nd_payment_input_email_tips;
        } else if (emailRequired && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            tip = Res.string.nd_payment_input_valid_email_tips;
        }
        if (tip != 0) {
            NdToast.showToast(view.getActivityContext(), tip);
            return;
        }
        JSONObject ext = new JSONObject();
        try {
            ext.put("countryCode", view.getCountryCode());
            ext.put("paywayCode", view.getPaywayCode());
            ext.put("email", email);
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.closeDialog();
        PayManager.payWithChannel(view.getActivityContext(), channel, ext.toString(), payInfo, callBack, null);
    }
}
