/*
 * Refreshes the shared NdUserInfo's lists of bound and unbound third-party platforms for one user
 * name. requestWithUserName stores the name and calls execute(); buildParams sends it together
 * with the SIM operator from DeviceUtils. parseResponse empties both lists on the user object held
 * by SdkManager and refills them from ThirdPlatformList. It then reports the server's result code
 * with no data.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.util.DeviceUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class BindPlatformListAct extends BaseAct<Void> {

    private String userName;

    public BindPlatformListAct(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    /**
     * The name is kept in a field because buildParams reads it when execute() runs.
     */
    public int requestWithUserName(String userName) {
        this.userName = userName;
        return execute();
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("UserName", this.userName);
        param.put("Carrier", DeviceUtils.getSimOperator(context));

        return param;
    }

    @Override
    protected short getRequestCode() {
        return 83;
    }

    @Override
    protected int getRequestType() {
        // Returns 0, not TYPE_SESSION as most acts here do.
        return 0;
    }

    @Override
    protected boolean parseResponse(HttpResponse response) {

        // With no current user nothing is stored, but the listener is still notified at the end.
        NdUserInfo userInfo = SdkManager.getInstance().getUserInfo();
        if (userInfo != null) {
            // Both lists are cleared before parsing so entries from an earlier response do not
            // survive; a null list is left alone.
            if (userInfo.getHasBindPlatformList() != null) {
                userInfo.cleanHasBindPlatform();
            }

            if (userInfo.getUnBinPlatformList() != null) {
                userInfo.cleanUnBindPlatform();
            }

            JSONArray platformArray = response.getJSONArray("ThirdPlatformList");

            if (platformArray != null) {
                try {
                    int length = platformArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = platformArray.getJSONObject(i);
                        PlatformBindInfo bindInfo = new PlatformBindInfo();

                        // An entry whose ThirdType is missing (default -1) or unknown to
                        // Platform.getPlatform is skipped, so the array can be longer than the
                        // number of stored entries.
                        int thirdType = obj.optInt("ThirdType", -1);
                        Platform p = Platform.getPlatform(thirdType);
                        if(p != null) {
                            int isBind = obj.optInt("IsBind", 0);
                            bindInfo.setThirdType(thirdType);
                            bindInfo.setIsBind(isBind);
                            bindInfo.setThirdId(obj.optString("ThirdId", ""));
                            bindInfo.setAddTime(obj.optString("AddTime", ""));
                            bindInfo.setThirdNick(obj.optString("ThirdNick", ""));

                            // Only IsBind exactly 1 counts as bound; 0, an absent value or any
                            // other number such as 2 goes to the unbound list.
                            if (isBind == 1) {
                                userInfo.addHasBindPlatform(bindInfo);
                            } else {
                                userInfo.addUnBindPlatform(bindInfo);
                            }
                        }
                    }

                } catch (JSONException e) {
                    // A malformed element ends the loop; entries added before it stay in the
                    // lists, and the listener is still notified.
                    e.printStackTrace();
                }

            } else {
                // Without a ThirdPlatformList, both lists end up empty.
                if (userInfo.getHasBindPlatformList() != null) {
                    userInfo.cleanHasBindPlatform();
                }

                if (userInfo.getUnBinPlatformList() != null) {
                    userInfo.cleanUnBindPlatform();
                }
            }

        }

        notifyResult(response,response.getResultCode(),null);
        return true;
    }

}
