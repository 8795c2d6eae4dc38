package com.nd.overseas.mvp.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.mvp.view.WebTokenDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestFacade;
import com.nd.overseas.request.entity.UrlCookieInfo;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.widget.NdToast;

import org.json.JSONObject;

import java.util.Map;

/**
 * The account-cancellation page of the user center.
 */
public class CancellationManager {

    /**
     * The cancellation page that the server's init answer names (CloseUserProtocolUrl), which opens
     * without a cookie; "" when it names none.
     */
    public static String getCancellationUrl() {
        NdAppInfo appInfo = SdkManager.getInstance().getAppInfo();
        return appInfo == null || appInfo.closeUserProtocolUrl == null ? "" : appInfo.closeUserProtocolUrl;
    }

    /**
     * The cancellation page (UrlType Logout) for the game's data (gameParam, JSON): the server gives
     * its address and the account's cookie; url, where given, takes the place of the server's
     * address.
     */
    public static void openCancellationPage(final Context context, final String url, String gameParam) {
        DialogManager.showLoadingDialog((Activity) context);
        Map<String, String> params = SdkUtil.JsonStrToMap(gameParam, true);
        params.put("UrlType", "Logout");
        RequestFacade.requestLogoffWebToken(context, new JSONObject(params).toString(), new NdCallbackListener<UrlCookieInfo>() {
            @Override
            public void callback(int code, UrlCookieInfo info) {
                DialogManager.hideLoadingDialog();
                if (info == null || TextUtils.isEmpty(info.getAccessCookie())) {
                    NdToast.httpToast(context, this, Res.string.nd_error_common);
                    return;
                }
                DialogManager.showDialog(WebTokenDialog.class, (Activity) context, new Class[]{String.class, String.class},
                        new Object[]{TextUtils.isEmpty(url) ? info.getUrl() : url, info.getAccessCookie()});
            }
        });
    }
}
