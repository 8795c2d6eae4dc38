/*
 * Requests a web access token under code 87, sending a client GUID and a game parameter string.
 * requestGameWebToken stores both inputs in fields for buildParams and then calls execute().
 * parseResponse wraps the AccessToken and ResultData fields in a WebTokenResult and reports it
 * with result code 0.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.util.Log;

import com.nd.overseas.request.entity.WebTokenResult;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class GetGameWebTokenAct extends BaseAct<WebTokenResult> 
{
	private String clientGuid;
	private String gameParam;

	public GetGameWebTokenAct(Context context, NdCallbackListener<WebTokenResult> listener) {
		super(context, listener);
	}

	public int requestGameWebToken(String clientGuid, String gameParam) {
		this.clientGuid = clientGuid;
		this.gameParam = gameParam;

		return execute();
	}

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String, String> reqParam = new HashMap<String, String>();
		// Neither value is checked, so both keys are put into the map exactly as given.
		reqParam.put("ClientGuid", clientGuid);
		reqParam.put("GameParam", gameParam);
		return reqParam;
	}

	@Override
	protected boolean parseResponse(HttpResponse httpResponse) {

		String accessToken = httpResponse.getString("AccessToken");
		String resultData = httpResponse.getString("ResultData");

		// the token itself is not written to the log
		Log.e("GetWebTokenAct", "accessToken=" + (accessToken == null ? "null" : "***") + ";resultData=" + resultData);

		// The third WebTokenResult argument is left null, and the code passed is 0 rather than
		// getResultCode().
		notifyResult(httpResponse, 0, new WebTokenResult(accessToken, resultData, null));

		return true;
	}

	@Override
	protected int getRequestType() {
		return TYPE_SESSION;
	}

	@Override
	protected short getRequestCode() {
		return 87;
	}
}
