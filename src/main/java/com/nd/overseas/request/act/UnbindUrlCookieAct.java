/*
 * Sends the platform type, OAuth parameters, client GUID and language under code 107, plus any
 * non-empty area, server and role ids taken from the GameParam. The response's Url and
 * AccessCookie are returned as a UrlCookieInfo with code 0. requestUrlCookie stores all four
 * inputs before calling execute(), because buildParams reads them.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.request.entity.UrlCookieInfo;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.GameParam;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdLanguageManager;

import java.util.HashMap;

/**
 * The page that unlinks a third platform, opened with a cookie. Same parameters and response
 * handling as UrlCookieAct (the page that links one); only the request code differs, so a change
 * to one parameter set should be made in both.
 */
public class UnbindUrlCookieAct extends BaseAct<UrlCookieInfo> {

	private String clientGuid;
	private int thirdPlatformType;
	private String oauthParams;
	private GameParam gameParam;
	
	public UnbindUrlCookieAct(Context context,
			NdCallbackListener<UrlCookieInfo> listener) {
		super(context, listener);
	}

	public int requestUrlCookie(GameParam gameParam,String clientGuid,int thirdPlatformType,String oauthParams)
	{
		this.gameParam = gameParam;
		this.thirdPlatformType = thirdPlatformType;
		this.oauthParams = oauthParams;
		this.clientGuid = clientGuid;
		return execute();
	}
	
	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("ThirdPlatformType", String.valueOf(thirdPlatformType));
		map.put("OAuthParams", oauthParams);
		map.put("ClientGuid", clientGuid);
		// The language is read when the map is built, not when requestUrlCookie is called.
		map.put("Language", String.valueOf(NdLanguageManager.getLanguage(context)));
		// With a null GameParam only the four base keys are sent. Otherwise each of the three ids
		// is added only when non-empty, so a GameParam with just a server id adds one key.
		if (gameParam!=null)
		{
			if (!TextUtils.isEmpty(this.gameParam.getAreaCode()))
			    map.put("AreaCode", this.gameParam.getAreaCode());
			if (!TextUtils.isEmpty(this.gameParam.getServerId()))
			    map.put("ServerId", this.gameParam.getServerId());
			if (!TextUtils.isEmpty(this.gameParam.getRoleId()))
			    map.put("RoleId", this.gameParam.getRoleId());
		}
		return map;
	}

	@Override
	protected boolean parseResponse(HttpResponse httpResponse) {
		String url = httpResponse.getString("Url");
		String accessCookie = httpResponse.getString("AccessCookie");
		// Code 0 is passed here, not getResultCode().
		notifyResult(httpResponse, 0, new UrlCookieInfo(url,accessCookie));
		return true;
	}

	@Override
	protected int getRequestType() {
		return TYPE_SESSION;
	}

	@Override
	protected short getRequestCode() {
		return 107;
	}

}
