/*
 * Refreshes the logged-in user's profile from the server and then the stored local account.
 * parseResponse updates the NdUserInfo held by SdkManager only when the returned Uin matches the
 * current one. It then derives a login type and passes the user to updateAccount, and
 * AccountManager saves the result. The listener always gets the server's result code with no data;
 * sendRequest is the entry point.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.account.LocalAccount;
import com.nd.overseas.account.AccountManager;
import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

import java.util.HashMap;

 @SuppressWarnings("ALL")
public class UserInfoRefreshAct extends BaseAct<Void> {
     public UserInfoRefreshAct(Context context, NdCallbackListener<Void> listener) {
         super(context, listener);
     }

     @Override
     protected short getRequestCode() {
         return 11;
     }

     @Override
     protected int getRequestType() {
         return TYPE_SESSION;
     }

     @Override
     protected HashMap<String, String> buildParams() {
         // Sends no request parameters of its own.
         return null;
     }

     @Override
     protected boolean parseResponse(HttpResponse response) {

         NdUserInfo info = SdkManager.getInstance().getUserInfo();
         if (info != null) {
             // 判断uin是否一致
             String remoteUin = response.getString("Uin");

             // TextUtils.equals treats two nulls as equal, so a missing Uin matches a user whose
             // Uin is also null; any mismatch skips every update.
             if (TextUtils.equals(remoteUin, info.getUin())) {
                 info.setUin(remoteUin);
                 info.setNickName(response.getString("NickName"));
                 info.setUserName(response.getString("UserName"));
                 info.setEmail(response.getString("Email"));
                 info.setGuest(response.getInt("IsGuest", 0) == 1);
                 info.setUserCode(response.getString("UserCode"));

                 // update account
                 int loginType;
                 // A guest gives 0, a non-guest whose third-party type is -1 gives 1, and any
                 // other third-party type gives 2.
                 if (info.isGuest()) {
                     loginType = 0;
                 } else {
                     loginType = info.getThirdPlatformType() == -1 ? 1
                             : 2;
                 }
                 // updateAccount looks the account up by the UserName just set from the response,
                 // so a name with no stored account saves nothing.
                 LocalAccount account = this.updateAccount(info, loginType);
                 if(account !=null){
                     AccountManager.saveAccount(context, account);
                 }
             }
         }
         // Reached whether or not the user was updated.
         notifyResult(response, response.getResultCode(),null);
         return true;
     }

     public int sendRequest() {
         return execute();
     }

     /**
      * Update local user's account data
      */
     private LocalAccount updateAccount(NdUserInfo info, int loginType) {
         // Returns null when no account is stored under this name, and the caller then skips
         // saving.
         LocalAccount account = AccountManager.getAccount(context, info.getUserName());
         if (account == null) {
             return null;
         }

         account.setUin(info.getUin());
         account.setThirdPlatformType(info.getThirdPlatformType());
         // Each refresh counts as a login: the time is set to now and the count goes up by one, so
         // 4 becomes 5.
         account.setLastLoginTime(System.currentTimeMillis());
         account.setLoginCount(account.getLoginCount() + 1);
         account.setNickName(info.getNickName());
         account.setLoginType(loginType);
         return account;
     }
}
