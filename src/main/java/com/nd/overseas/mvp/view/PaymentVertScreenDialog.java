/*
 * A vertical payment dialog that lets the user pick a country, then a payment method offered for
 * it, and start or cancel the payment. On create it finds its views and wires clicks. It then
 * builds the presenter from the pay info and callback, shows the product name and amount, and
 * builds a country list from the "country" JSON in each channel's extra data. Picking a country,
 * and the first one is picked automatically, gathers that country's payment methods from all
 * channels into the channel grid adapter. Confirm stores the grid's channel and payway codes and
 * calls the presenter's pay, while cancel closes the dialog and reports a cancel state to the
 * callback.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.presenter.ipresenter.IPaymentPresenter;
import com.nd.overseas.mvp.presenter.PaymentPresenter;
import com.nd.overseas.mvp.view.adpter.PaymentChannelAdapter;
import com.nd.overseas.mvp.view.adpter.CountryAdapter;
import com.nd.overseas.mvp.view.adpter.CountryItem;
import com.nd.overseas.mvp.view.iview.PaymentView;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.request.entity.PayChannelItem;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.util.LanguageUtils;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.PayState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentVertScreenDialog extends BaseDialog implements PaymentView, View.OnClickListener {

    private PayCallBack listener;
    private List<PayChannelItem> mPayList;
    private IPaymentPresenter mPresenter;
    private TextView mTvPaymentStuff;
    private TextView mTvPaymentMoney;
    private TextView mTvPaymentRegionName;
    private RelativeLayout mRlPaymentRegionView;
    private ImageView mIvPaymentRegionMore;
    private View mIvPaymentCancel;
    private Button mBtnPaymentConfirm;
    private RelativeLayout mRlPaymentDialogMain;
    private GridView mLvPaymentChannelList;
    private ListView mLvPaymentCountryList;
    private RelativeLayout mRlPaymentCountryPick;
    private CountryAdapter mCountryAdapter;
    private PaymentChannelAdapter mPaymentAdapter;
    /**
     * These three codes stay empty until a country is picked or a pay starts. mCountryCode goes
     * back to empty when the picked position has no country item.
     */
    private String mPaywayCode = "";
    private String mCountryCode = "";
    private String mChannelCode = "";
    private NdPayInfo mPayInfo;

    /**
     * The channel list may be null or empty; bindCountryList then does nothing, so no country
     * adapter or item listener is set up.
     */
    public PaymentVertScreenDialog(Activity context, List<PayChannelItem> list, NdPayInfo info, PayCallBack listener) {
        super(context);
        this.mPayList = list;
        this.mPayInfo = info;
        this.listener = listener;
        this.setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ThemeRes.layout.nd_dialog_payment_vert);
        // The view lookup must run before bindView and initData, because both dereference the
        // fields it fills.
        initView();
        bindView();
        initData();
        uploadShowEvent();
    }


    private void bindView() {
        mIvPaymentCancel.setOnClickListener(this);
        mBtnPaymentConfirm.setOnClickListener(this);
        mRlPaymentDialogMain.setOnClickListener(this);
        mRlPaymentRegionView.setOnClickListener(this);
    }

    private void initView() {
        mTvPaymentStuff = (TextView) findViewById(Res.id.nd_tv_payment_detail_stuff);
        mTvPaymentMoney = (TextView) findViewById(Res.id.nd_tv_payment_detail_money);
        mIvPaymentCancel = findViewById(Res.id.nd_tv_payment_cancel);
        mBtnPaymentConfirm = (Button) findViewById(Res.id.nd_tv_confirm_btn_confirm);
        mTvPaymentRegionName = (TextView) findViewById(Res.id.nd_tv_payment_region_name);
        mRlPaymentRegionView = (RelativeLayout) findViewById(Res.id.nd_rl_payment_region_view);
        mIvPaymentRegionMore = (ImageView) findViewById(Res.id.nd_iv_payment_region_more);
        mRlPaymentDialogMain = (RelativeLayout) findViewById(Res.id.nd_rl_payment_dialog_main);
        mLvPaymentChannelList = (GridView) findViewById(Res.id.nd_lv_payment_channel_list);
        mLvPaymentCountryList = (ListView) findViewById(Res.id.nd_lv_payment_country_list);
        mRlPaymentCountryPick = (RelativeLayout) findViewById(Res.id.nd_rl_payment_country_pick);
    }

    private void initData() {
        mPresenter = new PaymentPresenter(this, mPayInfo, listener);

        mTvPaymentStuff.setText(mPayInfo.getProductName());
        // For example, currency "USD" and an amount of 1000 hundredths gives 10.0, shown as
        // "USD$10.0".
        mTvPaymentMoney.setText(mPayInfo.getCurrency() + "$" + getOrderAmount());
        // The grid adapter is created before bindCountryList, because its automatic first pick
        // calls showPaymentList on this adapter.
        mPaymentAdapter = new PaymentChannelAdapter(getActivityContext(), null, null);
        mLvPaymentChannelList.setAdapter(mPaymentAdapter);

        bindCountryList(mPayList);
    }

    /**
     * Amounts are in hundredths. A positive total amount wins; otherwise price times count is
     * used, so a price of 150 with a count of 3 gives 450 / 100.0 = 4.5.
     */
    private double getOrderAmount() {
        if (mPayInfo.getProductAmount() > 0) {
            return mPayInfo.getProductAmount() / 100.0;
        } else {
            return mPayInfo.getProductPrice() * mPayInfo.getProductCount() / 100.0;
        }
    }

    /**
     * Countries are taken from every channel and de-duplicated by code, keeping the name from the
     * first channel that lists it. Channels with empty extra data are skipped. A parse error skips
     * only the rest of that channel, and countries already added from it stay.
     */
    private void bindCountryList(final List<PayChannelItem> list) {
        if (list != null && list.size() != 0) {
            //有国家列表，可以显示下拉按钮
            mIvPaymentRegionMore.setVisibility(View.VISIBLE);

            List<CountryItem> countryList = new ArrayList<>();
            List<String> codes = new ArrayList<>();
            for (int k = 0; k < list.size(); k++) {
                PayChannelItem bean = list.get(k);
                if (TextUtils.isEmpty(bean.getExtraData())) {
                    continue;
                }
                try {
                    JSONObject jObject = new JSONObject(bean.getExtraData());
                    JSONArray jArray = jObject.getJSONArray("country");
                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jso = jArray.getJSONObject(i);

                            CountryItem countryItem = new CountryItem();
                            countryItem.setCode(jso.getString("code"));
                            countryItem.setName(jso.getString("name"));
                            if (!codes.contains(countryItem.getCode())) {
                                countryList.add(countryItem);
                                codes.add(countryItem.getCode());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Sorts by name, with a null item or null name counted as an empty string, so those
            // sort first.
            Collections.sort(countryList, (lhs, rhs) -> {
                String n1 = lhs != null && lhs.getName() != null ? lhs.getName() : "";
                String n2 = rhs != null && rhs.getName() != null ? rhs.getName() : "";
                return n1.compareTo(n2);
            });


            mCountryAdapter = new CountryAdapter(getActivityContext(), countryList);
            mLvPaymentCountryList.setAdapter(mCountryAdapter);
            // Each click is passed the full channel list again, so the payment methods are rebuilt
            // from the raw JSON on every pick.
            mLvPaymentCountryList.setOnItemClickListener((adapterView1, view, position, l) -> pickCountryList(position, list));
            // After sorting, the country whose name is alphabetically first is selected by
            // default.
            pickCountryList(0, list);
        }
    }

    /**
     * For each channel, the first country entry whose code matches contributes all its
     * "paymenthod" objects, each tagged with that channel's code. For example, if channels A and B
     * both list code "X" with 2 and 1 methods, the grid shows 3 entries: two tagged A and one
     * tagged B.
     */
    private void pickCountryList(int position, List<PayChannelItem> list) {
        CountryItem item = mCountryAdapter.getItem(position);
        // With no item at this position, the selection is cleared and the grid is emptied.
        if (item == null) {
            mCountryCode = "";
            mTvPaymentRegionName.setText("");
            showPaymentList(new JSONArray());
        } else {
            mCountryCode = item.getCode();
            mCountryAdapter.setSelectedPosition(position);
            mTvPaymentRegionName.setText(item.getName());

            JSONArray selectedPayArray = new JSONArray();
            for (int k = 0; k < list.size(); k++) {
                PayChannelItem bean = list.get(k);
                if (TextUtils.isEmpty(bean.getExtraData())) {
                    continue;
                }
                try {
                    JSONObject jObject = new JSONObject(bean.getExtraData());
                    JSONArray jArray = jObject.getJSONArray("country");
                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jso = jArray.getJSONObject(i);
                            if (mCountryCode.equals(jso.getString("code"))) {
                                JSONArray paymentArray = jso.getJSONArray("paymenthod");
                                if (paymentArray != null && paymentArray.length() > 0) {
                                    for (int j = 0; j < paymentArray.length(); j++) {
                                        JSONObject paymentObject = paymentArray.getJSONObject(j);
                                        paymentObject.put("PayChannelCode", bean.getPayChannelCode());
                                        selectedPayArray.put(paymentObject);
                                    }
                                }
                                // Only the first matching entry per channel is used, so a code
                                // repeated within one channel adds its methods once.
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            showPaymentList(selectedPayArray);
        }
        // The picker is hidden after every pick, including the automatic first one.
        mRlPaymentCountryPick.setVisibility(View.GONE);
    }

    public void bindPaymentList(List<PayChannelItem> list) {
    }

    /**
     * Replaces the grid's whole data set and redraws it.
     */
    public void showPaymentList(JSONArray jsonArray) {
        mPaymentAdapter.setData(jsonArray);
        mPaymentAdapter.notifyDataSetChanged();
    }

    /**
     * The dialog is closed before the callback runs. The callback gets a Cancel state with code 0
     * and the localized cancel message.
     */
    private void doPayCancel() {
        closeDialog();
        if (listener != null) {
            listener.onComplete(null, PayState.Cancel, 0,
                    LanguageUtils.getString(getContext(), Res.string.nd_error_cancel));
        }
    }

    @Override
    public String getCountryCode() {
        return mCountryCode;
    }

    @Override
    public String getEmail() {
        return null;
    }

    /**
     * Called from onClick with the channel and payway codes the grid adapter currently holds.
     */
    public void doPay(String channelCode, String paywayCode) {
        // Stored before pay so that getPaywayCode and getCurrentPayment return this selection
        // while the payment starts.
        this.mPaywayCode = paywayCode;
        this.mChannelCode = channelCode;
        mPresenter.pay();
        // The click is logged after pay has been called.
        uploadChannelClickEvent();
    }

    @Override
    public String getCurrentPayment() {
        return mChannelCode;
    }

    @Override
    public PayChannelItem getPayChannelBean(String code) {
        // Returns null for an empty code or a null list. The first channel whose code matches
        // wins.
        if (!TextUtils.isEmpty(code) && mPayList != null) {
            for (PayChannelItem bean : mPayList) {
                if (code.equals(bean.getPayChannelCode())) {
                    return bean;
                }
            }
        }
        return null;
    }

    @Override
    public String getPaywayCode() {
        return mPaywayCode;
    }

    @Override
    public void onClick(View view) {
        // A click anywhere except the region view hides the country picker. This includes the main
        // background, whose only effect is that hiding.
        int viewId = view.getId();
        if (viewId != Res.id.nd_rl_payment_region_view) {
            mRlPaymentCountryPick.setVisibility(View.GONE);
            if (viewId == Res.id.nd_tv_payment_cancel) {
                doPayCancel();
            } else if (viewId == Res.id.nd_tv_confirm_btn_confirm) {
                doPay(mPaymentAdapter.getChannelCode(), mPaymentAdapter.getPaywayCode());
            }
        } else {
            // The region view toggles the picker. It only opens while the arrow is visible, which
            // bindCountryList sets when the channel list is non-empty.
            if (mRlPaymentCountryPick.getVisibility() == View.VISIBLE) {
                mRlPaymentCountryPick.setVisibility(View.GONE);
            } else {
                if (mIvPaymentRegionMore.getVisibility() == View.VISIBLE) {
                    mRlPaymentCountryPick.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void uploadChannelClickEvent() {
        // If building the payload throws, the method returns and the click is not logged.
        JSONObject payLog = new JSONObject();
        try {
            payLog.put("paywayCode", mPaywayCode);
            payLog.put("payChannel", mChannelCode);
        } catch (Exception e) {
            return;
        }
        // Logs the pay click under a fixed event id, with the chosen payway and channel codes as
        // its JSON payload.
        AnalyticsHelper.customEvent(getActivityContext(), "ndsdk_payment_channel_click", "点击支付渠道", payLog.toString(), "支付");
    }

    private void uploadShowEvent() {
        // Sent once for each onCreate, after the views and data are set up.
        AnalyticsHelper.customEvent(getActivityContext(), "ndsdk_payment_show", "显示收银台", "", "支付");
    }
}
