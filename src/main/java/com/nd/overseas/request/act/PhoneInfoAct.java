/*
 * Fetches the mobile number and an activity receipt for the session's account. requestWithExtra
 * stores an optional activity extra and calls execute(); buildParams sends it only when non-empty
 * and otherwise sends an empty map. parseResponse reads UserMobile and ActivityReceipt into a
 * PhoneInfoResult and reports it with code 0.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.request.entity.PhoneInfoResult;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/*
 *  获取当前帐号绑定的手机信息
 */
 @SuppressWarnings("ALL")
public class PhoneInfoAct extends BaseAct<PhoneInfoResult> {

     private String activityExtra;

     public PhoneInfoAct(Context context, NdCallbackListener<PhoneInfoResult> listener) {
         super(context, listener);
     }

     @Override
     protected HashMap<String, String> buildParams() {
         HashMap<String, String> hashMap = new HashMap<String, String>();
         if (!TextUtils.isEmpty(this.activityExtra)) {
             hashMap.put("ActivityExtra", this.activityExtra);
         }

         return hashMap;
     }

     @Override
     protected short getRequestCode() {
         return 86;
     }

     @Override
     protected int getRequestType() {
         return TYPE_SESSION;
     }

     @Override
     protected boolean parseResponse(HttpResponse response) {

         String userMobile = response.getString("UserMobile");
         String receipt = response.getString("ActivityReceipt");

         PhoneInfoResult result = new PhoneInfoResult(userMobile, receipt);
         // Code 0 is reported whatever result code the response carried.
         notifyResult(response, 0, result);
         return true;
     }

     /**
      * The extra is stored before execute() because buildParams reads the field.
      */
     public int requestWithExtra(String activityExtra) {
         this.activityExtra = activityExtra;
         return execute();
     }
}
