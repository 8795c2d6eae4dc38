/*
 * Requests a web access token under code 101, identifying the device through SdkUtil.getDeviceId
 * and stamping each request with the current time in seconds. requestWebToken stores language,
 * cooperation, game type and jump type in fields for buildParams, then calls execute(). The
 * response is handled as in GetGameWebTokenAct: AccessToken and ResultData are wrapped in a
 * WebTokenResult and reported with code 0.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.request.entity.WebTokenResult;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.SdkUtil;

import java.util.HashMap;

public class GetWebTokenAct extends BaseAct<WebTokenResult> 
{
	private String language;
	private String cooperation;
	private String gameType;
	private String jumpType;

	public GetWebTokenAct(Context context, NdCallbackListener<WebTokenResult> listener) {
		super(context, listener);
	}

	public int requestWebToken(String language, String cooperation, String gameType, String jumpType) {
		this.language = language;
		this.cooperation = cooperation;
		this.gameType = gameType;
		this.jumpType = jumpType;

		return execute();
	}

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String, String> reqParam = new HashMap<String, String>();
		reqParam.put("ClientGuid", SdkUtil.getDeviceId(context));
		// Integer division drops the milliseconds, e.g. 12345678 ms becomes 12345 s; both the
		// device id and the timestamp are computed when the map is built, not when requestWebToken
		// is called.
		long current = System.currentTimeMillis() / 1000;
		reqParam.put("TimeStamp", String.valueOf(current));
		reqParam.put("Language", language);
		reqParam.put("Cooperation", cooperation);
		reqParam.put("GameType", gameType);
		// JumpType is optional; a null or empty value omits the key, while the other three keys
		// are put even when null.
		if (!TextUtils.isEmpty(jumpType)) {
			reqParam.put("JumpType", jumpType);
		}

		Log.e("GetWebTokenAct", "getReqParam:" + reqParam.toString());

		return reqParam;
	}

	@Override
	protected boolean parseResponse(HttpResponse httpResponse) {

		String accessToken = httpResponse.getString("AccessToken");
		String resultData = httpResponse.getString("ResultData");

		// the token itself is not written to the log
		Log.e("GetWebTokenAct", "accessToken=" + (accessToken == null ? "null" : "***") + ";resultData=" + resultData);

		notifyResult(httpResponse, 0, new WebTokenResult(accessToken, resultData, null));

		return true;
	}

	@Override
	protected int getRequestType() {
		return TYPE_SESSION;
	}

	@Override
	protected short getRequestCode() {
		return 101;
	}
}
