/*
 * Looks up third-party photos under code 103 for a comma-separated id list. It returns the
 * ThirdPhotoInfo JSON array from the response together with the server's result code.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdPhotoInfoAct extends BaseAct<JSONArray> {

	private String thirdPhotoIds;
	
	public ThirdPhotoInfoAct(Context context,
			NdCallbackListener<JSONArray> listener) {
		super(context, listener);
	}

	public int requestThirdPhotos(String thirdPhotoIds)
	{
		this.thirdPhotoIds = thirdPhotoIds;
		return execute();
	}
	@Override
	protected HashMap<String, String> buildParams() {
		// Null or empty ids make this method return null instead of a map.
		HashMap<String,String> reqParams = null;
		if (!TextUtils.isEmpty(thirdPhotoIds))
		{
			reqParams = new HashMap<String, String>();
			// For example, "a,b" becomes [{"ThirdPhotoId":"a"},{"ThirdPhotoId":"b"}], sent as one
			// string. A trailing comma adds no entry because split drops trailing empty strings,
			// but "a,,b" yields an entry with an empty id.
			String[] idArray = thirdPhotoIds.split(",");
			JSONArray array = new JSONArray();
			for (int i=0;i<idArray.length;i++)
			{
				JSONObject ob = new JSONObject();
				try {
					ob.put("ThirdPhotoId", idArray[i]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				array.put(ob);
			}
			reqParams.put("ThirdPhotoInfo", array.toString());
		}
		return reqParams;
	}

	@Override
	protected boolean parseResponse(HttpResponse httpResponse) {
		JSONArray array = httpResponse.getJSONArray("ThirdPhotoInfo");
		notifyResult(httpResponse, httpResponse.getResultCode(), array);
		return true;
	}

	@Override
	protected int getRequestType() {
		return 0;
	}

	@Override
	protected short getRequestCode() {
		return 103;
	}

}
