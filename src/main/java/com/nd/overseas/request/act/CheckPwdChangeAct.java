/*
 * Sends an email and identity token under request code 58 and hands the server's AllowChangePwd
 * string to the listener. checkAccount stores both values in fields that buildParams reads, then
 * calls execute(). parseResponse forwards the response's own result code instead of a fixed 0.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class CheckPwdChangeAct extends BaseAct<String> {

	private String email;
	private String identityToken;
	
	public CheckPwdChangeAct(Context context,
			NdCallbackListener<String> listener) {
		super(context, listener);
	}

	/**
	 * A later call overwrites both fields before the request is built.
	 */
	public int checkAccount(String email,String identityToken)
	{
		this.email = email;
		this.identityToken = identityToken;
		return execute();
	}
	
	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String,String> paramHash = new HashMap<String,String>();
		// Null or empty values are left out of the map entirely, so a call with only an email
		// sends one key.
		if (!TextUtils.isEmpty(email))
			paramHash.put("Email", email);
		if (!TextUtils.isEmpty(identityToken))
			paramHash.put("IdentityToken", identityToken);
		
		return paramHash;
	}

	@Override
	protected boolean parseResponse(HttpResponse httpResponse) {
		// The value is passed on as a string, not converted to a boolean.
		String allowChangePwd = httpResponse.getString("AllowChangePwd");
		notifyResult(httpResponse, httpResponse.getResultCode(), allowChangePwd);
		return true;
	}

	@Override
	protected int getRequestType() {
		return TYPE_SESSION;
	}

	@Override
	protected short getRequestCode() {
		return 58;
	}

}
