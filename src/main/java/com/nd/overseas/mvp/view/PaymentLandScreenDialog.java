/*
 * Shows a landscape checkout dialog with the product name, the order amount, a region picker and a
 * grid of payment methods for the chosen region. Countries and their methods come from the JSON
 * extra data of each payment channel. onCreate finds the views, wires the clicks, creates the
 * presenter, builds the sorted country list and preselects its first entry, which fills the method
 * grid. Confirm copies the adapter's selected channel and payway codes into fields that the
 * PaymentView getters return, then calls the presenter's pay. Cancel closes the dialog and reports
 * PayState.Cancel to the callback.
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

public class PaymentLandScreenDialog extends BaseDialog implements PaymentView, View.OnClickListener {
    private GridView mLvPaymentChannelList;
    private TextView mTvPaymentMoney;
    private RelativeLayout mRlPaymentDialogMain;
    private TextView mTvPaymentStuff;
    private View mIvPaymentCancel;
    private Button mBtnPaymentConfirm;
    private PaymentChannelAdapter mPaymentAdapter;

    private PayCallBack listener;
    private NdPayInfo mPayInfo;
    private String mPaywayCode = "";
    private String mCountryCode = "";
    private String mChannelCode = "";
    private List<PayChannelItem> mPayList;
    private IPaymentPresenter mPresenter;
    private TextView mTvPaymentRegionName;
    private RelativeLayout mRlPaymentRegionView;
    private ImageView mIvPaymentRegionMore;
    private RelativeLayout mRlPaymentCountryPick;
    private ListView mLvPaymentCountryList;
    private CountryAdapter mCountryAdapter;

    /**
     * Only stores its arguments; views and the presenter are created later in onCreate, so the
     * channel list, pay info and callback must be set before the dialog is shown.
     */
    public PaymentLandScreenDialog(Activity context, List<PayChannelItem> payChannelItems, NdPayInfo payInfo, PayCallBack callBack) {
        super(context);
        this.mPayList = payChannelItems;
        this.mPayInfo = payInfo;
        this.listener = callBack;
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle saveInstance) {
        // Order matters: initView must run first because bindView and initData use its views.
        // initData creates the method adapter before bindCountryList preselects a country and
        // pushes data into that adapter.
        super.onCreate(saveInstance);
        setContentView(ThemeRes.layout.nd_dialog_payment_land);
        initView();
        bindView();
        initData();
        uploadShowEvent();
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

    /**
     * Amounts are in hundredths. A productAmount of 499 gives 4.99. If it is zero or negative,
     * price times count is used, so 199 times 3 gives 5.97.
     */
    private double getOrderAmount() {
        if (mPayInfo.getProductAmount() > 0) {
            return mPayInfo.getProductAmount() / (double)100;
        } else {
            return (mPayInfo.getProductPrice() * mPayInfo.getProductCount()) / (double) 100;
        }
    }

    private void bindView() {
        mIvPaymentCancel.setOnClickListener(this);
        mBtnPaymentConfirm.setOnClickListener(this);
        mRlPaymentDialogMain.setOnClickListener(this);
        mRlPaymentRegionView.setOnClickListener(this);
    }

    private void initData() {
        mPresenter = new PaymentPresenter(PaymentLandScreenDialog.this, mPayInfo, listener);
        mTvPaymentStuff.setText(mPayInfo.getProductName());
        // Concatenates the currency, a literal "$" and the double, so an amount of 500 shows as
        // "5.0" after the prefix.
        mTvPaymentMoney.setText(mPayInfo.getCurrency() + "$" + getOrderAmount());
        List<PayChannelItem> payList = null;
        // The grid starts with an empty adapter, which is filled later through showPaymentList.
        mLvPaymentChannelList.setAdapter(mPaymentAdapter = new PaymentChannelAdapter(getActivityContext(), null, null));
        bindCountryList(mPayList);
    }

    /**
     * For a null or empty list it returns before the region arrow is made visible and before
     * mCountryAdapter is created. onClick opens the picker only when that arrow is visible.
     */
    private void bindCountryList(List<PayChannelItem> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        mIvPaymentRegionMore.setVisibility(View.VISIBLE);

        List<String> countryCodeList = new ArrayList<>();
        List<CountryItem> countryList = new ArrayList<>();
        for (int i = 0; i < list.size(); ++i) {
            PayChannelItem item = list.get(i);
            // Expects extra data shaped like
            // {"country":[{"code":..,"name":..,"paymenthod":[...]}]}. Items with empty extra data
            // are skipped.
            if (!TextUtils.isEmpty(item.getExtraData())) {
                try {
                    JSONObject obj = new JSONObject(item.getExtraData());
                    JSONArray array = obj.getJSONArray("country");
                    if (array != null) {
                        for (int k = 0; k < array.length(); ++k) {
                            JSONObject jsn = array.getJSONObject(k);
                            CountryItem country = new CountryItem();
                            country.setCode(jsn.getString("code"));
                            country.setName(jsn.getString("name"));
                            // Countries are kept unique by code, and the first name seen for a
                            // code wins. If two channels both list code "X", the picker shows it
                            // once.
                            if (!countryCodeList.contains(country.getCode())) {
                                countryList.add(country);
                                countryCodeList.add(country.getCode());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Sorts alphabetically by name. Null items or null names compare as the empty string, so
        // they sort first.
        Collections.sort(countryList, (item01, item02) -> {
            String name01 = item01 != null && item01.getName() != null ? item01.getName() : "";
            String name02 = item02 != null && item02.getName() != null ? item02.getName() : "";
            return name01.compareTo(name02);
        });
        mLvPaymentCountryList.setAdapter(mCountryAdapter = new CountryAdapter(getActivityContext(), countryList));
        mLvPaymentCountryList.setOnItemClickListener((parent, view, position, id) -> {
            pickCountryList(position, list);
        });
        // Preselects position 0 after sorting, which is the alphabetically first country. The null
        // branch in pickCountryList handles the adapter returning no item.
        pickCountryList(0, list);
    }

    /**
     * Parses the channels' extra data again on every pick, collecting every method listed for the
     * chosen country code across all channels.
     */
    private void pickCountryList(int position, List<PayChannelItem> payList) {
        CountryItem item = mCountryAdapter.getItem(position);
        if (item == null) {
            mCountryCode = "";
            mTvPaymentRegionName.setText("");
            showPaymentList(new JSONArray());
        } else {
            mCountryCode = item.getCode();
            mCountryAdapter.setSelectedPosition(position);
            mTvPaymentRegionName.setText(item.getName());

            JSONArray jsnArray = new JSONArray();
            for (int i = 0; i < payList.size(); ++i) {
                PayChannelItem item2 = payList.get(i);
                if (!TextUtils.isEmpty(item2.getExtraData())) {
                    try {
                        JSONObject obj = new JSONObject(item2.getExtraData());
                        JSONArray array = obj.getJSONArray("country");
                        if (array != null) {
                            for (int k = 0; k < array.length(); ++k) {
                                JSONObject jsn = array.getJSONObject(k);
                                if (mCountryCode.equals(jsn.getString("code"))) {
                                    JSONArray payArray = jsn.getJSONArray("paymenthod");
                                    if (payArray != null && payArray.length() > 0) {
                                        for (int j = 0; j < payArray.length(); ++j) {
                                            JSONObject pay = payArray.getJSONObject(j);
                                            // Each method object is tagged with its owning
                                            // channel's code so the grid adapter can report the
                                            // channel on confirm. The object is freshly parsed
                                            // from the string, so the stored extra data is not
                                            // changed.
                                            pay.put("PayChannelCode", item2.getPayChannelCode());
                                            jsnArray.put(pay);
                                        }
                                    }
                                    // Stops at the first entry for this country within one
                                    // channel, so a repeated code inside the same channel adds its
                                    // methods only once. Later channels are still scanned.
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            showPaymentList(jsnArray);
        }
        // The picker closes after every pick, including the automatic first one.
        mRlPaymentCountryPick.setVisibility(View.GONE);
    }

    public void bindPaymentList(List<PayChannelItem> list) {

    }

    /**
     * Replaces the grid's contents. An empty array clears it.
     */
    public void showPaymentList(JSONArray array) {
        mPaymentAdapter.setData(array);
        mPaymentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The region row toggles the picker. It opens only when the arrow is visible, which
        // bindCountryList sets only when channels exist.
        if (v.getId() == Res.id.nd_rl_payment_region_view) {
            if (mRlPaymentCountryPick.getVisibility() == View.VISIBLE) {
                mRlPaymentCountryPick.setVisibility(View.GONE);
                return;
            }
            if (mIvPaymentRegionMore.getVisibility() == View.VISIBLE) {
                mRlPaymentCountryPick.setVisibility(View.VISIBLE);
            }
        } else {
            // Any other click, including one on the main container, closes the picker first.
            mRlPaymentCountryPick.setVisibility(View.GONE);
            if (v.getId() == Res.id.nd_tv_payment_cancel) {
                doPayCancel();
            } else if (v.getId() == Res.id.nd_tv_confirm_btn_confirm) {
                // The codes come from the grid adapter's current selection, which is built from
                // the "PayChannelCode" tags added in pickCountryList.
                doPay(mPaymentAdapter.getChannelCode(), mPaymentAdapter.getPaywayCode());
            }
        }
    }

    /**
     * Closes the dialog before notifying the callback. The callback gets no result, code 0 and a
     * localized cancel message.
     */
    private void doPayCancel() {
        closeDialog();
        if (listener != null) {
            listener.onComplete(null, PayState.Cancel,0, LanguageUtils.getString(getContext(), Res.string.nd_error_cancel));
        }
    }

    /**
     * The fields are set before pay() so that getCurrentPayment and getPaywayCode return this
     * selection. The click analytics event is sent after pay() is called.
     */
    public void doPay(String payChannelCode, String payWayCode) {
        this.mPaywayCode = payWayCode;
        this.mChannelCode = payChannelCode;
        mPresenter.pay();
        uploadChannelClickEvent();
    }

    @Override
    public String getEmail() {
        return null;
    }

    @Override
    public String getCountryCode() {
        return mCountryCode;
    }

    @Override
    public String getCurrentPayment() {
        return mChannelCode;
    }

    @Override
    public String getPaywayCode() {
        return mPaywayCode;
    }

    @Override
    public PayChannelItem getPayChannelBean(String paywayCode) {
        if (!TextUtils.isEmpty(paywayCode) && mPayList != null) {
            for (PayChannelItem item : mPayList) {
                if (paywayCode.equals(item.getPayChannelCode())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * If building the JSON fails, the method returns without sending any event.
     */
    private void uploadChannelClickEvent() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("paywayCode", mPaywayCode);
            obj.put("payChannel", mChannelCode);
        } catch (Exception e) {
            return;
        }
        AnalyticsHelper.customEvent(getActivityContext(), "ndsdk_payment_channel_click","点击支付渠道",
                obj.toString(), "支付");
    }

    /**
     * Sends the show event once per onCreate, after the views and data are set up.
     */
    private void uploadShowEvent() {
        AnalyticsHelper.customEvent(getActivityContext(), "ndsdk_payment_show","显示收银台",
                "", "支付");
    }
}
