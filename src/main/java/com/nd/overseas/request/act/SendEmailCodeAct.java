/*
 * Posts one email address under code 63. requestEmailVerify stores the address for buildParams and
 * calls execute(), and parseResponse reports only the server's result code, with no value.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Mails a verification code to the email, for a bind without a password.
 */
public class SendEmailCodeAct extends BaseAct<Void> {

	private String email;
	
	public SendEmailCodeAct(Context context, NdCallbackListener<Void> listener) {
		super(context, listener);
	}

	public int requestEmailVerify(String email) {
		this.email = email;
		return execute();
	}
	
	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The address is put as given, with no empty check.
		params.put("Email", email);
		return params;
	}

	@Override
	protected boolean parseResponse(HttpResponse httpResponse) {
		notifyResult(httpResponse, httpResponse.getResultCode(), null);
		return true;
	}

	@Override
	protected int getRequestType() {
		return TYPE_SESSION;
	}

	@Override
	protected short getRequestCode() {
		return 63;
	}

}
