package com.nd.overseas.request.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.account.AccountManager;
import com.nd.overseas.account.LocalAccount;
import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.UserPrefs;

import java.util.HashMap;

/**
 * A login act. A successful answer carries the account (UserPrefs.fillUserInfo's fields and an
 * AutoToken); before the listener hears of it, that account becomes SdkManager's user and the
 * stored login: UserPrefs (user, auto token, guest flag, user name) and AccountManager.
 */
public abstract class BaseLoginAct<T> extends BaseAct<T> {

    public BaseLoginAct(Context context, NdCallbackListener<T> listener) {
        super(context, listener);
    }

    /**
     * The name the player logged in with, for an answer that names no user.
     */
    protected String getAccountName() {
        return null;
    }

    /**
     * The kept account's login type (0 guest, 1 account, 2 third platform); -1 takes it from the
     * user.
     */
    public int getLoginType() {
        return -1;
    }

    /**
     * The third platform logged in with, for an answer that names none; -1 for none.
     */
    public int getThirdPlatformType() {
        return -1;
    }

    /**
     * Sent as ExtraInfo when not empty.
     */
    protected String getExtraInfo() {
        return "";
    }

    @Override
    protected HashMap<String, String> requestParams() {
        HashMap<String, String> params = super.requestParams();
        if (!TextUtils.isEmpty(getExtraInfo())) {
            params.put("ExtraInfo", getExtraInfo());
        }
        return params;
    }

    @Override
    protected boolean parseResponse(HttpResponse response) {
        notifyResult(response, response.getResultCode(), null);
        return true;
    }

    @Override
    protected void notifyResult(HttpResponse response, int code, T data) {
        if (code == 0 && response != null) {
            saveLogin(response);
        }
        super.notifyResult(response, code, data);
    }

    private void saveLogin(HttpResponse response) {
        NdUserInfo user = new NdUserInfo();
        UserPrefs.fillUserInfo(user, response.toJson());
        if (user.getThirdPlatformType() == -1) {
            user.setThirdPlatformType(getThirdPlatformType());
        }
        if (TextUtils.isEmpty(user.getUserName())) {
            user.setUserName(getAccountName());
        }
        if (TextUtils.isEmpty(user.getSessionId())) {
            user.setSessionId(SdkManager.getInstance().getSessionId());
        } else {
            SdkManager.getInstance().setSessionId(user.getSessionId());
        }
        SdkManager.getInstance().setUserInfo(user);

        UserPrefs.saveUserInfo(context, response.toJson());
        UserPrefs.setAutoToken(context, response.getString("AutoToken"));
        UserPrefs.setGuest(context, user.isGuest());
        UserPrefs.setUserName(context, user.getUserName());

        LocalAccount account = AccountManager.getAccount(context, user.getUserName());
        if (account == null) {
            account = new LocalAccount();
            account.setUserName(user.getUserName());
        }
        int loginType = getLoginType();
        if (loginType == -1) {
            loginType = user.isGuest() ? 0 : (user.getThirdPlatformType() == -1 ? 1 : 2);
        }
        account.setUin(user.getUin());
        account.setNickName(user.getNickName());
        account.setThirdPlatformType(user.getThirdPlatformType());
        account.setLoginType(loginType);
        account.setLastLoginTime(System.currentTimeMillis());
        account.setLoginCount(account.getLoginCount() + 1);
        AccountManager.saveAccount(context, account);
    }
}
