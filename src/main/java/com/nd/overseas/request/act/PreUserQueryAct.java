/*
 * Sends a parameterless request under code 88 and returns the UserName and Password fields as a
 * PreUserResult. It forwards the server's own result code rather than 0, and queryPreUser simply
 * calls execute().
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.entity.PreUserResult;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * 
 * 批量号查询
 *
 */
public class PreUserQueryAct extends BaseAct<PreUserResult> {
	
	public PreUserQueryAct(Context context,
			NdCallbackListener<PreUserResult> listener) {
		super(context, listener);
	}

	@Override
	protected boolean parseResponse(HttpResponse httpResponse) {
		
		PreUserResult result = new PreUserResult();
		result.setUserName(httpResponse.getString("UserName"));
		result.setPassword(httpResponse.getString("Password"));
		notifyResult(httpResponse, httpResponse.getResultCode(), result);
		return true;
	}

	@Override
	protected HashMap<String, String> buildParams() {
		// An empty map, not null, is sent.
		HashMap<String,String> map = new HashMap<String,String>();
		return map;
	}
	
	public int queryPreUser()
	{
		return execute();
	}

	@Override
	protected int getRequestType() {
		return TYPE_SESSION;
	}

	@Override
	protected short getRequestCode() {
		return 88;
	}

}
