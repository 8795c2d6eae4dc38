/*
 * Shows a payment checkout dialog with the product icon, app name, product title and total, plus a
 * country spinner that filters which payment methods are offered. Channel data arrives through the
 * constructor. onCreate looks up the views, wires the listeners, builds the presenter and the
 * channel adapter, then fills the spinner from each channel's extraData JSON. Picking a country
 * rebuilds the payment method list for that country and hands it to the adapter; tapping a method
 * calls doPay, which stores the chosen codes and asks the presenter to pay. The presenter reads
 * that choice back through the PaymentView getters, and cancelling reports a Cancel state to the
 * callback.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.mvp.presenter.ipresenter.IPaymentPresenter;
import com.nd.overseas.mvp.presenter.PaymentPresenter;
import com.nd.overseas.mvp.view.adpter.PaymentChannelAdapter;
import com.nd.overseas.mvp.view.adpter.CountryAdapter;
import com.nd.overseas.mvp.view.adpter.CountryItem;
import com.nd.overseas.mvp.view.iview.PaymentView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.entity.PayChannelItem;
import com.nd.overseas.request.entity.PayChannelResult;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.util.LanguageUtils;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.EmailInputFilter;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.PayState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付收银台
 */

public class PaymentNewDialog extends BaseDialog implements PaymentView, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    // 取消支付按钮
    private View mTvPaymentCancel;

    // 游戏icon
    private ImageView mIvAppIcon;

    // 商品名
    private TextView mTvProductTitle;

    // 游戏名
    private TextView mTvAppName;

    // 总价
    private TextView mTvAmount;

    // 更多渠道
    private LinearLayout mLayoutPaymentMore;

    // 邮箱输入框容器
    private LinearLayout mLayoutPaymentEmail;

    // 输入邮箱
    private EditText mEtPaymentEmail;

    // 支付渠道列表
    private AbsListView mLvPaymentList;

    /**
     * Created in initData, so it exists only after onCreate; doPay depends on it, but doPay is
     * reached only through the adapter, which is also built in initData.
     */
    private IPaymentPresenter mPresenter;

    /**
     * Set only by doPay and returned by getCurrentPayment, so it stays empty until the user taps a
     * payment method.
     */
    private String mChannel = "";

    /**
     * 国家code
     */
    private String mCountryCode = "";

    /**
     * paywayCode
     */
    private String mPaywayCode = "";

    /**
     * Empty and never assigned here; getEmail reads the EditText directly instead of this field.
     */
    private String mEmail = "";

    private PaymentChannelAdapter mPayItemAdapter = null;

    /**
     * Comes from the constructor and stays null when no channel result is given, in which case no
     * spinner is built and channel lookups return null.
     */
    private List<PayChannelItem> mPaymentList;

    private String productIconUrl = "";

    /**
     * Passed to the presenter and also used directly by cancelPay to report a user cancel.
     */
    private com.nd.paysdk.PayCallBack listener;

    /**
     * 支付信息
     */
    private NdPayInfo mPayInfo;

    /**
     * A null payChannelResult leaves the list null and the icon URL empty, so initData falls back
     * to the local icon and shows no country spinner.
     */
    public PaymentNewDialog(Activity context, PayChannelResult payChannelResult, NdPayInfo payInfo, PayCallBack callback) {
        super(context);
        if (payChannelResult != null) {
            this.mPaymentList = payChannelResult.getPaymentChannelList();
            this.productIconUrl = payChannelResult.getProductIconUrl();
        }
        this.mPayInfo = payInfo;
        this.listener = callback;
        setCancelable(true);
    }

    /**
     * Only afterTextChanged does work: it switches the email box background between the empty and
     * non-empty styles on every edit, including when the text is cleared.
     */
    private TextWatcher mPaymentEmailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                mEtPaymentEmail.setBackgroundResource(Res.drawable.nd_payment_input_bg);
            } else {
                mEtPaymentEmail.setBackgroundResource(Res.drawable.nd_payment_input_bg_s);
            }
        }
    };

    @Override
    protected boolean isDisplayInCutOut() {
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById below reads from it.
        this.setContentView(Res.layout.nd_dialog_payment_new);
        initView();
        // bindEvent and initData run after initView because both use the view fields it fills; if
        // that order changes, they would work on null views.
        bindEvent();
        initData();
        uploadShowEvent();
    }

    private void initView() {
        mTvPaymentCancel = findViewById(Res.id.nd_tv_payment_cancel);
        mIvAppIcon = (ImageView) findViewById(Res.id.nd_iv_payment_appicon);
        mTvProductTitle = (TextView) findViewById(Res.id.nd_tv_payment_product_title);
        mTvAppName = (TextView) findViewById(Res.id.nd_tv_payment_app_name);
        mTvAmount = (TextView) findViewById(Res.id.nd_tv_payment_amount);
        mLayoutPaymentMore = (LinearLayout) findViewById(Res.id.nd_layout_payment_more);
        mLayoutPaymentMore.setVisibility(View.GONE);
        mLayoutPaymentEmail = (LinearLayout) findViewById(Res.id.nd_layout_payment_email);
        mLayoutPaymentEmail.setVisibility(View.GONE);
        mEtPaymentEmail = (EditText) findViewById(Res.id.nd_et_payment_email);
        // Each character typed into the email box passes through EmailInputFilter before it is
        // shown.
        mEtPaymentEmail.setFilters(new InputFilter[]{new EmailInputFilter()});
        mLvPaymentList = (AbsListView) findViewById(Res.id.nd_lv_payment_list);
    }

    private void bindEvent() {
        mTvPaymentCancel.setOnClickListener(this);
        mEtPaymentEmail.addTextChangedListener(mPaymentEmailWatcher);
    }

    private void initData() {
        mPresenter = new PaymentPresenter(this, mPayInfo, listener);
        // An empty URL, including the default when no channel result was given, uses the local
        // icon; otherwise Glide loads the remote product icon.
        if (TextUtils.isEmpty(productIconUrl)) {
            mIvAppIcon.setImageDrawable(getAppIconResId());
        } else {
            downloadProductIcon(mIvAppIcon, productIconUrl);
        }
        mTvAppName.setText(getAppName());
        mTvProductTitle.setText(mPayInfo.getProductName());
        // Prints the currency, a literal dollar sign and the amount as a double, for example
        // currency "USD" and 1999 cents gives "USD$19.99", and 1500 cents gives "USD$15.0".
        mTvAmount.setText(mPayInfo.getCurrency() + "$" + getOrderAmount());

        // The adapter's pay callback sends the tapped method back into doPay; it starts with no
        // data until a country is selected.
        mPayItemAdapter = new PaymentChannelAdapter(getActivityContext(), new PaymentChannelAdapter.OnPayListener() {
            @Override
            public void doPay(String channelCode, String paywayCode) {
                PaymentNewDialog.this.doPay(channelCode, paywayCode);
            }
        }, null);
        mLvPaymentList.setAdapter(mPayItemAdapter);

        bindAllCountryList(this.mPaymentList);
    }

    /**
     * 绑定国家
     */
    private void bindAllCountryList(final List<PayChannelItem> paymentlist) {
        // A null or empty list leaves the "more" container hidden, as initView set it, so no
        // spinner is added.
        if (paymentlist == null || paymentlist.size() == 0) {
            return;
        }
        // Any earlier spinner is cleared first, so calling this again does not stack a second
        // spinner.
        mLayoutPaymentMore.removeAllViews();
        mLayoutPaymentMore.setVisibility(View.VISIBLE);
        final Spinner spinnerCountry = (Spinner) LayoutInflater.from(getContext()).inflate(Res.layout.nd_payment_spinner_new, null);
        if (spinnerCountry == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        spinnerCountry.setLayoutParams(layoutParams);
        mLayoutPaymentMore.addView(spinnerCountry);
        final List<CountryItem> countryitemlist = new ArrayList<>();

        List<String> codeList = new ArrayList<>();

        // Collects the countries named in every channel's extraData; a channel whose JSON fails to
        // parse or has no "country" array is skipped, and the rest still load.
        for (int i = 0; i < paymentlist.size(); i++) {
            final PayChannelItem channelItem = paymentlist.get(i);

            if (!TextUtils.isEmpty(channelItem.getExtraData())) {
                try {
                    JSONObject extra = new JSONObject(channelItem.getExtraData());
                    JSONArray countryArray = extra.getJSONArray("country");
                    if (countryArray != null) {
                        for (int j = 0; j < countryArray.length(); j++) {
                            JSONObject country = countryArray.getJSONObject(j);
                            CountryItem item = new CountryItem();
                            item.setCode(country.getString("code"));
                            item.setName(country.getString("name"));
                            // Countries are de-duplicated by code, and the first channel that
                            // lists a code supplies its name; a later channel with the same code
                            // but another name is ignored.
                            if (!codeList.contains(item.getCode())) {
                                countryitemlist.add(item);
                                codeList.add(item.getCode());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Sorts by name in plain String order, which is case-sensitive; a null item or null name
        // sorts as an empty string, so it goes first.
        Collections.sort(countryitemlist, new Comparator<CountryItem>() {
            @Override
            public int compare(CountryItem o1, CountryItem o2) {

                String name1 = (o1 != null && o1.getName() != null) ? o1.getName() : "";
                String name2 = (o2 != null && o2.getName() != null) ? o2.getName() : "";

                return name1.compareTo(name2);
            }
        });

        final CountryAdapter countryAdapter = new CountryAdapter(getContext(), countryitemlist);
        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Marks the row as selected in the adapter, then styles the closed spinner view,
                // which is cast to TextView, so the adapter's item view must be a TextView.
                countryAdapter.setSelectedPosition(position);
                spinnerCountry.setBackgroundResource(Res.drawable.nd_payment_spinner_new_arrow_down);
                // Position 0 is drawn in the hint color, and every later position in the normal
                // text color.
                int colorRes =
                        position > 0 ? Res.color.nd_payment_spinner_new_text : Res.color.nd_payment_spinner_new_text_hint;
                TextView tv = (TextView) view;
                tv.setTextColor(getContext().getResources().getColor(colorRes));
                tv.setPadding(0, 0, 0, 0);
                CountryItem mcountryItem = countryAdapter.getItem(position);
                // If the adapter gives no item for this position, mCountryCode keeps its previous
                // value, and the list below is rebuilt for that earlier country.
                if (mcountryItem != null) {
                    mCountryCode = mcountryItem.getCode();
                }
                // Rebuilds the method list from scratch each time, so methods from a previously
                // chosen country do not remain.
                JSONArray paymentArray = new JSONArray();
                for (int i = 0; i < paymentlist.size(); i++) {
                    PayChannelItem payChannelItem = paymentlist.get(i);
                    if (!TextUtils.isEmpty(payChannelItem.getExtraData())) {
                        try {
                            JSONObject extra = new JSONObject(payChannelItem.getExtraData());
                            JSONArray countryArray = extra.getJSONArray("country");
                            if (countryArray != null) {
                                for (int j = 0; j < countryArray.length(); j++) {
                                    JSONObject country = countryArray.getJSONObject(j);
                                    String countryCode = country.getString("code");
                                    // Only the first country entry in a channel that matches the
                                    // code is used, because of the break below; each of its
                                    // "paymenthod" objects is tagged with the channel code so the
                                    // adapter can pass both codes to doPay.
                                    if (mCountryCode.equals(countryCode)) {
                                        String channelCode = payChannelItem.getPayChannelCode();
                                        JSONArray paywayArray = country.getJSONArray("paymenthod");
                                        if (paywayArray != null && paywayArray.length() > 0) {
                                            for (int k = 0; k < paywayArray.length(); k++) {
                                                JSONObject paywayObject = paywayArray.getJSONObject(k);
                                                // The JSON is parsed again on each selection, so
                                                // this put changes a fresh copy and never the stored
                                                // extraData string.
                                                paywayObject.put("PayChannelCode", channelCode);
                                                paymentArray.put(paywayObject);
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // An empty array is still sent when no channel serves the country, which clears
                // the shown list.
                showPaymentList(paymentArray);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerCountry.setAdapter(countryAdapter);
    }

    @Override
    public void onClick(View v) {
        int Id = v.getId();
        if (Id == Res.id.nd_tv_payment_cancel) {
            cancelPay();
        }
    }

    private void cancelPay() {
        // The dialog closes first, and the callback then gets a Cancel state with code 0 and the
        // localized cancel message.
        closeDialog();
        if (listener != null) {
            listener.onComplete(null, PayState.Cancel, 0, LanguageUtils.getString(getContext(), Res.string.nd_error_cancel));
        }
    }

    @Override
    public String getCurrentPayment() {
        return mChannel;
    }

    @Override
    public String getEmail() {
        return mEtPaymentEmail.getText().toString();
    }

    public void bindPaymentList(List<PayChannelItem> itemList) {
    }

    /**
     * Linear search that returns the first channel whose code equals channelCode; an empty code or
     * a missing list returns null.
     */
    @Override
    public PayChannelItem getPayChannelBean(String channelCode) {
        if (!TextUtils.isEmpty(channelCode) && mPaymentList != null) {
            for (PayChannelItem item : mPaymentList) {
                if (channelCode.equals(item.getPayChannelCode())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Same first-match search as getPayChannelBean, with the empty-code check moved inside the
     * loop, so the result is the same.
     */
    private PayChannelItem getPayChannelItem(String channelCode) {
        if (mPaymentList != null) {
            for (PayChannelItem channelItem : mPaymentList) {
                if (!TextUtils.isEmpty(channelCode) && channelCode.equals(channelItem.getPayChannelCode())) {
                    return channelItem;
                }
            }
        }
        return null;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    /**
     * Amounts are in hundredths. A positive productAmount wins, so 1999 becomes 19.99; otherwise
     * price times count is used, so price 500 and count 3 give 15.0. A zero or negative total
     * amount always falls back to price times count.
     */
    private double getOrderAmount() {
        if (mPayInfo.getProductAmount() > 0) {
            return (double) mPayInfo.getProductAmount() / 100;
        } else {
            double totalAmount = mPayInfo.getProductPrice() * mPayInfo.getProductCount();

            return totalAmount / 100;
        }
    }

    /**
     * 执行实际的支付请求
     */
    public void doPay(String channelCode, String paywayCode) {
        // Both fields are stored before pay so getCurrentPayment and getPaywayCode return
        // this choice while the request runs.
        this.mChannel = channelCode;
        this.mPaywayCode = paywayCode;
        // The click event is sent after pay() returns, so it records the codes stored just above.
        mPresenter.pay();
        uploadChannelClickEvent();
    }

    /**
     * Returns the app's launcher icon when the SDK's app info asks for the game icon, or else the
     * bundled goods drawable; a failed package lookup returns null, which leaves the ImageView
     * empty.
     */
    private Drawable getAppIconResId() {
        if (SdkManager.getInstance().getAppInfo().isUseGameIconForGoods()) {
            try {
                PackageItemInfo applicationInfoInfo = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfoInfo != null) {
                    return applicationInfoInfo.loadIcon(getContext().getPackageManager());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return ContextCompat.getDrawable(getContext(), Res.drawable.nd_icon_order_goods);
        }
        return null;
    }

    /**
     * Reads the label of the host app's own package; any lookup failure gives an empty name
     * instead of an exception.
     */
    private String getAppName() {
        try {
            PackageItemInfo applicationInfo = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                return applicationInfo.loadLabel(getContext().getPackageManager()).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 下载商品icon
     */
    private void downloadProductIcon(ImageView imageView, String iconUrl) {
        if (imageView == null || TextUtils.isEmpty(iconUrl)) {
            return;
        }
        LogDebug.d("ndsdk", "downloadProductIcon->iconUrl=" + iconUrl, getActivityContext());
        // Skips the memory cache but keeps disk caching for all data, so each show decodes the
        // icon again, though it may come from disk instead of the network.
        Glide.with(getActivityContext())
                .load(iconUrl)
                .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL))
                .listener(new RequestListener<Drawable>() {
                    // Both listener methods return false, so Glide still applies its default
                    // handling: it sets the image on success, and on failure it does what the
                    // request options say.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        return false;
                    }
                }).into(imageView);
    }

    /**
     * Replaces the adapter's data and redraws the list; it must run after initData, which creates
     * the adapter.
     */
    public void showPaymentList(JSONArray allPayArray) {
        mPayItemAdapter.setData(allPayArray);
        mPayItemAdapter.notifyDataSetChanged();
    }

    @Override
    public String getCountryCode() {
        return mCountryCode;
    }

    @Override
    public String getPaywayCode() {
        return mPaywayCode;
    }

    /**
     * 上报支付渠道点击事件
     */
    private void uploadChannelClickEvent() {
        // Builds a JSON value holding both codes; any failure is caught and ignored here, so it
        // cannot undo or break the payment call that ran before it.
        try {
            JSONObject param = new JSONObject();
            param.put("paywayCode", mPaywayCode);
            param.put("payChannel", mChannel);
            String eventId = "ndsdk_payment_channel_click";
            String eventLabel = "\u70b9\u51fb\u652f\u4ed8\u6e20\u9053";
            String eventValue = param.toString();
            String eventCategory = "\u652f\u4ed8";
            AnalyticsHelper.customEvent(getActivityContext(), eventId, eventLabel, eventValue, eventCategory);
        } catch (Exception e) {
        }
    }

    /**
     * 上报收银台显示事件
     */
    private void uploadShowEvent() {
        // Sent once per onCreate, after the views and data are in place, with an empty value
        // string.
        String eventId = "ndsdk_payment_show";
        String eventLabel = "\u663e\u793a\u6536\u94f6\u53f0";
        String eventData = "";
        String eventCategory = "\u652f\u4ed8";
        AnalyticsHelper.customEvent(getActivityContext(), eventId, eventLabel, eventData, eventCategory);
    }

}
