/*
 * Asks whether the session's account has a password and a bound email, sending an empty parameter
 * map. parseResponse packs IsHavePwdInfo and IsBindEmail (both 0 when absent) and Email into a
 * BindEmailInfo, then reports it with code 0; sendRequest is the entry point.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.entity.BindEmailInfo;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

 @SuppressWarnings("ALL")
public class BindEmailInfoAct extends BaseAct<BindEmailInfo>{
     public BindEmailInfoAct(Context context, NdCallbackListener<BindEmailInfo> listener) {
         super(context, listener);
     }

     @Override
     protected boolean parseResponse(HttpResponse response) {
         int isHavePwdField = response.getInt("IsHavePwdInfo",0);
         int isBindEmail = response.getInt("IsBindEmail",0);
         String email = response.getString("Email");
         BindEmailInfo info = new BindEmailInfo(isHavePwdField,isBindEmail,email);
         // Passes 0 rather than response.getResultCode(), so the listener sees code 0 whenever
         // parseResponse runs, whatever the server returned.
         notifyResult(response,0,info);
         return true;
     }

     @Override
     protected short getRequestCode() {
         return 67;
     }

     @Override
     protected int getRequestType() {
         return TYPE_SESSION;
     }

     public int sendRequest(){
         return execute();
     }


     @Override
     protected HashMap<String, String> buildParams() {
         return new HashMap<String, String>();
     }
}
