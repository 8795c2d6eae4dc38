/*
 * Refreshes a session under code 130 from the previous session id and a token. refreshSession
 * stores both values for buildParams, then calls execute(). The response carries no data, so
 * parseResponse passes only the server's result code, with a null value.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.LogDebug;

import java.util.HashMap;

public class RefreshSessionAct extends BaseAct<Void> {
	
	private String lastSessionId;
	private String token;
	
	public RefreshSessionAct(Context context, NdCallbackListener<Void> listener) {
		super(context, listener);
	}
	
	public int refreshSession(String lastSessionId,String token)
	{
		this.lastSessionId = lastSessionId;
		this.token = token;
		return execute();
	}
	

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String,String> buildParam = new HashMap<String,String>();
		// Both keys are put even when their values are null.
		buildParam.put("LastSessionId", lastSessionId);
		buildParam.put("Token", token);
		LogDebug.d("", "act->" + getRequestCode() + " getReqParam:" + buildParam.toString(), null);
		return buildParam;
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
		return 130;
	}
}
