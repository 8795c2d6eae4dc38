/*
 * Fetches the game's third-party login list under code 40, sending the app id, carrier and app
 * version. The result is kept in two places: the in-memory list on SdkManager's login config and a
 * JSON string in UserPrefs. The request is marked silent. parseResponse reports code 0 with no
 * value after updating both stores.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.DeviceUtils;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.util.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * <p>
 * 第三方列表请求，主要是为了获取游戏的第三方列表
 *
 */
public class ThirdPlatformListAct extends BaseAct<Void> {

	public ThirdPlatformListAct(Context context, NdCallbackListener<Void> listener) {
		super(context, listener);
	}

	@Override
	protected boolean parseResponse(HttpResponse httpResponse) {
		JSONArray thirdArray = httpResponse.getJSONArray("ThirdPlatformList");
		// When the array is absent, the in-memory list is left as it was and only the stored
		// preference is overwritten with a constant string.
		if (thirdArray != null) {
			// The list is created on first use and cleared on later responses, so parsing starts
			// from an empty list and a new response replaces the earlier entries rather than
			// adding to them.
			if (SdkManager.getInstance().getLoginConfig().thirdLoginList == null) {
				SdkManager.getInstance().getLoginConfig().thirdLoginList = new ArrayList<>();
			} else {
				SdkManager.getInstance().getLoginConfig().thirdLoginList.clear();
			}

			SdkUtil.parseThirdLoginList(context, SdkManager.getInstance().getLoginConfig().thirdLoginList, thirdArray);
			// The raw array text is saved next to the parsed list.
			UserPrefs.setThirdLoginList(context, thirdArray.toString());
		} else {
			UserPrefs.setThirdLoginList(context, "{[]}");
		}

		notifyResult(httpResponse, 0, null);
		return true;
	}

	@Override
	protected HashMap<String, String> buildParams() {
		// Missing app info sends AppId 0 instead of failing.
		int appId = (SdkManager.getInstance().getAppInfo() != null) ? SdkManager.getInstance().getAppInfo().getAppId() : 0;
		HashMap<String, String> reqParam = new HashMap<String, String>();
		reqParam.put("AppId", String.valueOf(appId));
		reqParam.put("Carrier", DeviceUtils.getSimOperator(context));
		reqParam.put("AppVersion", SdkUtil.getVersionName(context));
		return reqParam;
	}

	@Override
	protected boolean isSilent() {
		return true;
	}

	public int queryThirdPlatformList() {
		return execute();
	}

	@Override
	protected int getRequestType() {
		return 0;
	}

	@Override
	protected short getRequestCode() {
		return 40;
	}
}
