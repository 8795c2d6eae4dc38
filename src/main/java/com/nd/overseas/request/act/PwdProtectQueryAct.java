/*
 * Requests an AccessCookie and a URL under code 96, sending the device id and a JSON GameParam
 * that holds the language name. queryPwdProtect calls execute(), and parseResponse wraps the
 * cookie and URL in a PwdProtectInfo with result code 0.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.nd.overseas.request.entity.PwdProtectInfo;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdLanguageManager;
import com.nd.overseas.util.SdkUtil;

import java.util.HashMap;

public class PwdProtectQueryAct extends BaseAct<PwdProtectInfo> {

	public PwdProtectQueryAct(Context context,
			NdCallbackListener<PwdProtectInfo> listener) {
		super(context, listener);
	}

	@Override
	protected boolean parseResponse(HttpResponse httpResponse) {
		String accessCookie = httpResponse.getString("AccessCookie");
		String url_temp = httpResponse.getString("MiBaoUrl");

		String url = "";
		// MiBaoUrl is read first and MiBaoURL only when it is empty, so either spelling of the key
		// is accepted; a response carrying only MiBaoURL still yields its value.
		if(TextUtils.isEmpty(url_temp))
		{
			url = httpResponse.getString("MiBaoURL");
		}
		else
		{
			url = url_temp;
		}
		notifyResult(httpResponse, 0, new PwdProtectInfo(accessCookie,url ));
		return true;
	}

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClientGuid", SdkUtil.getDeviceId(context));

		// Gson builds the value as a JSON object string of the form {"Language":<name>}, which is
		// sent under the single GameParam key.
		JsonObject gameParamObject = new JsonObject();
		gameParamObject.addProperty("Language", NdLanguageManager.getLanguageName(context));

		map.put("GameParam", gameParamObject.toString());

		return map;
	}

	public int queryPwdProtect() {
		return execute();
	}

	@Override
	protected int getRequestType() {
		return TYPE_SESSION;
	}

	@Override
	protected short getRequestCode() {
		return 96;
	}

}
