/*
 * Binds a third-party platform account under code 66 and reports the binding as a
 * PlatformBindInfo. requestPlatformBind stores the platform type, OAuth parameters and optional
 * activity extra, then calls execute(). parseResponse combines the stored platform type with the
 * OpenId, AddTime and ActivityReceipt read from the response.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.PlatformBindInfo;

import java.util.HashMap;

public class PlatformBindAct extends BaseAct<PlatformBindInfo> {
	
	private int thirdPlatformType;
	private String oauthParams;
	private String activityExtra;
	
	public PlatformBindAct(Context context,
			NdCallbackListener<PlatformBindInfo> listener) {
		super(context, listener);
	}

	public int requestPlatformBind(int thirdPlatformType,String oauthParams,String activityExtra)
	{
		this.thirdPlatformType = thirdPlatformType;
		this.oauthParams = oauthParams;
		this.activityExtra = activityExtra;
		return execute();
	}
	
	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String,String> reqParams = new HashMap<String, String>();
		reqParams.put("ThirdPlatformType", String.valueOf(thirdPlatformType));
		reqParams.put("OAuthParams", oauthParams);
		// ActivityExtra is omitted only when it is null; an empty string is still sent.
		if (activityExtra != null)
			reqParams.put("ActivityExtra", activityExtra);
		return reqParams;
	}

	@Override
	protected boolean parseResponse(HttpResponse httpResponse) {
		String thirdId = httpResponse.getString("OpenId");
		String addTime = httpResponse.getString("AddTime");
		String activityReceipt = httpResponse.getString("ActivityReceipt");
		
		PlatformBindInfo bindInfo = new PlatformBindInfo();
		// The bind flag is set to 1 here, not read from the response.
		bindInfo.setIsBind(1);
		// The platform type is taken from the request field, so it is the type that
		// requestPlatformBind was given.
		bindInfo.setThirdType(thirdPlatformType);
		bindInfo.setThirdId(thirdId);
		bindInfo.setAddTime(addTime);
		bindInfo.setActivityReceipt(activityReceipt);
		
		notifyResult(httpResponse, 0, bindInfo);
		
		return true;
	}

	@Override
	protected int getRequestType() {
		return TYPE_SESSION;
	}

	@Override
	protected short getRequestCode() {
		return 66;
	}

}
