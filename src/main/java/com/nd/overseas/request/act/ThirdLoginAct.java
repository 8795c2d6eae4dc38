/*
 * Logs in through a third-party platform under code 47, sending the platform type, OAuth
 * parameters and check parameters. Unlike the other requests in this package, it extends
 * BaseLoginAct and inherits its response handling. It overrides getTimeout so a caller can opt
 * into the app's login timeout, and it exposes the stored platform type through
 * getThirdPlatformType.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.LogDebug;

import java.util.HashMap;

/**
 * 第三方登陆请求
 */
public class ThirdLoginAct extends BaseLoginAct<Void> {

	private int thirdPlatformType;
	private String oauthParams;
	private String checkOauthParams;
	private boolean useLoginTimeout;

	public ThirdLoginAct(Context context, NdCallbackListener<Void> listener) {
		super(context, listener);
	}

	public int requestThirdLogin(int thirdPlatformType, String oauthParams, String checkOauthParams, boolean useTimeout) {
		this.thirdPlatformType = thirdPlatformType;
		this.oauthParams = oauthParams;
		// A null check string becomes "", so CheckOAuthParams is never null in the map;
		// oauthParams is stored as given.
		this.checkOauthParams = checkOauthParams == null ? "" : checkOauthParams;
		this.useLoginTimeout = useTimeout;
		return execute();
	}

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String, String> reqParam = new HashMap<String, String>();
		reqParam.put("ThirdPlatformType", String.valueOf(thirdPlatformType));
		reqParam.put("OAuthParams", oauthParams);
		reqParam.put("CheckOAuthParams", checkOauthParams);
		LogDebug.d("", "ThirdLoginAct getReqParam:" + reqParam.toString(), null);
		return reqParam;
	}

	@Override
	protected double getTimeout() {
		// The inherited timeout is used when the caller passed false or SdkManager holds no app
		// info. Otherwise the app's configured login timeout applies.
		if (!useLoginTimeout || SdkManager.getInstance().getAppInfo() == null) {
			return super.getTimeout();
		}
		return SdkManager.getInstance().getAppInfo().getLoginTimeOut();
	}

	@Override
	protected String getExtraInfo() {
		// This login sends an empty string as its extra info.
		return "";
	}

	@Override
	public int getThirdPlatformType() {
		return thirdPlatformType;
	}

	@Override
	protected short getRequestCode() {
		return 47;
	}

	@Override
	protected int getRequestType() {
		return TYPE_SESSION;
	}
}
