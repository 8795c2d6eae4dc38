/*
 * Shows a payment dialog with the app's icon and name, the product title and order amount, and a
 * radio group with one button per pay channel; the buy button hands off to a presenter and the
 * cancel link reports a cancel to the callback. onCreate inflates the layout, looks up the views,
 * registers listeners and only then fills data, so checking the first channel runs
 * onCheckedChanged. That handler keeps the chosen channel code, the country and payway codes and
 * the email panel state in fields. Where a channel needs a country, the handler either takes both
 * codes from its extra JSON or shows two linked spinners. The presenter reads the chosen values
 * back through the PaymentView getters.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nd.overseas.mvp.presenter.ipresenter.IPaymentPresenter;
import com.nd.overseas.mvp.presenter.PaymentPresenter;
import com.nd.overseas.mvp.view.adpter.SpinnerOptionAdapter;
import com.nd.overseas.mvp.view.adpter.CountryItem;
import com.nd.overseas.mvp.view.iview.PaymentView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.constant.RequestUrls;
import com.nd.overseas.request.entity.PayChannelItem;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.util.LanguageUtils;
import com.nd.overseas.util.EmailInputFilter;
import com.nd.overseas.util.PayChannelIcons;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.PayState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentDialog extends BaseDialog implements PaymentView, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Receives the cancel result from cancelPay and is also passed to the presenter, so both
     * report through the same callback; may be null.
     */
    private PayCallBack listener;
    private IPaymentPresenter mPresenter;
    private Button mBtnBuy;
    private RadioGroup mRdGroupPayment;
    private TextView mTvPaymentCancel, mTvProductTitle, mTvAppName, mTvAmount;
    private ImageView mIvAppIcon;
    /**
     * Channels supplied by the caller; used both to build the radio buttons and to look up a
     * channel by code in getPayChannelBean.
     */
    private List<PayChannelItem> mPaymentList;
    private LinearLayout mLayoutPaymentMore, mLayoutPaymentEmail;
    private EditText mEtPaymentEmail;
    private NdPayInfo mPayInfo;
    /**
     * Holds the tag of the checked radio button, which is the channel code; stays empty if no
     * channel list was given.
     */
    private String mChannel = ""; // 选中的充值渠道
    /**
     * Set either by the spinner listeners in bindPaymentMore or directly in onCheckedChanged when
     * the channel offers exactly one country with one method; an empty string means the
     * placeholder entry is selected.
     */
    private String mCountryCode = "", mPaywayCode = ""; // 二级渠道的code
    private String mEmail = "";

    public PaymentDialog(Activity context, List<PayChannelItem> paymentList, NdPayInfo ndPayInfo, PayCallBack listener) {
        super(context);
        mPaymentList = paymentList;
        mPayInfo = ndPayInfo;
        this.listener = listener;
        this.setCancelable(true);
    }

    private void bindEvent() {
        mBtnBuy.setOnClickListener(this);
        mRdGroupPayment.setOnCheckedChangeListener(this);
        mTvPaymentCancel.setOnClickListener(this);
        mEtPaymentEmail.addTextChangedListener(mPaymentEmailWatcher);
    }

    /**
     * Builds a country spinner and a payment-method spinner for the channel, separated by a
     * 30-pixel-wide, 1-pixel-high spacer. Choosing a country rebuilds the method list from the
     * same JSON. The expected extra data looks like
     * {"country":[{"code":"A","name":"...","paymenthod":[{"code":"m1","name":"..."}]}]}. Old
     * spinners are removed first, so calling it again for another channel never stacks panels.
     */
    private void bindPaymentMore(PayChannelItem payitem) {
        mLayoutPaymentMore.removeAllViews();
        mLayoutPaymentMore.setVisibility(View.VISIBLE);
        int width = 30;
        if (payitem != null) {
            // 国家
            Spinner spinnerCountry = (Spinner) LayoutInflater.from(getContext()).inflate(Res.layout.nd_payment_spinner, null);
            // 支付方式
            Spinner spinnerPayMethod = (Spinner) LayoutInflater.from(getContext()).inflate(Res.layout.nd_payment_spinner, null);
            if (spinnerCountry != null && spinnerPayMethod != null) {
                mLayoutPaymentMore.addView(spinnerCountry);
                View v = new View(getContext());
                v.setLayoutParams(new FrameLayout.LayoutParams(width, 1));
                mLayoutPaymentMore.addView(v);
                mLayoutPaymentMore.addView(spinnerPayMethod);
                // 数据源国家
                List<CountryItem> dataCountry = new ArrayList<CountryItem>();
                CountryItem item1 = new CountryItem();
                item1.setCode("");
                item1.setName(LanguageUtils.getString(getContext(), Res.string.nd_payment_select_country));
                dataCountry.add(item1);
                if (!TextUtils.isEmpty(payitem.getExtraData())) {
                    try {
                        JSONObject data = new JSONObject(payitem.getExtraData());
                        // getJSONArray throws when the key is missing, and the catch below then
                        // leaves only the placeholder, so the spinner still shows with nothing to
                        // pick.
                        JSONArray countryArray = data.getJSONArray("country");
                        if (countryArray != null) {
                            for (int i = 0; i < countryArray.length(); i++) {
                                JSONObject jsonObject = countryArray.getJSONObject(i);
                                CountryItem item = new CountryItem();
                                item.setCode(jsonObject.getString("code"));
                                item.setName(jsonObject.getString("name"));
                                dataCountry.add(item);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final SpinnerOptionAdapter status_adapter1 = new SpinnerOptionAdapter(getContext(),dataCountry);
                spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    // Runs for every country selection, including the initial placeholder. Picking
                    // the placeholder sets mCountryCode to the empty string.
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        status_adapter1.setSelectedPosition(position);
                        int nBgRes = position > 0 ? Res.drawable.nd_payment_spinner_arrow_down : Res.drawable.nd_payment_spinner_arrow_up;
                        spinnerCountry.setBackgroundResource(nBgRes);
                        int color = position > 0 ? Res.color.nd_payment_spinner_text : Res.color.nd_payment_spinner_text_hint;
                        // Relies on the adapter's selected-row view being a TextView, since its
                        // colour and padding are set directly.
                        TextView tv = (TextView) view;
                        // don't show the spinner highlighted for the first option
                        // if the item doesn't have any value.
                        tv.setTextColor(getContext().getResources().getColor(color));
                        tv.setPadding(0, 0, 0, 0);
                        CountryItem selCountryItem = status_adapter1.getItem(position);

                        if (selCountryItem != null)
                            mCountryCode = selCountryItem.getCode();

                        // 数据源支付方式
                        List<CountryItem> dataPayMethod = new ArrayList<CountryItem>();
                        CountryItem item1 = new CountryItem();
                        item1.setCode("");
                        item1.setName(LanguageUtils.getString(getContext(), Res.string.nd_payment_select_payment_way));
                        dataPayMethod.add(item1);
                        // The extra JSON is parsed again on each selection and the country is
                        // matched by code. For the placeholder (code "") a match happens only if
                        // some country has an empty code, so the method list is normally just its
                        // own placeholder.
                        if (selCountryItem != null && !TextUtils.isEmpty(payitem.getExtraData())) {
                            try {
                                JSONObject data = new JSONObject(payitem.getExtraData());
                                JSONArray countryArray = data.getJSONArray("country");
                                if (countryArray != null) {
                                    for (int i = 0; i < countryArray.length(); i++) {
                                        JSONObject jsonObject = countryArray.getJSONObject(i);
                                        if (selCountryItem.getCode().equals(jsonObject.getString("code"))) {
                                            JSONArray methodArray = jsonObject.getJSONArray("paymenthod");
                                            if (methodArray != null) {
                                                for (int j = 0; j < methodArray.length(); j++) {
                                                    JSONObject methodJsonObject = methodArray.getJSONObject(j);
                                                    CountryItem methodItem = new CountryItem();
                                                    methodItem.setCode(methodJsonObject.getString("code"));
                                                    methodItem.setName(methodJsonObject.getString("name"));
                                                    dataPayMethod.add(methodItem);
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        // A new adapter is built on each country change, so the method spinner
                        // always restarts from its placeholder with only that country's methods.
                        final SpinnerOptionAdapter status_adapter2 = new SpinnerOptionAdapter(getContext(),dataPayMethod);
                        spinnerPayMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                status_adapter2.setSelectedPosition(position);
                                int nBgRes = position > 0 ? Res.drawable.nd_payment_spinner_arrow_down : Res.drawable.nd_payment_spinner_arrow_up;
                                spinnerPayMethod.setBackgroundResource(nBgRes);
                                int color = position > 0 ? Res.color.nd_payment_spinner_text : Res.color.nd_payment_spinner_text_hint;
                                TextView tv = (TextView) view;
                                // don't show the spinner highlighted for the first option
                                // if the item doesn't have any value.
                                tv.setTextColor(getContext().getResources().getColor(color));
                                tv.setPadding(0, 0, 0, 0);
                                // The method list reuses CountryItem for its entries; the chosen
                                // method's code goes to mPaywayCode.
                                CountryItem selCountryItem = status_adapter2.getItem(position);
                                if (selCountryItem != null)
                                    mPaywayCode = selCountryItem.getCode();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        spinnerPayMethod.setAdapter(status_adapter2);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                spinnerCountry.setAdapter(status_adapter1);
            }
        }
    }

    /**
     * Closes the dialog before notifying, then reports a Cancel state with code 0 and the
     * localized cancel message; no order data is sent.
     */
    private void cancelPay() {
        PaymentDialog.this.closeDialog();
        if (listener != null)
            listener.onComplete(null, PayState.Cancel, 0, LanguageUtils.getString(getContext(), Res.string.nd_error_cancel));
    }

    /**
     * Loads the host app's launcher icon from its own ApplicationInfo; any lookup failure is
     * printed and null is returned.
     */
    private Drawable getAppIconResId() {
        try {
            ApplicationInfo info = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(),
                    PackageManager.GET_META_DATA);
            PackageItemInfo packageItemInfo = info;
            if (packageItemInfo != null)
                return packageItemInfo.loadIcon(getContext().getPackageManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup as the icon, returning the app label, or an empty string when the lookup fails.
     */
    private String getAppName() {
        try {
            ApplicationInfo info = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(),
                    PackageManager.GET_META_DATA);
            PackageItemInfo packageItemInfo = info;
            if (packageItemInfo != null)
                return packageItemInfo.loadLabel(getContext().getPackageManager()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Amounts are in hundredths. A positive product amount wins; otherwise price times count is
     * used. Example: amount 0, price 199, count 3 gives 597 / 100 = 5.97, while amount 500 gives
     * 5.0.
     */
    private double getOrderAmount() {
        if (mPayInfo.getProductAmount() > 0)
            return (double) mPayInfo.getProductAmount() / 100D;
        return (double) (mPayInfo.getProductPrice() * mPayInfo.getProductCount()) / 100D;
    }

    private void initData() {
        // The presenter exists only once onCreate has run; onClick calls pay on it, so the buy
        // button must not be reachable earlier.
        mPresenter = new PaymentPresenter(PaymentDialog.this, mPayInfo, listener);

        mIvAppIcon.setImageDrawable(getAppIconResId());
        mTvAppName.setText(getAppName());
        mTvProductTitle.setText(mPayInfo.getProductName());
        // Shown as the currency, a literal "$", then the double's string form, so a whole amount
        // appears with a trailing ".0".
        mTvAmount.setText(mPayInfo.getCurrency() + "$" + getOrderAmount());

        bindPaymentList(mPaymentList);
    }

    private void initView() {
        mBtnBuy = (Button) findViewById(Res.id.nd_btn_payment_buy);
        mRdGroupPayment = (RadioGroup) findViewById(Res.id.nd_rdgroup_payment);
        mTvPaymentCancel = (TextView) findViewById(Res.id.nd_tv_payment_cancel);
        mIvAppIcon = (ImageView) findViewById(Res.id.nd_iv_payment_appicon);
        mTvProductTitle = (TextView) findViewById(Res.id.nd_tv_payment_product_title);
        mTvAppName = (TextView) findViewById(Res.id.nd_tv_payment_app_name);
        mTvAmount = (TextView) findViewById(Res.id.nd_tv_payment_amount);
        mLayoutPaymentMore = (LinearLayout) findViewById(Res.id.nd_layout_payment_more);
        // Both optional panels start hidden; onCheckedChanged shows them only for channels that
        // need them.
        mLayoutPaymentMore.setVisibility(View.GONE);
        mLayoutPaymentEmail = (LinearLayout) findViewById(Res.id.nd_layout_payment_email);
        mLayoutPaymentEmail.setVisibility(View.GONE);
        mEtPaymentEmail = (EditText) findViewById(Res.id.nd_et_payment_email);
        // The email field accepts text only through EmailInputFilter.
        mEtPaymentEmail.setFilters(new InputFilter[] { new EmailInputFilter() });
    }

    /**
     * Adds one radio button per channel, tagged with its channel code, each followed by a 20-pixel
     * spacer view. Only the first button added is checked. With a null or empty list nothing is
     * added and mChannel stays empty.
     */
    public void bindPaymentList(List<PayChannelItem> paymentlist) {
        if(paymentlist != null && paymentlist.size() > 0) {
            boolean isFirst = false;
            int width = 20;
            for (int i = 0; i < paymentlist.size(); i++) {
                PayChannelItem payitem = paymentlist.get(i);
                RadioButton mRbtn = (RadioButton) LayoutInflater.from(getContext())
                        .inflate(Res.layout.nd_payment_rbtn, null);
                if (mRbtn != null) {
                    mRbtn.setTag(payitem.getPayChannelCode());
                    // A result of 0 means no icon is known for the code, so the channel name is
                    // shown as text instead.
                    int res = PayChannelIcons.getOldPaymentIcon(payitem.getPayChannelCode());
                    if (res == 0) {
                        mRbtn.setText(payitem.getPayChannelName());
                    } else {
                        Drawable drawable =  ContextCompat.getDrawable(getContext(), res);
                        // 定义组件的位置和大小
                        if(drawable!=null) {
                            // setCompoundDrawables draws nothing without bounds, so the bounds are
                            // set from the drawable's minimum size before it is placed on the
                            // right side of the button.
                            drawable.setBounds(1, 1, drawable.getMinimumWidth(),
                                    drawable.getMinimumHeight());
                        }
                        mRbtn.setCompoundDrawables(null, null, drawable, null);
                    }
                    mRdGroupPayment.addView(mRbtn);

                    View v = new View(getContext());
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.width = width;
                    params.height = 1;
                    v.setLayoutParams(params);
                    mRdGroupPayment.addView(v);
                    // Runs after the button is added to the group, so the group's listener,
                    // already set in bindEvent, receives this first check and sets up the panels
                    // for the default channel.
                    if (!isFirst) {
                        isFirst = true;
                        mRbtn.setChecked(isFirst);
                    }
                }
            }
        }
    }

    @Override
    public String getCountryCode() {
        return mCountryCode;
    }

    @Override
    public String getCurrentPayment() {
        return mChannel;
    }

    /**
     * Reads the field's current text directly, so it returns whatever was typed even while the
     * email panel is hidden.
     */
    @Override
    public String getEmail() {
        return mEtPaymentEmail.getText().toString();
    }

    /**
     * Linear search that returns the first channel whose code equals the argument; null for an
     * empty code, a null list or no match.
     */
    @Override
    public PayChannelItem getPayChannelBean(String channel) {
        if(!TextUtils.isEmpty(channel) && mPaymentList != null) {
            for(PayChannelItem item : mPaymentList) {
                if(channel.equals(item.getPayChannelCode())) {
                    return item;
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
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group.getId() == Res.id.nd_rdgroup_payment) {
            // The tag was set to the channel code in bindPaymentList, so the checked button's tag
            // is the selected channel.
            mChannel = (String) ((RadioButton) mRdGroupPayment.findViewById(checkedId)).getTag();
            Log.d("pay", "checked channel=" + mChannel);
            PayChannelItem payitem = getPayChannelBean(mChannel);
            boolean isNeedCountry = RequestUrls.PayChannelChecker.isCountryRequired(payitem);
            if (isNeedCountry) {
                if (!TextUtils.isEmpty(payitem.getExtraData())) {
                    JSONObject data = null;
                    try {
                        data = new JSONObject(payitem.getExtraData());
                    } catch (Exception e) {
                    }
                    JSONArray jsonArray = null;
                    JSONObject jsonObject = null;
                    JSONArray jsonArrPayMethod = null;
                    // Shortcut: when the extra data lists exactly one country and that country
                    // exactly one method, for example
                    // {"country":[{"code":"A","paymenthod":[{"code":"m1"}]}]}, the codes become
                    // "A" and "m1" and the spinner panel is hidden, as there is nothing to choose.
                    if (data != null && (jsonArray = data.optJSONArray("country")) != null && jsonArray.length() == 1  // 国家只有一个
                            && null != (jsonObject = jsonArray.optJSONObject(0))
                            && null != (jsonArrPayMethod = jsonObject.optJSONArray("paymenthod"))
                            && jsonArrPayMethod.length() == 1) { // 支付方式只有一个时候就不用显示二级渠道
                        JSONObject payMethodJO = jsonArrPayMethod.optJSONObject(0);
                        // If the single method entry is not a JSON object, neither code is
                        // updated, but the panel is still hidden.
                        if (payMethodJO != null) {
                            mPaywayCode = payMethodJO.optString("code");
                            mCountryCode = jsonObject.optString("code");
                        }
                        mLayoutPaymentMore.removeAllViews();
                        mLayoutPaymentMore.setVisibility(View.GONE);
                    } else { // 国家和支付方式选择
                        bindPaymentMore(payitem);
                    }
                } else { // 国家和支付方式选择
                    // With no extra data the spinners are still shown, holding only their
                    // placeholders.
                    bindPaymentMore(payitem);
                }
            } else {
                // 如果不需要国家渠道就把界面清空
                mLayoutPaymentMore.removeAllViews();
                mLayoutPaymentMore.setVisibility(View.GONE);
            }


            // The email panel is tied to one literal channel code; every other channel hides it.
            if ("adyen_web".equals(mChannel)) {
                mLayoutPaymentEmail.setVisibility(View.VISIBLE);
            } else {
                mLayoutPaymentEmail.setVisibility(View.GONE);
            }

            // The displayed amount is recomputed on each channel change, so switching back from
            // the overriding channel restores the default currency and amount.
            if (mPayInfo != null) {
                String currency = mPayInfo.getCurrency();
                String amount = String.valueOf(getOrderAmount());
                // For this literal channel, the first entry of a "currencyAmount" array replaces
                // both values. Example: [{"currency":"X","amount":"150"}] shows "X$150" as given,
                // without dividing by 100. A parse error leaves the default values.
                if ("mycard".equals(mChannel) && payitem != null
                        && !TextUtils.isEmpty(payitem.getExtraData())) {
                    try {
                        JSONObject data = new JSONObject(payitem.getExtraData());
                        JSONArray jsonArray = data.optJSONArray("currencyAmount");
                        if(jsonArray != null && jsonArray.length() > 0) {
                            currency = jsonArray.getJSONObject(0).getString("currency");
                            amount = jsonArray.getJSONObject(0).getString("amount");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mTvAmount.setText(currency + "$" + amount);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id, since this dialog is the shared click listener for the buy button
        // and the cancel text.
        int i = v.getId();
        if (i == Res.id.nd_btn_payment_buy) {
            mPresenter.pay();
        } else if (i == Res.id.nd_tv_payment_cancel) {
            cancelPay();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById looks up views in it.
        // bindEvent must run before initData, so the automatic first check reaches
        // onCheckedChanged.
        setContentView(Res.layout.nd_dialog_payment);
        initView();
        bindEvent();
        initData();
    }

    /**
     * Switches the email field between an empty-state and a filled-state background after each
     * edit; it only touches mEtPaymentEmail when text changes, by which time initView has assigned
     * it.
     */
    private TextWatcher mPaymentEmailWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
}
