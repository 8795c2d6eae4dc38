/*
 * Fetches a URL and an access cookie for a game parameter and a client guid. requestWithParams
 * stores both values and calls execute(), and buildParams sends them as GameParam and ClientGuid.
 * parseResponse wraps Url and AccessCookie in a UrlCookieInfo and reports it with code 0.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.entity.UrlCookieInfo;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

@SuppressWarnings("ALL")
public class GameUrlCookieAct extends BaseAct<UrlCookieInfo> {

	private String gameParam;
	private String clientGuid;

	public GameUrlCookieAct(Context context,
			NdCallbackListener<UrlCookieInfo> listener) {
		super(context, listener);
	}
	
	/**
	 * The second argument is stored in clientGuid and sent under the key ClientGuid.
	 */
	public int requestWithParams(String gameParam, String clientGuide){
		this.gameParam = gameParam;
		this.clientGuid = clientGuide;
		return execute();
	}

	@Override
	protected HashMap<String, String> buildParams() {

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("GameParam", this.gameParam);
		param.put("ClientGuid", clientGuid);

		return param;
	}

	@Override
	protected short getRequestCode() {
		return 98;
	}

	@Override
	protected int getRequestType() {
		return TYPE_SESSION;
	}

	@Override
	protected boolean parseResponse(HttpResponse response) {
		String url = response.getString("Url");
		String cookie = response.getString("AccessCookie");

		UrlCookieInfo info = new UrlCookieInfo(url, cookie);
		// Code 0 is passed regardless of the response's own result code.
		notifyResult(response, 0, info);

		return true;
	}

}
