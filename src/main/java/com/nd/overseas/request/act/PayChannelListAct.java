/*
 * Fetches the payment channels for one product under code 10007 and turns the response into a
 * PayChannelResult. The product id, currency and multi-product flag come in through the
 * constructor. buildParams adds a language resolved from stored preferences through SdkManager.
 * parseResponse copies three scalar fields, then parses the PaymentChannelList JSON string into
 * PayChannelItem objects; the listener receives the result with code 0 even if that parsing fails.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.request.entity.PayChannelItem;
import com.nd.overseas.request.entity.PayChannelResult;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayChannelListAct extends BaseAct<PayChannelResult> {

	private String productId;
	private String currency;
	private int multiProductStatus;

	public PayChannelListAct(Context context, String productId, String currency, int pMultiProductStatus, NdCallbackListener<PayChannelResult> listener) {
		super(context, listener);
		this.productId = productId;
		this.currency = currency;
		this.multiProductStatus = pMultiProductStatus;
	}

	@Override
	protected boolean parseResponse(HttpResponse httpResponse) {
		PayChannelResult result = new PayChannelResult();
		result.setEnableStatus(httpResponse.getInt("EnableStatus", 0));
		result.setPageType(httpResponse.getInt("PageType", 0));
		result.setProductIconUrl(httpResponse.getString("ProductIconUrl"));

		// The channel list arrives as a JSON array encoded inside a string field, so it is parsed
		// here rather than read as an array.
		String checkoutChannelList = httpResponse.getString("PaymentChannelList");
		if (!TextUtils.isEmpty(checkoutChannelList)) {
			try {
				JSONArray ja = new JSONArray(checkoutChannelList);
				// An empty array leaves the result's channel list unset, the same outcome as a
				// missing or empty field.
				if (ja.length() > 0) {
					List<PayChannelItem> items = new ArrayList<PayChannelItem>();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						if (jo != null) {
							PayChannelItem pi = new PayChannelItem();
							// Each of the four keys falls back to an empty string when it is
							// missing from the channel object.
							pi.setPayChannelName(jo.optString("PayChannelName", ""));
							pi.setPayChannelCode(jo.optString("PayChannelCode", ""));
							pi.setPayChannelIcon(jo.optString("PayChannelIcon", ""));
							pi.setExtraData(jo.optString("ExtraData", ""));
							items.add(pi);
						}
					}
					result.setPaymentChannelList(items);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		notifyResult(httpResponse, 0, result);
		return true;
	}

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ProductId", this.productId);
		// The int flag is sent as its decimal string, e.g. 1 becomes "1".
		map.put("MultiProductStatus", String.valueOf(multiProductStatus));
		String language = UserPrefs.getLanguage(context);
		// The stored language is passed through resolveLocale, and only the getLanguage() part of
		// the returned value is sent.
		language = SdkManager.getInstance().resolveLocale(language, true).getLanguage();
		map.put("Language", language);
		map.put("Currency", currency);
		return map;
	}

	public int queryPayChannels() {
		return execute();
	}

	@Override
	protected int getRequestType() {
		return TYPE_SESSION;
	}

	@Override
	protected short getRequestCode() {
		return 10007;
	}
}
