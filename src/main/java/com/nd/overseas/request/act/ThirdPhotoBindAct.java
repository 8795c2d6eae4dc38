/*
 * Sends a third-party open id and photo URL under code 102 and reports only the server's result
 * code. Like the other two photo and platform-list requests in this package, it returns 0 from
 * getRequestType; the rest return TYPE_SESSION.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class ThirdPhotoBindAct extends BaseAct<Void>
{
	private String thirdOpenId;
	private String thirdPhotoUrl;
	
	public ThirdPhotoBindAct(Context context,
			NdCallbackListener<Void> listener) {
		super(context, listener);
	}
	
	public int bindThirdPhoto(String thirdOpenId,String thirdPhotoUrl)
	{
		this.thirdOpenId = thirdOpenId;
		this.thirdPhotoUrl = thirdPhotoUrl;
		return execute();
	}

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String,String> map = new HashMap<String,String>();
		// Both values are put unchecked, so null inputs become null map values.
		map.put("ThirdOpenId", thirdOpenId);
		map.put("ThirdPhotoUrl", thirdPhotoUrl);
		return map;
	}

	@Override
	protected boolean parseResponse(HttpResponse httpResponse) {
		notifyResult(httpResponse, httpResponse.getResultCode(), null);
		return true;
	}

	@Override
	protected int getRequestType() {
		return 0;
	}

	@Override
	protected short getRequestCode() {
		return 102;
	}

}
