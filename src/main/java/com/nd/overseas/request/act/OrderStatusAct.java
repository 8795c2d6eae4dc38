/*
 * Queries the status of one order under request code 10009. The order serial is fixed in the
 * constructor, so queryOrder takes no arguments, and the status reaches the listener as an Integer
 * with result code 0.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class OrderStatusAct extends BaseAct<Integer> {
	private String orderSerial;

	public OrderStatusAct(Context context, String orderSerial, NdCallbackListener<Integer> listener) {
		super(context, listener);
		this.orderSerial = orderSerial;
	}

	@Override
	protected boolean parseResponse(HttpResponse httpResponse) {
		// 0 is the default passed to getInt for the OrderStatus field.
		notifyResult(httpResponse, 0, Integer.valueOf(httpResponse.getInt("OrderStatus", 0)));
		return true;
	}

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("NdOrderSerial", orderSerial);
		return map;
	}

	public int queryOrder() {
		return execute();
	}

	@Override
	protected int getRequestType() {
		return TYPE_SESSION;
	}

	@Override
	protected short getRequestCode() {
		return 10009;
	}
}
