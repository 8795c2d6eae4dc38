/*
 * Sends an email check code, with an optional email, one-time token, password and activity extra.
 * setParams stores the values and calls execute(). buildParams always puts EmailCheckCode and adds
 * each other value only when non-empty, encrypting the password first. parseResponse wraps
 * OneTimeToken, AutoLoginSign and ActivityReceipt in an EmailVerifyAndBindResult and reports it
 * with the server's result code.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.request.entity.EmailVerifyAndBindResult;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.serect.PasswordEncryptor;

import java.util.HashMap;

@SuppressWarnings("ALL")
public class EmailVerifyAct extends BaseAct<EmailVerifyAndBindResult> {

    private String email;
    private String emailCheckCode;
    private String oneTimeToken;
    private String password;
    private String activityExtra;

    public EmailVerifyAct(Context context, NdCallbackListener<EmailVerifyAndBindResult> listener) {
        super(context, listener);
    }


    /**
     * In the argument order, password comes before oneTimeToken, unlike the field order; the last
     * argument is stored as activityExtra.
     */
    public int setParams(String email, String emailCheckCode, String password, String oneTimeToken,String activity){
        this.email = email;
        this.emailCheckCode = emailCheckCode;
        this.password = password;
        this.oneTimeToken = oneTimeToken;
        this.activityExtra = activity;

        return execute();
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqParam = new HashMap<String, String>();

        if(!TextUtils.isEmpty(email)) {
            reqParam.put("Email", email);
        }

        // Put even when null, so the key is always present.
        reqParam.put("EmailCheckCode", emailCheckCode);

        if(!TextUtils.isEmpty(oneTimeToken)) {
            reqParam.put("OneTimeToken", oneTimeToken);
        }

        // An empty password sends no PasswordDes at all, rather than an encrypted empty string.
        if(!TextUtils.isEmpty(password)) {
            reqParam.put("PasswordDes", PasswordEncryptor.encrypt(password));
        }

        if(!TextUtils.isEmpty(activityExtra)){
            reqParam.put("ActivityExtra",activityExtra);
        }

        return reqParam;
    }

    @Override
    protected short getRequestCode() {
        return 59;
    }

    @Override
    protected int getRequestType() {
        return TYPE_SESSION;
    }

    @Override
    protected boolean parseResponse(HttpResponse response) {

        String oneTimeToken = response.getString("OneTimeToken");
        String autologinSign = response.getString("AutoLoginSign");
        String activityReceipt = response.getString("ActivityReceipt");

        EmailVerifyAndBindResult result = new EmailVerifyAndBindResult(oneTimeToken, autologinSign,activityReceipt);
        // Uses the server's result code, so the listener receives a result object even when that
        // code is not 0.
        notifyResult(response, response.getResultCode(),result);

        return true;
    }
}
