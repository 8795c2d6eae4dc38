/*
 * Fetches the UserMobile value under request code 86 with no request parameters. queryMobile just
 * calls execute(), and parseResponse passes the string to the listener with result code 0.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class MobileQueryAct extends BaseAct<String> {

	public MobileQueryAct(Context context, NdCallbackListener<String> listener) {
		super(context, listener);
	}

	@Override
	protected boolean parseResponse(HttpResponse httpResponse) {
		notifyResult(httpResponse, 0, httpResponse.getString("UserMobile"));
		return true;
	}

	@Override
	protected HashMap<String, String> buildParams() {
		// The map is empty but never null.
		HashMap<String, String> map = new HashMap<String, String>();
		return map;
	}

	public int queryMobile() {
		return execute();
	}

	@Override
	protected int getRequestType() {
		return TYPE_SESSION;
	}

	@Override
	protected short getRequestCode() {
		return 86;
	}
}
