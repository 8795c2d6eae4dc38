/*
 * Carries out SDK-internal actions for a caller through one lazily created, process-wide
 * controller; each action gets a Context, an Intent of extras and an NdCallbackListener that
 * receives a result code and optional data. Most actions read their extras, require an Activity,
 * show a loading dialog and start an asynchronous RequestFacade request. When the reply comes back
 * they hide the dialog, open a dialog through DialogManager.showDialog with matching
 * parameter-type and argument arrays, log analytics events, and report to the callback. Shared
 * state sits in SdkManager: the logged-in NdUserInfo, app-info flags and the server platform list,
 * which several actions read and update. The email actions chain bind-email info, then
 * password-protection info, then the bind-email dialog, in that order.
 */
package com.nd.overseas.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.manager.AccountDialogManager;
import com.nd.overseas.mvp.manager.CancellationManager;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.manager.ThirdPlatformBindManager;
import com.nd.overseas.mvp.presenter.GameEndAgreementPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.ConfirmCancelDialogCallback;
import com.nd.overseas.mvp.presenter.ipresenter.ConfirmDialogCallback;
import com.nd.overseas.mvp.view.AccountCancellationWebTokenDialog;
import com.nd.overseas.mvp.view.BindEmailWebTokenDialog;
import com.nd.overseas.mvp.view.BindPhoneWebTokenDialog;
import com.nd.overseas.mvp.view.BindThirdPlatformListDialog;
import com.nd.overseas.mvp.view.ThirdBindInfoDialog;
import com.nd.overseas.mvp.view.WebTokenDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestFacade;
import com.nd.overseas.request.constant.RequestUrls;
import com.nd.overseas.request.entity.BindEmailActResult;
import com.nd.overseas.request.entity.BindEmailInfo;
import com.nd.overseas.request.entity.PhoneInfoResult;
import com.nd.overseas.request.entity.PwdProtectInfo;
import com.nd.overseas.request.entity.UrlCookieInfo;
import com.nd.overseas.request.entity.WebTokenResult;
import com.nd.overseas.sdk.GameParam;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdProductDetail;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.OnAnalyticsEventListener;
import com.nd.overseas.sdk.OnPayNotifyListener;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.takephoto.FacebookPhotoHelper;
import com.nd.overseas.takephoto.TakePhotoHelper;
import com.nd.overseas.third.extra.ExtraCallback;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.ThirdPlatformInfo;
import com.nd.overseas.third.manager.ThirdPlatformManager;
import com.nd.overseas.util.LanguageUtils;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.util.UserPrefs;
import com.nd.overseas.widget.NdToast;
import com.nd.paysdk.IExtraActionCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * sdk内部的实现控制。
 */
public class SdkActionController {
    /**
     * The single shared instance. It is written only inside the synchronized block of getInstance
     * and is never reset.
     */
    private static SdkActionController ins;

    /**
     * Double-checked creation. The outer null test skips the lock once the instance exists. The
     * inner test stops two threads that both saw null from each building an instance.
     */
    public static SdkActionController getInstance() {
        if (ins == null) {
            synchronized (SdkActionController.class) {
                if (ins == null) {
                    ins = new SdkActionController();
                }
            }
        }
        return ins;
    }

    /**
     * The private constructor makes getInstance the only way to obtain the controller.
     */
    private SdkActionController() {

    }

    /**
     * Ignores all of its arguments and never invokes the callback, so a caller that waits on this
     * callback gets no reply.
     */
    public void doNothing(Context context, Intent data, NdCallbackListener<String> callback) {

    }

    /**
     * 调用SDK解绑三方平台
     */
    public void unbindThirdPlatform(final Context context, Intent data, NdCallbackListener<String> callback) {
        // Any runtime exception below is caught and reported as -1 with its message, including one
        // from a null Intent or one thrown while building the platform list.
        try {
            // Unbinding needs an Activity. Any other context gets -43, and only when a callback is
            // present; without one the request is dropped silently.
            if (context instanceof Activity) {
                String platformCode = data.getStringExtra("platformCode");
                //查找platformInfo
                final String url = data.getStringExtra("url");
                final String gameParam = data.getStringExtra("gameParam");
                // Candidate platforms come from combining ThirdPlatformManager.getPlatforms() with
                // the server config's platformList. What the final true flag does is decided
                // inside SdkUtil.parsePlatformList.
                List<ThirdPlatformInfo> thirdPlatformList = SdkUtil.parsePlatformList(ThirdPlatformManager.getPlatforms(), SdkManager.getInstance().getServerConfig().platformList, true);
                ThirdPlatformInfo platformInfo = null;
                // Matches on the decimal text of each platform code, and the first match wins. A
                // platformCode extra of "3" matches a platform whose getCode() is 3, while " 3",
                // "03" or a missing extra match nothing.
                for (ThirdPlatformInfo item : thirdPlatformList) {
                    if (String.valueOf(item.getPlatform().getCode()).equals(platformCode)) {
                        platformInfo = item;
                        break;
                    }
                }
                // With no matching platform the action stops here with -1 and a hint message,
                // before the user check runs.
                if (platformInfo == null) {
                    LogDebug.d("", "bindThirdPlatform failed: platformInfo is null, platformCode=" + platformCode, context);
                    if (callback != null)
                        callback.callback(-1, "platformInfo is null, check platformCode");
                    return;
                }
                // An unbind needs a logged-in user. Without one it reports -11, and
                // ThirdPlatformBindManager is never called.
                NdUserInfo userInfo = SdkManager.getInstance().getUserInfo();
                if (userInfo == null) {
                    LogDebug.d("", "bindThirdPlatform failed: userInfo is null, platformCode=" + platformCode, context);
                    if (callback != null)
                        callback.callback(-11, "userInfo is null, check login first");
                    return;
                }
                HashMap<Platform, String> thirdAccountMap = userInfo.getThirdAccountList();
                final Platform bindPlatform = platformInfo.getPlatform();
                LanguageUtils.getString(context, Res.string.nd_uc_un_bind_confirm_text);
                // The account name bound on this platform, passed on to ThirdPlatformBindManager.
                // It stays empty when the user's third-account map is null or has no entry for the
                // platform.
                String bindAccount = "";
                if (thirdAccountMap!=null&&thirdAccountMap.containsKey(bindPlatform)){
                    bindAccount = thirdAccountMap.get(bindPlatform);
                }
                // Outcomes map as follows: onUnbound reports 104 with the platform code as text,
                // onCancel reports -12, and onTerminate and onFailed both report -1 with null
                // data. onFailed drops its own code and message.
                ThirdPlatformBindManager.unbindThirdPlatform((Activity) context, platformInfo,url,gameParam,bindAccount,new ThirdPlatformBindManager.UnbindSuccessCallback() {
                    @Override
                    public void onUnbound(ThirdPlatformInfo thirdPlatformInfo) {
                        LogDebug.d("", "unbind Success: " + thirdPlatformInfo.getName(), context);
                        // Reads the current user again at completion instead of using the one
                        // captured earlier. bindThirdPlatformType is reset to -1 only when it
                        // equals the unbound platform's code, so a different recorded binding is
                        // kept.
                        NdUserInfo userInfo = SdkManager.getInstance().getUserInfo();
                        if (userInfo != null) {
                            if (userInfo.getBindThirdPlatformType() == thirdPlatformInfo.getPlatform().getCode()) {
                                userInfo.setBindThirdPlatformType(-1);
                            }
                        }
                        if (callback != null) {
                            callback.callback(104, String.valueOf(thirdPlatformInfo.getPlatform().getCode()));
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogDebug.d("", "unbind onCancel", context);
                        if (callback != null) {
                            callback.callback(-12, null);
                        }
                    }

                    @Override
                    public void onTerminate() {
                        LogDebug.d("", "unbind onTerminate", context);
                        if (callback != null) {
                            callback.callback(-1, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        LogDebug.d("", "unbind onError: " + code + ", " + msg, context);
                        if (callback != null) {
                            callback.callback(-1, null);
                        }
                    }
                });
            } else if (callback != null) {
                // This branch runs only when a callback exists; with a null callback a
                // non-Activity context is ignored without logging.
                LogDebug.d("", "bindThirdPlatform failed: context is not Activity", context);
                callback.callback(-43, "context is not Activity");
            }
        } catch (Exception e) {
            // The exception text goes into the debug log and the callback message. The callback's
            // data is a String, so the message is passed as data.
            LogDebug.d("", "unbindThirdPlatform failed:" + e, context);
            if (callback != null) {
                callback.callback(-1, "unbindThirdPlatform failed: " + e.getMessage());
            }
        }
    }

    /**
     * 获取三方相片
     */
    public <T> void fetchThirdPhotos(final Context context, Intent data, final NdCallbackListener<T> callback) {
        // data must be non-null here. The thirdPhotoInfo extra is handed to the request unparsed,
        // and a missing extra passes null.
        String thirdPhotoInfo = data.getStringExtra("thirdPhotoInfo");
        RequestFacade.requestThirdPhotos(context, thirdPhotoInfo, new NdCallbackListener<JSONArray>() {
            @Override
            public void callback(int code, JSONArray items) {
                // On code 0 a non-null array is passed through with an unchecked cast to T. A null
                // array turns success into -1 with null data.
                if (code == 0) {
                    if (null != items) {
                        callback.callback(code, (T) items);
                    } else {
                        callback.callback(-1, null);
                    }
                } else {
                    // On failure, the inner listener's getResult() text, when present, is wrapped
                    // as the only element of a new JSONArray so the caller receives the same type
                    // as on success. For example, code 7 with message m yields (7, ["m"]); with no
                    // message the data is null.
                    String msg=getResult();
                    if(msg==null){
                        callback.callback(code,null);
                    }else{
                        JSONArray empty=new JSONArray();
                        empty.put(msg);
                        callback.callback(code,(T) empty);
                    }
                }
            }
        });
    }

    /**
     * 进入拍照页面
     *
     * @param context  当前上下文
     * @param callback 回调
     */
    public <T> void openTakePhoto(Context context, NdCallbackListener<T> callback) {
        // TakePhotoHelper owns the rest of the flow and the callback. A non-Activity context
        // reports -5 straight away.
        if (context instanceof Activity) {
            TakePhotoHelper.openTakePhoto((Activity)context,callback);
        } else {
            if (callback != null) {
                callback.callback(-5, null);
            }
        }
    }

    /**
     * 设置会员注销
     */
    public <T> void openLogoffWebToken(final Context context, Intent data, NdCallbackListener<T> callback) {
        // Needs an Activity. Otherwise it toasts an argument error, reports -1 and records both a
        // failure event and an exception event.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            DialogManager.showLoadingDialog(activity);
            String gameParam = data.getStringExtra("gameParam");
            DialogManager.showLoadingDialog(activity);
            // The request takes only the gameParam extra. Every reply first hides the loading
            // dialog shown above.
            RequestFacade.requestLogoffWebToken(context, gameParam, new NdCallbackListener<UrlCookieInfo>() {
                @Override
                public void callback(int code, UrlCookieInfo urlCookieInfo) {
                    DialogManager.hideLoadingDialog();
                    // Whether the web dialog opens depends on the returned URL and access cookie
                    // both being non-empty, not on code. The callback is told first with the
                    // request's code and message, and then WebTokenDialog opens with the URL, the
                    // cookie and an empty third string.
                    if (null != urlCookieInfo && !TextUtils.isEmpty(urlCookieInfo.getUrl())
                            && !TextUtils.isEmpty(urlCookieInfo.getAccessCookie())) {
                        if (callback != null) {
                            callback.setResult(getResult());
                            callback.callback(code, null);
                        }
                        DialogManager.showDialog(WebTokenDialog.class,
                                (Activity) context,
                                new Class[]{String.class, String.class, String.class},
                                new Object[]{urlCookieInfo.getUrl(),
                                        urlCookieInfo.getAccessCookie(), ""});
                        AnalyticsHelper.customEvent(context, "ndsdk_get_logoff_web_token_success",
                                "获取注销的Token成功", "{}", "注销");
                    } else {
                        // On failure a non-empty message is toasted, the raw code is reported, and
                        // an exception event records the code and message. Its log level comes
                        // from AnalyticsHelper.getExceptionLogLevel(code).
                        if (!TextUtils.isEmpty(getResult())) {
                            NdToast.showToast(context, getResult());
                        }
                        if (callback != null) {
                            callback.setResult(getResult());
                            callback.callback(code, null);
                        }
                        AnalyticsHelper.customEvent(context, "ndsdk_get_logoff_web_token_fail",
                                "获取注销的Token失败", "{}", "注销");
                        AnalyticsHelper.exceptionEvent(context, new Exception("注销界面打开失败#" + code + "#"
                                        + getResult()),
                                AnalyticsHelper.getExceptionLogLevel(code),
                                "注销");
                    }
                }
            });
        } else {
            NdToast.showToast(context, Res.string.nd_error_arg_incorrect);
            if (callback != null) {
                callback.callback(-1, null);
            }
            AnalyticsHelper.customEvent(context, "ndsdk_get_logoff_web_token_fail",
                    "获取注销的Token失败", "{}", "注销");
            AnalyticsHelper.exceptionEvent(context, new Exception("注销界面打开失败#content不为Activity"),
                    AnalyticsHelper.getExceptionLogLevel(-1),
                    "注销");
        }
    }

    public <T> void getUserEmail(final Context context, Intent data, final NdCallbackListener<T> callback) {
        // data may be null, because getUserEmailSimple passes null, so the activityExtra read is
        // guarded. With no extra, results come back as the plain email string.
        String activityExtra = data != null ? data.getStringExtra("activityExtra") : null;
        final String extra = activityExtra;
        //当开关开启之后才可以使用新的绑定邮箱
        if (null != SdkManager.getInstance().getAppInfo() && SdkManager.getInstance().getAppInfo().isUseNewEmailBind()) {
            // The loading dialog stays up into showEmailPwdProtectBind, which hides it on each of
            // its paths. The failure branch below hides it itself.
            DialogManager.showLoadingDialog((Activity) context);
            RequestFacade.requestBindEmailInfo(context, new NdCallbackListener<BindEmailInfo>() {
                @Override
                public void callback(int code, BindEmailInfo info) {
                    //如果code是成功的才去调去密宝
                    if (code == 0) {
                        //绑定邮箱密保流程
                        showEmailPwdProtectBind(context, info, extra, callback);
                    } else {
                        // A failed bind-email info request toasts the message and reports the
                        // request's code with an empty string.
                        DialogManager.hideLoadingDialog();
                        NdToast.showToast(context, getResult());
                        if (callback != null) {
                            callback.setResult(getResult());
                            callback.callback(code, (T) "");
                        }
                    }
                }
            });
            return;
        }
        // Old flow: email comes from the cached user, and stays empty when no user is logged in.
        String email="";
        if(SdkManager.getInstance().getUserInfo()!=null){
            email=SdkManager.getInstance().getUserInfo().getEmail();
        }
        if (TextUtils.isEmpty(email)) {
            // No email yet, so the bind-email dialog opens with a null second argument and false.
            // The dialog's result goes through notifyEmailResult, which decides between plain and
            // JSON output.
            AccountDialogManager.showBindEmailDialogWithExtra((Activity) context,
                    null,
                    new NdCallbackListener<NdUserInfo>() {
                        @Override
                        public void callback(int i, NdUserInfo userInfo) {
                            // Takes the email from the user the dialog returns, falling back to ""
                            // when that user is null.
                            String email = "";
                            if(userInfo!=null){
                                email = userInfo.getEmail();
                            }
                            notifyEmailResult(callback, i, email, extra,getResult());
                        }
                    },
                    false,
                    activityExtra);
        } else {
            // A user who already has an email gets -12 with that email as data; no dialog opens.
            if (callback != null) {
                callback.callback(-12, (T) email);
            }
        }
    }

    public <T> void getUserEmailSimple(final Context context, final NdCallbackListener<T> callback) {
        // Passing null data means no activityExtra, so notifyEmailResult returns the plain email
        // rather than JSON.
        getUserEmail(context, null, callback);
    }

    public <T> void openBindPhoneWebToken(final Context context, Intent data, final NdCallbackListener<T> callback) {
        // Needs an Activity. Otherwise it toasts, reports -1 and logs the failure and exception
        // events.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            DialogManager.showLoadingDialog(activity);
            // Base page address. The bind dialog loads it with the request's resultData appended
            // after "?".
            final String url = data.getStringExtra("url");
            String clientGuid = data.getStringExtra("clientGuid");
            String gameParam = data.getStringExtra("gameParam");
            RequestFacade.requestBindPhoneWebToken(context, clientGuid, gameParam, new NdCallbackListener<WebTokenResult>() {
                @Override
                public void callback(int code, WebTokenResult webTokenResult) {
                    DialogManager.hideLoadingDialog();
                    if (code == 0) {
                        if (null != webTokenResult) {
                            // On success the dialog gets the caller's callback and reports through
                            // it; this method does not call it. For example, url "base" and
                            // resultData "a=1" load "base?a=1". The return skips the shared report
                            // at the end.
                            DialogManager.showDialog(BindPhoneWebTokenDialog.class,
                                    (Activity) context,
                                    new Class[]{String.class, String.class, NdCallbackListener.class},
                                    new Object[]{url + "?" + webTokenResult.getResultData(),
                                            webTokenResult.getAccessToken(), callback});
                            AnalyticsHelper.customEvent(context, "ndsdk_get_bind_phone_web_token_success", "获取绑定手机的" +
                                    "Token成功", "{}", "手机号绑定");
                            return;
                        } else {
                            // Code 0 with a null result counts as failure: it reports -1 and
                            // records an exception event at the level for -1.
                            if (callback != null) {
                                callback.callback(-1, null);
                            }
                            AnalyticsHelper.customEvent(context, "ndsdk_get_bind_phone_web_token_fail", "获取绑定手机的" +
                                    "Token失败", "{}", "手机号绑定");
                            AnalyticsHelper.exceptionEvent(context, new Exception("绑定手机界面打开失败#" + code + "#绑定手机token为空"),
                                    AnalyticsHelper.getExceptionLogLevel(-1),
                                    "手机号绑定");
                            return;
                        }
                    } else {
                        // Only a non-zero code reaches here. It toasts and logs, then falls
                        // through to the shared report below.
                        if (!TextUtils.isEmpty(getResult())) {
                            NdToast.showToast(context, getResult());
                        }
                        AnalyticsHelper.customEvent(context, "ndsdk_get_bind_phone_web_token_fail", "获取绑定手机的" +
                                "Token失败", "{}", "手机号绑定");
                        AnalyticsHelper.exceptionEvent(context, new Exception("绑定手机界面打开失败#" + code + "#" + getResult()),
                                AnalyticsHelper.getExceptionLogLevel(code),
                                "手机号绑定");
                    }
                    // Reached only for non-zero codes. It reports the request's code with its
                    // message set via setResult and null data.
                    if (callback != null) {
                        callback.setResult(getResult());
                        callback.callback(code, null);
                    }
                }
            });
        } else {
            NdToast.showToast(context, Res.string.nd_error_arg_incorrect);
            if (callback != null) {
                callback.callback(-1, null);
            }
            AnalyticsHelper.customEvent(context, "ndsdk_get_bind_phone_web_token_fail", "获取绑定手机的" +
                    "Token失败", "{}", "手机号绑定");
            AnalyticsHelper.exceptionEvent(context, new Exception("绑定手机界面打开失败#content不为Activity"),
                    AnalyticsHelper.getExceptionLogLevel(-1),
                    "手机号绑定");
        }
    }

    /**
     * 显示选择选择第三方平台关联的Dialog
     */
    public <T> void showBindThirdPlatformListDialog(Context context, Intent data, NdCallbackListener<T> callback) {
        // Missing extras are passed on as null. The context is cast to Activity without a check.
        String url = data.getStringExtra("url");
        String gameParam = data.getStringExtra("gameParam");
        String activityExtra = data.getStringExtra("activityExtra");
        // The Class array gives the parameter types of the arguments in the same order. Adding or
        // removing an argument means changing both arrays together.
        DialogManager.showDialog(BindThirdPlatformListDialog.class,
                (Activity) context,
                new Class[]{String.class, String.class, String.class, NdCallbackListener.class},
                new Object[]{url, gameParam, activityExtra,callback});
    }

    /**
     * 显示选择选择第三方平台关联的Dialog(带游戏参数)
     */
    public <T> void showBindThirdPlatformListDialogWithGame(Context context, Intent data, NdCallbackListener<T> callback) {
        // Builds a GameParam from three separate extras instead of taking one gameParam string.
        // The type list here starts with GameParam, so it differs from the string form used above.
        String areaCode = data.getStringExtra("areaCode");
        String serverId = data.getStringExtra("serverId");
        String roleId = data.getStringExtra("roleId");
        GameParam gameParam = new GameParam(areaCode, serverId, roleId);
        String activityExtra = data.getStringExtra("activityExtra");
        DialogManager.showDialog(BindThirdPlatformListDialog.class,
                (Activity) context,
                new Class[]{GameParam.class, String.class, NdCallbackListener.class},
                new Object[]{gameParam, activityExtra, callback});
    }


    // 第三方绑定提示框
    public <T> void showThirdBindInfoDialog(Context context, Intent data, NdCallbackListener<T> callback) {
        String url = data.getStringExtra("url");
        String gameParam = data.getStringExtra("gameParam");
        // A missing platform type becomes -1 and a missing messageResId becomes 0. These defaults
        // reach the dialog unchanged.
        int platform = data.getIntExtra("thirdPlatformType", -1);
        String activityExtra = data.getStringExtra("activityExtra");
        String message = data.getStringExtra("message");
        int messageResId = data.getIntExtra("messageResId", 0);
        String activityDetail = data.getStringExtra("activityDetail");
        // Eight parameter types match eight arguments, and the callback is last.
        DialogManager.showDialog(ThirdBindInfoDialog.class,
                (Activity) context,
                new Class[]{String.class, String.class, int.class, String.class, String.class, int.class, String.class,
                        NdCallbackListener.class},
                new Object[]{url, gameParam, platform, activityExtra, message, messageResId, activityDetail, callback});
    }

    // 第三方绑定提示框(带游戏参数)
    public <T> void showThirdBindInfoDialogWithGame(Context context, Intent data, NdCallbackListener<T> callback) {
        // Same as the string form, but it sends a GameParam in place of url and gameParam, so
        // there are seven types and seven arguments.
        String areaCode = data.getStringExtra("areaCode");
        String serverId = data.getStringExtra("serverId");
        String roleId = data.getStringExtra("roleId");
        GameParam gameParam = new GameParam(areaCode, serverId, roleId);
        int thirdPlatform = data.getIntExtra("thirdPlatformType", -1);
        String activityExtra = data.getStringExtra("activityExtra");
        String message = data.getStringExtra("message");
        int messageResId = data.getIntExtra("messageResId", 0);
        String activityDetail = data.getStringExtra("activityDetail");
        DialogManager.showDialog(ThirdBindInfoDialog.class,
                (Activity) context,
                new Class[]{GameParam.class, int.class, String.class, String.class, int.class, String.class,
                        NdCallbackListener.class},
                new Object[]{gameParam, thirdPlatform, activityExtra, message, messageResId, activityDetail, callback});
    }

    public <T> void setDefaultGuestLogin(final Context context, Intent data, final NdCallbackListener<T> callback) {
        // A missing extra stores false. With no app info nothing is stored and -1 is reported.
        boolean defaultGuestLogin = data.getBooleanExtra("defaultGuestLogin", false);
        if (null != SdkManager.getInstance().getAppInfo()) {
            SdkManager.getInstance().getAppInfo().setDefaultGuestLogin(defaultGuestLogin);
            if (callback != null) {
                callback.callback(0, null);
            }
        } else {
            if (callback != null) {
                callback.callback(-1, null);
            }
        }
    }

    public <T> void switchLanguage(final Context context, Intent data, final NdCallbackListener<T> callback) {
        // Reads the language from the "lan" extra. It is applied right away and saved through
        // UserPrefs only when isRemember is true.
        final String language = data.getStringExtra("lan");
        final boolean hasPersistence = data.getBooleanExtra("isRemember", false);
        try {
            // Any exception from switching or saving reports -5. If the switch throws, the
            // language is not saved.
            SdkManager.getInstance().switchLanguage(context, language, true, "out set");
            if (hasPersistence) {
                UserPrefs.setLanguage(context, language);
            }
            if (callback != null) {
                callback.callback(0, null);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.callback(-5, null);
            }
        }
    }

    public <T> void setLoginTimeOut(final Context context, Intent data, final NdCallbackListener<T> callback) {
        // Stored as given, with no range check; a missing extra stores 0.0. Without app info it
        // reports -1.
        double medium_timeout = data.getDoubleExtra("loginTimeOut", 0);
        if (null != SdkManager.getInstance().getAppInfo()) {
            SdkManager.getInstance().getAppInfo().setLoginTimeOut(medium_timeout);
            if (callback != null) {
                callback.callback(0, null);
            }
        } else {
            if (callback != null) {
                callback.callback(-1, null);
            }
        }
    }

    public void setUniAppId(Context context, Intent data, NdCallbackListener<String> callback) {
        // Writes the extra into the static RequestUrls.defaultText, which is shared by the whole
        // process; a missing extra stores null. The callback is never invoked.
        String appid = data.getStringExtra("uniAppId");
        RequestUrls.defaultText = appid;
    }

    public <T> void showConfirmDialog(final Context context, Intent data, final NdCallbackListener<T> callback) {
        // The context must be an Activity (unchecked cast). Missing extras reach the dialog as
        // null.
        String title = data.getStringExtra("title");
        String text = data.getStringExtra("content");
        String confirm = data.getStringExtra("confirmText");
        AccountDialogManager.showConfirmDialog((Activity) context, title, text, confirm,
                new ConfirmDialogCallback() {
                    @Override
                    public boolean shouldDismiss() {
                        // Returning true lets the dialog close on confirm. Only confirm reports
                        // (0); this interface gives no cancel hook to report.
                        return true;
                    }

                    @Override
                    public void onConfirm() {
                        if (null != callback) {
                            callback.callback(0, null);
                        }
                    }
                });
    }

    public <T> void showConfirmCancelDialog(final Context context, Intent data, final NdCallbackListener<T> callback) {
        String title = data.getStringExtra("title");
        String text = data.getStringExtra("content");
        String confirm = data.getStringExtra("confirmText");
        String cancel = data.getStringExtra("cancelText");
        // The cancel text is passed before the confirm text here, the reverse of the order the
        // extras are read in.
        AccountDialogManager.showConfirmCancelDialog((Activity) context, title, text, cancel, confirm, new ConfirmCancelDialogCallback() {
            @Override
            public void onConfirm() {
                // The super calls run the base handling before the result is reported: 0 on
                // confirm and -12 on cancel.
                super.onConfirm();
                if (null != callback) {
                    callback.callback(0, null);
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
                if (null != callback) {
                    callback.callback(-12, null);
                }
            }
        });
    }

    /**
     * 调用SDK关联三方平台
     */
    public void bindThirdPlatform(final Context context, Intent data, NdCallbackListener<String> callback) {
        // Looks up the platform exactly as unbind does: the decimal text of the code, first match
        // wins, no match gives -1. Exceptions report -1 with their message.
        try {
            if (context instanceof Activity) {
                String platformCode = data.getStringExtra("platformCode");
                //查找platformInfo
                final String url = data.getStringExtra("url");
                final String gameParam = data.getStringExtra("gameParam");
                List<ThirdPlatformInfo> thirdPlatformList = SdkUtil.parsePlatformList(ThirdPlatformManager.getPlatforms(), SdkManager.getInstance().getServerConfig().platformList, true);
                ThirdPlatformInfo platformInfo = null;
                for (ThirdPlatformInfo item : thirdPlatformList) {
                    if (String.valueOf(item.getPlatform().getCode()).equals(platformCode)) {
                        platformInfo = item;
                        break;
                    }
                }
                if (platformInfo == null) {
                    LogDebug.d("", "bindThirdPlatform failed: platformInfo is null, platformCode=" + platformCode, context);
                    if (callback != null)
                        callback.callback(-1, "platformInfo is null, check platformCode");
                    return;
                }
                // Passes the whole candidate list and true, unlike bindThirdPlatformAct, which
                // passes false and an activity receipt.
                ThirdPlatformBindManager.bindThirdPlatform((Activity) context, platformInfo,thirdPlatformList,
                        true, url, gameParam, new ThirdPlatformBindManager.BindSuccessCallback() {
                            @Override
                            public void onBound(ThirdPlatformInfo thirdPlatformInfo,
                                                final String activityReceipt) {
                                LogDebug.d("", "bind Success: " + thirdPlatformInfo.getName(), context);
                                // On success the current user records the platform code as
                                // bindThirdPlatformType, and the caller gets 105 with that code as
                                // text. The activityReceipt argument is unused in this path.
                                NdUserInfo userInfo = SdkManager.getInstance().getUserInfo();
                                if (userInfo != null) {
                                    userInfo.setBindThirdPlatformType(thirdPlatformInfo.getPlatform().getCode());
                                }
                                if (callback != null) {
                                    callback.callback(105, String.valueOf(thirdPlatformInfo.getPlatform().getCode()));
                                }
                            }

                            @Override
                            public void onCancel() {
                                LogDebug.d("", "bind onCancel", context);
                                if (callback != null) {
                                    callback.callback(-12, null);
                                }
                            }

                            @Override
                            public void onTerminate() {
                                LogDebug.d("", "bind onTerminate", context);
                                if (callback != null) {
                                    callback.callback(-1, null);
                                }
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                // The failure's own code and message are dropped; the caller
                                // always sees -1 with null data.
                                LogDebug.d("", "bind onError: " + code + ", " + msg, context);
                                if (callback != null) {
                                    callback.callback(-1, null);
                                }
                            }
                        });
            } else if (callback != null) {
                LogDebug.d("", "bindThirdPlatform failed: context is not Activity", context);
                callback.callback(-43, "context is not Activity");
            }
        } catch (Exception e) {
            LogDebug.d("", "bindThirdPlatform failed:" + e, context);
            if (callback != null) {
                callback.callback(-1, "bindThirdPlatform failed: " + e.getMessage());
            }
        }
    }

    /**
     * 调用SDK关联三方平台(带活动码)
     */
    public void bindThirdPlatformAct(final Context context, Intent data, NdCallbackListener<String> callback) {
        // Exceptions anywhere below, including invalid activity JSON that escapes
        // resolveActivityExtra, end in -1 with the message.
        try {
            if (context instanceof Activity) {
                String platformCode = data.getStringExtra("platformCode");
                //查找platformInfo
                final String url = data.getStringExtra("url");
                final String gameParam = data.getStringExtra("gameParam");
                // Resolved before the platform lookup. The receipt is null unless both extras are
                // present and the activity checks as valid, and a null receipt still lets the bind
                // go ahead.
                String activityReceipt = resolveActivityExtra(context,
                        data.getStringExtra("activityExtra"),
                        data.getStringExtra("activityDetail"));
                List<ThirdPlatformInfo> thirdPlatformList = SdkUtil.parsePlatformList(ThirdPlatformManager.getPlatforms(),
                        SdkManager.getInstance().getServerConfig().platformList, true);
                ThirdPlatformInfo platformInfo = null;
                for (ThirdPlatformInfo item : thirdPlatformList) {
                    if (String.valueOf(item.getPlatform().getCode()).equals(platformCode)) {
                        platformInfo = item;
                        break;
                    }
                }
                if (platformInfo == null) {
                    LogDebug.d("", "bindThirdPlatformAct failed: platformInfo is null, platformCode="
                            + platformCode, context);
                    if (callback != null) {
                        callback.callback(-1, "platformInfo is null, check platformCode");
                    }
                    return;
                }
                ThirdPlatformBindManager.bindThirdPlatformAct((Activity) context, platformInfo,thirdPlatformList,
                        false, url, gameParam, activityReceipt, new ThirdPlatformBindManager.BindSuccessCallback() {
                            @Override
                            public void onBound(ThirdPlatformInfo thirdPlatformInfo,
                                                final String activityReceipt) {
                                LogDebug.d("", "bindAct Success: " + thirdPlatformInfo.getName(), context);
                                NdUserInfo userInfo = SdkManager.getInstance().getUserInfo();
                                if (userInfo != null) {
                                    userInfo.setBindThirdPlatformType(thirdPlatformInfo.getPlatform().getCode());
                                }
                                if (callback != null) {
                                    //当前平台已经绑定，获取活动码成功，可能情况两种，之前已绑定，本次绑定成功
                                    PlatformBindInfo bindItem = findBindPlatform(thirdPlatformInfo.getPlatform().getCode());
                                    if (bindItem == null) {
                                        bindItem = new PlatformBindInfo();
                                        bindItem.setIsBind(1);
                                        bindItem.setThirdType(thirdPlatformInfo.getPlatform().getCode());
                                    }
                                    bindItem.setActivityReceipt(activityReceipt);
                                    // Gson writes out PlatformBindInfo's fields, so the JSON shape
                                    // changes whenever that class does.
                                    callback.callback(105, new Gson().toJson(bindItem));
                                }
                            }

                            @Override
                            public void onCancel() {
                                LogDebug.d("", "bindAct onCancel", context);
                                if (callback != null) {
                                    callback.callback(-12, null);
                                }
                            }

                            @Override
                            public void onTerminate() {
                                LogDebug.d("", "bindAct onTerminate", context);
                                if (callback != null) {
                                    callback.callback(-1, null);
                                }
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                LogDebug.d("", "bindAct onError: " + code + ", " + msg, context);
                                if (callback != null) {
                                    // Keeps the failure's own code and message. Code 0 is mapped
                                    // to -1 so that a failure can never look like success.
                                    callback.callback(code == 0 ? -1 : code, msg);
                                }
                            }
                        });
            } else if (callback != null) {
                LogDebug.d("", "bindThirdPlatformAct failed: context is not Activity", context);
                callback.callback(-43, "context is not Activity");
            }
        } catch (Exception e) {
            LogDebug.d("", "bindThirdPlatformAct failed:" + e, context);
            if (callback != null) {
                callback.callback(-1, "bindThirdPlatformAct failed: " + e.getMessage());
            }
        }
    }

    /**
     * 获取游戏用户协议链接，用于展示
     */
    public void getUserAgreementUrl(Context context, Intent data, NdCallbackListener<String> callback) {
        // With no callback the agreement URL is never looked up. Otherwise whatever
        // GameEndAgreementPresenter returns is reported with 0.
        if (callback != null) {
            String url = GameEndAgreementPresenter.getAgreementUrl(context);
            callback.callback(0, url);
        }
    }

    /**
     * 获取支持的三方平台code列表
     */
    public void getThirdPlatformCodes(final Context context, Intent data, final NdCallbackListener<List<String>> callback) {
        if (callback != null) {
            // A Vector holds the codes that are collected inside the asynchronous callback.
            final List<String> codeList = new Vector<String>();
            try {
                // Makes sure the platform list exists, then refreshes the user's bindings. The
                // code of that chain is ignored, so the list is built and reported with 0 even if
                // a step failed. For example, platforms with codes 1 and 5 give ["1", "5"].
                fetchAccountInfo(context, new NdCallbackListener<Void>() {

                    @Override
                    public void callback(int code, Void result) {
                        List<ThirdPlatformInfo> supportList = SdkUtil.parsePlatformList(ThirdPlatformManager.getPlatforms(),
                                SdkManager.getInstance().getServerConfig().platformList, true);
                        for (ThirdPlatformInfo info : supportList) {
                            codeList.add(String.valueOf(info.getPlatform().getCode()));
                        }
                        callback.callback(0, codeList);
                    }

                });
            } catch (Exception e) {
                // Only exceptions thrown before the asynchronous reply arrive here. They still
                // report 0, with whatever codes were gathered, usually none.
                callback.callback(0, codeList);
            }
        }
    }

    /**
     * 打开网页形式客服中心（客服支持中心）
     */
    public void openCustomerCenter(final Context context, final Intent data, final NdCallbackListener<String> callback) {
        // The context is cast to Activity without a check. The Intent is kept because sdkParam is
        // read later, inside the reply.
        String gameParam = data.getStringExtra("gameParam");
        String clientGuid = data.getStringExtra("clientGuid");
        DialogManager.showLoadingDialog((Activity) context);
        RequestFacade.requestCustomerCenterUrl(context, gameParam, clientGuid, new NdCallbackListener<UrlCookieInfo>() {
            @Override
            public void callback(int code, UrlCookieInfo urlCookieInfo) {
                DialogManager.hideLoadingDialog();
                // Opening needs both the URL and the cookie. Success is judged by those fields,
                // not by code.
                if (null != urlCookieInfo && !TextUtils.isEmpty(urlCookieInfo.getUrl())
                        && !TextUtils.isEmpty(urlCookieInfo.getAccessCookie())) {
                    String url = urlCookieInfo.getUrl();
                    final String query = data.getStringExtra("sdkParam");
                    if (!TextUtils.isEmpty(query)) {
                        // Appends sdkParam with "&" when the URL already has "?", and with "?"
                        // otherwise. For example, "base?x=1" plus "y=2" gives "base?x=1&y=2", and
                        // "base" plus "y=2" gives "base?y=2".
                        url += (url.contains("?") ? "&" : "?") + query;
                    }
                    // Logs the URL from the server, not the one with sdkParam appended.
                    LogDebug.d("", "openCustomerCenterWebV2 url:" + urlCookieInfo.getUrl(), null);
                    DialogManager.showDialog(WebTokenDialog.class,
                            (Activity) context,
                            new Class[]{String.class, String.class},
                            new Object[]{url, urlCookieInfo.getAccessCookie()});
                    AnalyticsHelper.customEvent(context, "sdk_open_customer_center_success",
                            "打开客服成功",
                            "{\"isNewVersion\":true,\"isLogin\":true}",
                            "Web页面");
                } else {
                    // The message is escaped with JSONObject.quote so the event parameters stay
                    // valid JSON; a null message is written as an empty JSON string.
                    AnalyticsHelper.customEvent(context, "sdk_open_customer_center_fail",
                            "打开客服失败",
                            "{\"isNewVersion\":false,\"isLogin\":true,\"msg\":" + JSONObject.quote(getResult()) + "}",
                            "Web页面");
                    if (!TextUtils.isEmpty(getResult())) {
                        NdToast.showToast(context, getResult());
                    }
                }
                // Both paths report the request's raw code with an empty string and put the
                // message in via setResult.
                if (callback != null) {
                    callback.setResult(getResult());
                    callback.callback(code, "");
                }
            }
        });
    }

    /**
     * 直接触发SDK游戏外用户协议的展示
     */
    public void openGameEndUserAgreement(final Context context, Intent data, NdCallbackListener<String> callback) {
        // With no callback nothing happens at all, not even the agreement dialog.
        if (callback != null) {
            if (!(context instanceof Activity)) {
                LogDebug.d("", "openGameEndUserAgreement failed: context is not Activity", context);
                callback.callback(-43, "context is not Activity");
                return;
            }
            // GameEndAgreementPresenter reports the outcome through the callback it is given.
            GameEndAgreementPresenter.showAgreement((Activity) context, callback);
        }
    }

    /**
     * 打开会员中心注销页面，若已开放一级客服则走一级客服注销流程，未开放一级客服则走网页H5注销流程
     */
    public void openUserCenterAccountCancellation(final Context context, Intent data, final NdCallbackListener<String> callback) {
        try {
            // A non-Activity context reports -43 only when a callback exists.
            if (!(context instanceof Activity)) {
                if (callback != null) {
                    LogDebug.d("", "bindThirdPlatform failed: context is not Activity", context);
                    callback.callback(-43, "context is not Activity");
                }
            } else {
                String livechat = data.getStringExtra("livechat");
                final String url = data.getStringExtra("url");
                final String gameParam = data.getStringExtra("gameParam");
                //是否接入一级客服
                if (livechat != null && livechat.equals("1")) {
                    if (callback != null) {
                        callback.callback(113, null);
                    }
                } else {
                    // A preset cancellation URL opens in WebTokenDialog with an empty cookie.
                    // Otherwise CancellationManager opens the page from url and gameParam. Both
                    // paths report 0 as soon as the page is opened, without waiting for the user.
                    String cancellationUrl = CancellationManager.getCancellationUrl();
                    if (!TextUtils.isEmpty(cancellationUrl)) {
                        AnalyticsHelper.customEvent(context,
                                "ndsdk_user_center_cancellation",
                                "会员中心-注销",
                                "{}",
                                "用户中心");
                        DialogManager.showDialog(WebTokenDialog.class,
                                (Activity) context,
                                new Class[]{String.class, String.class},
                                new Object[]{cancellationUrl, ""});
                        if (callback != null) {
                            callback.callback(0, null);
                        }
                    } else {
                        CancellationManager.openCancellationPage(context, url, gameParam);
                        if (callback != null) {
                            callback.callback(0, null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogDebug.d("", "openUserCenterAccountCancellation failed:" + e, context);
            if (callback != null) {
                callback.callback(-1, null);
            }
        }
    }

    public <T> void getProductDetails(final Context context, Intent data, final NdCallbackListener<T> callback) {
        // The loading dialog is shown only for an Activity and hidden again only for an Activity,
        // so the two checks must stay in step.
        if (context instanceof Activity) {
            DialogManager.showLoadingDialog((Activity) context);
        }
        String productId = data.getStringExtra("productId");
        PayManager.querySkuDetail(context, productId, new IExtraActionCallBack() {
            @Override
            public void onResult(Bundle result) {
                // The Bundle's "data" entry is read as a JSON array string. A missing entry
                // defaults to "", which is reported as -1.
                String skuDetailsJsonList = result.getString("data", "");
                List<NdProductDetail> details = new ArrayList<>();
                if (!TextUtils.isEmpty(skuDetailsJsonList)) {
                    try {
                        JSONArray detailListArr = new JSONArray(skuDetailsJsonList);
                        // Each object's keys map as follows: sku to productId, desc to
                        // description, currencyCode to priceCurrencyCode; title, price and type
                        // map to themselves. A missing key becomes "". For example,
                        // [{"sku":"a","price":"1"}] gives one detail with productId "a", price "1"
                        // and empty text elsewhere.
                        for (int i = 0; i < detailListArr.length(); i++) {
                            JSONObject detailJson = detailListArr.getJSONObject(i);
                            if (detailJson != null) {
                                NdProductDetail detail = new NdProductDetail();
                                detail.setProductId(detailJson.optString("sku", ""));
                                detail.setTitle(detailJson.optString("title", ""));
                                detail.setDescription(detailJson.optString("desc", ""));
                                detail.setPrice(detailJson.optString("price", ""));
                                detail.setPriceCurrencyCode(detailJson.optString("currencyCode", ""));
                                detail.setType(detailJson.optString("type", ""));
                                details.add(detail);
                            }
                        }
                        callback.callback(0, (T) details);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.callback(-1, null);
                    }
                } else {
                    callback.callback(-1, null);
                }
                // The loading dialog is hidden after the callback has run, on every path.
                if (context instanceof Activity) {
                    DialogManager.hideLoadingDialog();
                }
            }
        });
    }


    public <T> void toJsonCallback(final NdCallbackListener<T> callback, final NdUserInfo result) {
        // Every path reports 0. A null user, a null toJson() result or an exception thrown by the
        // callback itself all give null data. The callback must be non-null.
        if (result == null) {
            callback.callback(0, null);
            return;
        }
        JSONObject json = result.toJson();
        if (json == null) {
            callback.callback(0, null);
            return;
        }
        try {
            // The cast to T is unchecked and erased, so this catch only sees exceptions thrown
            // inside callback.callback; in that case the callback is called a second time with
            // null.
            callback.callback(0, (T) json.toString());
        } catch (Exception e) {
            callback.callback(0, null);
        }
    }

    /**
     * 设置会员注销
     */
    public <T> void openAccountCancellationWebToken(final Context context, Intent data, NdCallbackListener<T> callback) {
        // Same shape as the bind-phone flow. It needs an Activity, and on success the dialog owns
        // the callback. Its four extras are sent to the request as given.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            DialogManager.showLoadingDialog(activity);
            final String url = data.getStringExtra("url");
            String language = data.getStringExtra("language");
            String cooperation = data.getStringExtra("cooperation");
            String gameType = data.getStringExtra("gameType");
            String jumpType = data.getStringExtra("jumpType");
            RequestFacade.requestAccountCancellationWebToken(context, language, cooperation, gameType, jumpType, new NdCallbackListener<WebTokenResult>() {
                @Override
                public void callback(int code, WebTokenResult webTokenResult) {
                    DialogManager.hideLoadingDialog();
                    if (code == 0) {
                        if (null != webTokenResult) {
                            // Loads url + "?" + resultData; for example, "base" and "lang=x" give
                            // "base?lang=x". The return skips the shared report below.
                            DialogManager.showDialog(AccountCancellationWebTokenDialog.class,
                                    (Activity) context,
                                    new Class[]{String.class, String.class, NdCallbackListener.class},
                                    new Object[]{url + "?" + webTokenResult.getResultData(),
                                            webTokenResult.getAccessToken(), callback});
                            AnalyticsHelper.customEvent(context, "ndsdk_get_logoff_web_token_success",
                                    "获取注销的Token成功", "{}", "注销");
                            return;
                        } else {
                            if (callback != null) {
                                callback.callback(-1, null);
                            }
                            AnalyticsHelper.customEvent(context, "ndsdk_get_logoff_web_token_fail",
                                    "获取注销的Token失败", "{}", "注销");
                            AnalyticsHelper.exceptionEvent(context, new Exception("注销界面打开失败#" + code + "#注销token为空"),
                                    AnalyticsHelper.getExceptionLogLevel(-1),
                                    "注销");
                            return;
                        }
                    } else {
                        if (!TextUtils.isEmpty(getResult())) {
                            NdToast.showToast(context, getResult());
                        }
                        AnalyticsHelper.customEvent(context, "ndsdk_get_logoff_web_token_fail",
                                "获取注销的Token失败", "{}", "注销");
                        AnalyticsHelper.exceptionEvent(context, new Exception("注销界面打开失败#" + code + "#" + getResult()),
                                AnalyticsHelper.getExceptionLogLevel(code),
                                "注销");
                    }
                    // Reached only for non-zero codes. It reports the code with the message
                    // through setResult.
                    if (callback != null) {
                        callback.setResult(getResult());
                        callback.callback(code, null);
                    }
                }
            });
        } else {
            NdToast.showToast(context, Res.string.nd_error_arg_incorrect);
            if (callback != null) {
                callback.callback(-1, null);
            }
            AnalyticsHelper.customEvent(context, "ndsdk_get_logoff_web_token_fail",
                    "获取注销的Token失败", "{}", "注销");
            AnalyticsHelper.exceptionEvent(context, new Exception("注销界面打开失败#content不为Activity"),
                    AnalyticsHelper.getExceptionLogLevel(-1),
                    "注销");
        }
    }

    /**
     * 获取已保存的语言
     */
    public <T> void fetchLanguage(final Context context, final NdCallbackListener<T> callback) {
        // Reports the saved language with 0. Because the cast is erased, the catch only swallows
        // exceptions that the callback throws.
        String language = UserPrefs.getLanguage(context);
        if (callback != null) {
            try {
                callback.callback(0, (T) language);
            } catch (Exception ignore) {

            }
        }
    }

    /**
     * 注册SDK支付推送回调
     */
    public <T> void registerPayNotifyListener(final NdCallbackListener<T> callback) {
        // Failures are reported as -60006 with the error text and successes as 0 with the JSON
        // string. A listener is registered even when callback is null, and then it does nothing.
        SdkManager.getInstance().setOnPayNotifyListener(new OnPayNotifyListener() {
            @Override
            public void onFail(String errorMsg) {
                if (callback != null) {
                    callback.callback(-60006, (T) errorMsg);
                }
            }

            @Override
            public void onSuccess(String json) {
                if (callback != null) {
                    callback.callback(0, (T) json);
                }
            }
        });
    }

    /**
     * 设置主账号的登录方式，传入MainLoginType的序号
     */
    public <T> void setMainLoginType(Intent data, NdCallbackListener<T> callback) {
        // The index selects from MainLoginType.values(); a missing extra picks the first constant.
        // An index outside the enum, such as 99, throws and reports -1.
        int index = data.getIntExtra("mainLoginType", 0);
        try {
            if (null != SdkManager.getInstance().getAppInfo()) {
                SdkManager.getInstance().getAppInfo().setMainLoginType(MainLoginType.values()[index]);
                // callback is called without a null check, so it is required. A null callback
                // throws inside the try, and the catch then calls it again.
                callback.callback(0, null);
            } else {
                callback.callback(-1, null);
            }
        } catch (Exception ignore) {
            callback.callback(-1, null);
        }
    }

    /**
     * 注册接受SDK内部的数据分析事件上报的实现回调
     */
    public <T> void registerAnalyticsListener(final NdCallbackListener<T> callback) {
        SdkManager.getInstance().setOnAnalyticsEventListener(new OnAnalyticsEventListener() {
            @Override
            public void onAnalyticsEvent(String eventType, String jsonParams) {
                if (callback != null) {
                    try {
                        JSONObject result = new JSONObject();
                        JSONObject params = new JSONObject(jsonParams);
                        result.put("eventType", eventType);
                        result.put("eventJson", params);
                        // If the callback throws on the JSON string, it is called once more with
                        // null.
                        try {
                            callback.callback(0, (T) result.toString());
                        } catch (Exception e) {
                            callback.callback(0, null);
                        }
                    } catch (Exception ignore) {

                    }
                }
            }
        });
    }

    public <T> void fetchBindPlatformList(final Context context, NdUserInfo userInfo, final NdCallbackListener<T> callback) {
        // userInfo may be null. The request then uses an empty user name, and the cached-list
        // shortcut is skipped.
        String userName = "";
        List<PlatformBindInfo> bindPlatformList = null;
        if (null != userInfo) {
            bindPlatformList = userInfo.getHasBindPlatformList();
            userName = userInfo.getUserName();
        }
        final Runnable onSuccess = new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    try {
                        // Success data comes from SdkUtil.thirdPlatformListToString(true), which
                        // builds the text from shared state rather than from the list read above.
                        String fromSdk = SdkUtil.thirdPlatformListToString(true);
                        callback.callback(0, (T) fromSdk);
                    } catch (Exception e) {
                        callback.callback(0, null);
                    }
                }
            }
        };
        //优先使用用户本地缓存，减少层次，提高反馈速度。
        if (null != bindPlatformList && !bindPlatformList.isEmpty()) {
            // Answers at once from the cached, non-empty bind list without any network request.
            onSuccess.run();
            return;
        }
        // The reply arrives asynchronously, and a code of 0 leads to the same onSuccess output as
        // the cached path.
        RequestFacade.requestBindPlatformList(context, new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void result) {
                if (code == 0) {
                    onSuccess.run();
                } else {
                    if (!TextUtils.isEmpty(getResult())) {
                        NdToast.showToast(context, getResult());
                    }
                    // On failure both binding lists on the current user are cleared. A later call
                    // therefore finds an empty cache and requests again.
                    if (null != SdkManager.getInstance().getUserInfo()) {
                        SdkManager.getInstance().getUserInfo().cleanHasBindPlatform();
                        SdkManager.getInstance().getUserInfo().cleanUnBindPlatform();
                    }
                    // The failure path reports the request's code, with its error message as data.
                    if (callback != null) {
                        try {
                            String msg = getResult();
                            callback.callback(code, (T) msg);
                        } catch (Exception e) {
                            callback.callback(code, null);
                        }
                    }
                }
            }
        }, userName);
    }

    /**
     * 获取手机基本信息
     */
    public <T> void getPhoneInfo(final Context context, Intent data, final NdCallbackListener<T> callback) {
        // Null data keeps the defaults: the loading dialog is shown and no activityExtra is sent.
        boolean showLoading = true;
        String activityExtra = null;
        if (null != data) {
            showLoading = data.getBooleanExtra("isShowLoading", true);
            activityExtra = data.getStringExtra("activityExtra");
        }
        if (context instanceof Activity) {
            final boolean finalLoading = showLoading;
            if (showLoading) {
                DialogManager.showLoadingDialog((Activity) context);
            }
            RequestFacade.requestPhoneInfo(context, activityExtra, new NdCallbackListener<PhoneInfoResult>() {
                @Override
                public void callback(int code, PhoneInfoResult phoneInfoResult) {
                    // The loading dialog is hidden only when it was shown, because the flag is
                    // captured in finalLoading.
                    if (finalLoading) {
                        DialogManager.hideLoadingDialog();
                    }
                    if (callback != null) {
                        // Data is the Gson JSON of the reply, or "" when the reply is null. The
                        // code is passed through unchanged and the message is set first.
                        String result = "";
                        callback.setResult(getResult());
                        if (phoneInfoResult != null) {
                            result = new Gson().toJson(phoneInfoResult);
                        }
                        callback.callback(code, (T) result);
                    }
                }
            });
        } else {
            NdToast.showToast(context, Res.string.nd_error_arg_incorrect);
            if (callback != null) {
                callback.callback(-1, null);
            }
        }
    }

    /**
     * 获取账号信息
     */
    private void fetchAccountInfo(final Context context, final NdCallbackListener<Void> callback) {
        // Runs ensurePlatformList, then refreshUserInfo no matter what the first code was. Only
        // the second step's code reaches the callback.
        ensurePlatformList(context, new NdCallbackListener<Void>() {

            @Override
            public void callback(int code, Void result) {
                refreshUserInfo(context, new NdCallbackListener<Void>() {

                    @Override
                    public void callback(int code, Void result) {
                        if (callback != null) {
                            callback.callback(code, null);
                        }
                    }

                });
            }

        });
    }

    /**
     * 确保有平台列表数据
     */
    private void ensurePlatformList(Context context, final NdCallbackListener<Void> callback) {
        // A cached non-empty platform list answers 0 at once, before this method returns.
        // Otherwise the third-login config is requested and its code is forwarded.
        // getServerConfig() must be non-null.
        if (null != SdkManager.getInstance().getServerConfig().platformList && !SdkManager.getInstance().getServerConfig().platformList.isEmpty()) {
            if (callback != null) {
                callback.callback(0, null);
            }
            return;
        }
        RequestFacade.requestThirdLoginConfig(context, new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void result) {
                if (callback != null) {
                    callback.callback(code, null);
                }
            }
        });
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo(Context context, final NdCallbackListener<Void> callback) {
        NdUserInfo userInfo = SdkManager.getInstance().getUserInfo();
        // With no logged-in user it reports -11 and sends no request.
        if (userInfo == null) {
            if (callback != null) {
                callback.callback(-11, null);
            }
            return;
        }
        RequestFacade.requestBindPlatformList(context, new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void result) {
                // On a failed refresh both binding lists of the current user are cleared. The code
                // is forwarded whether it succeeded or failed.
                if (code != 0) {
                    if (null != SdkManager.getInstance().getUserInfo()) {
                        SdkManager.getInstance().getUserInfo().cleanHasBindPlatform();
                        SdkManager.getInstance().getUserInfo().cleanUnBindPlatform();
                    }
                }
                if (callback != null) {
                    callback.callback(code, null);
                }
            }

        }, userInfo.getUserName());
    }

    public <T> void setForgetPwdUrl(Intent data, NdCallbackListener<T> callback) {
        // A missing extra stores null. The callback is called without a null check, so it is
        // required.
        String forgetPwdUrl = data.getStringExtra("forgetPwdUrl");
        if (null != SdkManager.getInstance().getAppInfo()) {
            SdkManager.getInstance().getAppInfo().setForgetPwdUrl(forgetPwdUrl);
            callback.callback(0, null);
        } else {
            callback.callback(-1, null);
        }
    }

    /**
     * 获取当前登录用户的脸书相册
     */
    public <T> void fetchFacebookPhotos(final Context context, final NdAppInfo extra, final NdCallbackListener<T> callback) {
        // A missing user reports -11 first and then shows the not-logged-in toast.
        if (null == SdkManager.getInstance().getUserInfo()) {
            callback.callback(-11, null);
            NdToast.showToast(context, Res.string.nd_not_login);
            return;
        }
        // A one-element array holds the open id. It takes the thirdId of the first cached binding
        // whose type equals the FACEBOOK code.
        final String[] openId = new String[1];
        List<PlatformBindInfo> hasBindPlatformList = SdkManager.getInstance().getUserInfo().getHasBindPlatformList();
        if (null != hasBindPlatformList && !hasBindPlatformList.isEmpty()) {
            for (PlatformBindInfo itemInfo : hasBindPlatformList) {
                if (itemInfo.getThirdType() == Platform.FACEBOOK.getCode()) {
                    openId[0] = itemInfo.getThirdId();
                    break;
                }
            }
        }
        // No Facebook binding in the cache, or an empty thirdId, gives a toast and -1 without any
        // request.
        if (TextUtils.isEmpty(openId[0])) {
            NdToast.showToast(context, Res.string.nd_not_bind_facebook_content);
            callback.callback(-1, null);
            return;
        }
        if (context instanceof Activity) {
            // extra must be non-null because it supplies the photo size. The callback is passed as
            // a raw type, so FacebookPhotoHelper decides what data T receives.
            FacebookPhotoHelper.loadFacebookPhotos(context,
                    true,
                    openId[0],
                    extra.getThirdFbPhotoWidth(),
                    extra.getThirdFbPhotoHeight(),
                    (NdCallbackListener) callback);
        } else {
            // A non-Activity context reports -1 without a toast.
            callback.callback(-1, null);
        }
    }

    /**
     * 获取当前fb好友信息
     */
    public <T> void fetchFacebookFriends(final Context context, final NdCallbackListener<T> callback) {
        // Login and Facebook-binding checks mirror fetchFacebookPhotos: -11 when no user is logged
        // in, -1 when there is no binding id.
        if (null == SdkManager.getInstance().getUserInfo()) {
            callback.callback(-11, null);
            NdToast.showToast(context, Res.string.nd_not_login);
            return;
        }
        final String[] openId = new String[1];
        List<PlatformBindInfo> hasBindPlatformList = SdkManager.getInstance().getUserInfo().getHasBindPlatformList();
        if (null != hasBindPlatformList && !hasBindPlatformList.isEmpty()) {
            for (PlatformBindInfo itemInfo : hasBindPlatformList) {
                if (itemInfo.getThirdType() == Platform.FACEBOOK.getCode()) {
                    openId[0] = itemInfo.getThirdId();
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(openId[0])) {
            NdToast.showToast(context, Res.string.nd_not_bind_facebook_content);
            callback.callback(-1, null);
            return;
        }
        if (context instanceof Activity) {
            // Sends an Intent whose action is THIRD_GET_THIRD_FACEBOOK_FRIENDS, with the open id
            // as an extra. The code and string that come back are forwarded unchanged.
            Intent intent = new Intent("THIRD_GET_THIRD_FACEBOOK_FRIENDS");
            intent.putExtra("facebookOpenId", openId[0]);
            ThirdPlatformManager.doExtraAction((Activity) context, intent, new ExtraCallback() {
                @Override
                public void onResult(int code, String result) {
                    callback.callback(code, (T) result);
                }
            });
        } else {
            callback.callback(-1, null);
        }
    }

    public <T> void getUserMobile(final Context context, Intent data, final NdCallbackListener<T> callback) {
        // Null data keeps the loading dialog on. The flag is captured so the dialog is hidden only
        // if it was shown.
        boolean showLoading = true;
        if (null != data) {
            showLoading = data.getBooleanExtra("isShowLoading", true);
        }
        if (context instanceof Activity) {
            final boolean finalLoading = showLoading;
            if (showLoading) {
                DialogManager.showLoadingDialog((Activity) context);
            }
            RequestFacade.requestUserMobile(context, new NdCallbackListener<String>() {
                @Override
                public void callback(int code, String result) {
                    if (finalLoading) {
                        DialogManager.hideLoadingDialog();
                    }
                    // The reply path calls callback without a null check, so a callback is
                    // required for Activity contexts. The code and result string are passed
                    // through.
                    callback.setResult(getResult());
                    callback.callback(code, (T) result);
                }
            });
        } else {
            NdToast.showToast(context, Res.string.nd_error_arg_incorrect);
            if (callback != null) {
                callback.callback(-1, null);
            }
        }
    }

    /**
     * 获取email
     */
    public <T> void resolveUserEmail(Context context, NdUserInfo userInfo, BindEmailInfo emailInfo, final NdCallbackListener<T> callback) {
        // With no callback nothing runs: no analytics event is logged and no request is sent.
        if (null != callback) {
            //首先判断switch开关是否开启，开启才调用新的接口。同时也要获取缓存中的邮箱数据
            if (null != SdkManager.getInstance().getAppInfo() && SdkManager.getInstance().getAppInfo().isUseNewEmailBind()) {
                // New flow with a cached non-empty email reports it with 0 and makes no request.
                if (null != emailInfo && !TextUtils.isEmpty(emailInfo.getEmail())) {
                    AnalyticsHelper.customEvent(context, "ndsdk_user_get_email", "用户获取邮箱",
                            "{\"method\":\"cache\",\"useNewEmailBind\":true,\"email\":\"" + emailInfo.getEmail() + "\"}",
                            "绑定邮箱");
                    callback.callback(0, (T) emailInfo.getEmail());
                    return;
                } else {
                    // Otherwise it shows a loading dialog, which needs an Activity, and fetches
                    // bind-email info. The loading dialog is hidden on every reply.
                    DialogManager.showLoadingDialog((Activity) context);
                    RequestFacade.requestBindEmailInfo(context, new NdCallbackListener<BindEmailInfo>() {
                        @Override
                        public void callback(int code, BindEmailInfo bindEmailInfo) {
                            DialogManager.hideLoadingDialog();
                            if (code == 0) {
                                // Success with null info reports 0 with "".
                                String email = "";
                                if (null != bindEmailInfo) {
                                    email = bindEmailInfo.getEmail();
                                }
                                AnalyticsHelper.customEvent(context, "ndsdk_user_get_email", "用户获取邮箱",
                                        "{\"method\":\"net\",\"useNewEmailBind\":true,\"email\":\"" + email + "\"}",
                                        "绑定邮箱");
                                callback.callback(0, (T) email);
                            } else {
                                AnalyticsHelper.customEvent(context, "ndsdk_user_get_email", "用户获取邮箱",
                                        "{\"method\":\"net\",\"useNewEmailBind\":true,\"error\":" + code + ",\"msg\":" + JSONObject.quote(getResult()) + "}",
                                        "绑定邮箱");
                                // On failure the message is both set as the result and passed as
                                // the data.
                                callback.setResult(getResult());
                                callback.callback(code, (T) getResult());
                            }
                        }
                    });
                }
            } else {
                // Old flow: a non-empty email on the given userInfo is reported at once.
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getEmail())) {
                    String email = userInfo.getEmail();
                    AnalyticsHelper.customEvent(context, "ndsdk_user_get_email", "用户获取邮箱",
                            "{\"method\":\"cache\",\"useNewEmailBind\":false,\"email\":\"" + email + "\"}",
                            "绑定邮箱");
                    callback.callback(0, (T) email);
                } else {
                    // After the user-info request it reads the same userInfo object that was
                    // passed in, not SdkManager's current user. The request's code is not checked,
                    // so the result is always 0, with "" when no email is found.
                    RequestFacade.requestUserInfo(context, new NdCallbackListener<Void>() {
                        @Override
                        public void callback(int code, Void result) {
                            String email = "";
                            if (null != userInfo && !TextUtils.isEmpty(userInfo.getEmail())) {
                                email = userInfo.getEmail();
                            }
                            AnalyticsHelper.customEvent(context, "ndsdk_user_get_email", "用户获取邮箱",
                                    "{\"method\":\"cache\",\"useNewEmailBind\":false,\"email\":\"" + email + "\"}",
                                    "绑定邮箱");
                            callback.callback(0, (T) email);
                        }
                    });
                }
            }
        }
    }

    private <T> void showEmailPwdProtectBind(Context context, BindEmailInfo info, final String extra, final NdCallbackListener<T> callback) {
        // Without password-protection info (null info, or a flag other than 1) it skips the
        // protection page and opens the bind-email dialog directly.
        if (info == null || info.getIsHavePwdInfo() != 1) {
            DialogManager.hideLoadingDialog();
            AccountDialogManager.showBindEmailDialogWithExtra((Activity) context,
                    null,
                    new NdCallbackListener<NdUserInfo>() {
                        @Override
                        public void callback(int code, NdUserInfo callbackData) {
                            // The email is read from SdkManager.getBindEmailInfo() rather than
                            // from the user the dialog returns, and stays "" when that is null.
                            String email = "";
                            if (SdkManager.getInstance().getBindEmailInfo() != null) {
                                email = SdkManager.getInstance().getBindEmailInfo().getEmail();
                            }
                            if (callback != null) {
                                // setResult is called here before notifyEmailResult, so even the
                                // success paths carry the dialog's message.
                                callback.setResult(getResult());
                            }
                            notifyEmailResult(callback, code, email, extra,getResult());
                        }
                    },
                    false,
                    extra);
            return;
        }
        RequestFacade.requestPwdProtectInfo(context, new NdCallbackListener<PwdProtectInfo>() {
            @Override
            public void callback(int code, PwdProtectInfo pwdProtectInfo) {
                // Every reply hides the loading dialog that getUserEmail left showing.
                DialogManager.hideLoadingDialog();
                if (code == 0) {
                    // The protection page needs both its URL and its access cookie.
                    if (null != pwdProtectInfo && !TextUtils.isEmpty(pwdProtectInfo.getMiBaoUrl())
                            && !TextUtils.isEmpty(pwdProtectInfo.getAccessCookie())) {
                        String url = pwdProtectInfo.getMiBaoUrl();
                        String token = pwdProtectInfo.getAccessCookie();
                        AnalyticsHelper.customEvent(context, "ndsdk_get_bind_email_pwd_protect_url_success", "获取绑定邮箱密保页面成功", "{\"url\":\"" + url + "\"}", "绑定邮箱");

                        DialogManager.showDialog(BindEmailWebTokenDialog.class,
                                (Activity) context,
                                new Class[]{String.class, String.class, NdCallbackListener.class},
                                new Object[]{url, token, new NdCallbackListener<String>() {
                                    @Override
                                    public void callback(int code, String callbackData) {
                                        // When the protection page returns 0, the bind-email
                                        // dialog reopens with the page's returned string as its
                                        // second argument. Any other code toasts and reports that
                                        // code with "".
                                        if (code == 0) {
                                            //进入之后再次调用绑定邮箱逻辑。
                                            AccountDialogManager.showBindEmailDialogWithExtra((Activity) context,
                                                    callbackData,
                                                    new NdCallbackListener<NdUserInfo>() {
                                                        @Override
                                                        public void callback(int code, NdUserInfo callbackData) {
                                                            String email = "";
                                                            if (SdkManager.getInstance().getBindEmailInfo() != null) {
                                                                email = SdkManager.getInstance().getBindEmailInfo().getEmail();
                                                            }
                                                            notifyEmailResult(callback, code, email, extra,getResult());
                                                        }
                                                    },
                                                    false,
                                                    extra);
                                        } else {
                                            NdToast.showToast(context, getResult());
                                            if (callback != null) {
                                                callback.setResult(getResult());
                                                callback.callback(code, (T) "");
                                            }
                                        }
                                    }
                                }});
                    } else {
                        // Code 0 with a missing URL or cookie still reports 0, with "" as the
                        // email.
                        if (callback != null) {
                            callback.setResult(getResult());
                            callback.callback(code, (T) "");
                        }
                    }
                } else {
                    // A failed request logs the code and the quoted message, toasts, and reports
                    // the code with "".
                    AnalyticsHelper.customEvent(context, "ndsdkget_bind_email_pwd_protect_url_fail", "获取绑定邮箱密保页面失败", "{\"msg\":" + JSONObject.quote(getResult()) + ",\"code\":" + code + "}", "绑定邮箱");
                    NdToast.showToast(context, getResult());
                    if (callback != null) {
                        callback.setResult(getResult());
                        callback.callback(code, (T) "");
                    }
                }
            }
        });
    }

    /**
     * 回调邮箱获取结果；带活动参数时以json形式返回邮箱和结果信息
     */
    final <T> void notifyEmailResult(NdCallbackListener<T> callback, int code, String email, String extra, String result) {
        // Success with a non-empty extra returns the Gson JSON of BindEmailActResult(email,
        // result). Success without one returns the email text. Failure sets result as the message
        // and still passes the email, which may be "".
        if (callback == null) {
            return;
        }
        if (code == 0) {
            if (!TextUtils.isEmpty(extra)) {
                //获取email成功，返回json字段
                callback.callback(code, (T) new Gson().toJson(new BindEmailActResult(email,result)));
            } else {
                callback.callback(code, (T) email);
            }
        } else {
            callback.setResult(result);
            callback.callback(code, (T) email);
        }
    }

    private void showEmailPwdProtect(Context context, BindEmailInfo info, final NdCallbackListener<NdUserInfo> callback) {
        // Same decision as showEmailPwdProtectBind, but the NdUserInfo callback goes straight to
        // the bind dialog and failures report null data.
        if (info == null || info.getIsHavePwdInfo() != 1) {
            DialogManager.hideLoadingDialog();
            AccountDialogManager.showBindEmailDialog((Activity) context,
                    null,
                    callback);
            return;
        }
        RequestFacade.requestPwdProtectInfo(context, new NdCallbackListener<PwdProtectInfo>() {
            @Override
            public void callback(int code, PwdProtectInfo pwdProtectInfo) {
                DialogManager.hideLoadingDialog();
                if (code == 0) {
                    if (null != pwdProtectInfo && !TextUtils.isEmpty(pwdProtectInfo.getMiBaoUrl())
                            && !TextUtils.isEmpty(pwdProtectInfo.getAccessCookie())) {
                        String url = pwdProtectInfo.getMiBaoUrl();
                        String token = pwdProtectInfo.getAccessCookie();
                        AnalyticsHelper.customEvent(context, "ndsdk_get_bind_email_pwd_protect_url_success", "获取绑定邮箱密保页面成功", "{\"url\":\"" + url + "\"}", "绑定邮箱");
                        DialogManager.showDialog(BindEmailWebTokenDialog.class,
                                (Activity) context,
                                new Class[]{String.class, String.class, NdCallbackListener.class},
                                new Object[]{url, token, new NdCallbackListener<String>() {
                                    @Override
                                    public void callback(int code, String callbackData) {
                                        // A protection page returning 0 reopens the bind dialog
                                        // with the page's string. Other codes report that code
                                        // with the message.
                                        if (code == 0) {
                                            //进入之后再次调用绑定邮箱逻辑。
                                            AccountDialogManager.showBindEmailDialog((Activity) context,
                                                    callbackData,
                                                    callback);
                                        } else {
                                            if (callback != null) {
                                                callback.setResult(getResult());
                                                callback.callback(code, null);
                                            }
                                        }
                                    }
                                }});
                    } else {
                        if (callback != null) {
                            callback.setResult(getResult());
                            callback.callback(code, null);
                        }
                    }
                } else {
                    // A failed password-protection request logs, toasts and reports the code with
                    // null data.
                    AnalyticsHelper.customEvent(context, "ndsdkget_bind_email_pwd_protect_url_fail", "获取绑定邮箱密保页面失败", "{\"msg\":" + JSONObject.quote(getResult()) + ",\"code\":" + code + "}", "绑定邮箱");
                    NdToast.showToast(context, getResult());
                    if (callback != null) {
                        callback.setResult(getResult());
                        callback.callback(code, null);
                    }
                }
            }
        });
    }

    public void showEmailBind(final Activity activity, final NdCallbackListener<NdUserInfo> callback) {
        // The loading dialog shown here is hidden inside showEmailPwdProtect on each path.
        DialogManager.showLoadingDialog(activity);
        RequestFacade.requestBindEmailInfo(activity, new NdCallbackListener<BindEmailInfo>() {
            @Override
            public void callback(int code, BindEmailInfo callbackData) {
                if (code == 0) {
                    //绑定邮箱密保流程
                    showEmailPwdProtect(activity, callbackData, callback);
                } else {
                    // A failed request still continues into showEmailPwdProtect with whatever info
                    // came back. With null info or no protection flag, that opens the plain
                    // bind-email dialog.
                    DialogManager.hideLoadingDialog();
                    showEmailPwdProtect(activity, callbackData, callback);
                }
            }
        });
    }

    public void clear() {
        // Delegates entirely to DialogManager.clear().
        DialogManager.clear();
    }

    private String resolveActivityExtra(Context context, String activityCode, String activityDetail) {
        // An empty code or an empty detail returns null without any analytics event.
        if (TextUtils.isEmpty(activityCode)) {
            return null;
        }
        if (TextUtils.isEmpty(activityDetail)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(activityDetail);
            // Missing JSON keys default to 0. All five values go to
            // ThirdPlatformBindManager.isActivityValid, which decides whether the activity code is
            // returned.
            int systemStatus = json.optInt("activitystatus", 0);
            int userStatus = json.optInt("userActivityStatus", 0);
            long systemTime = json.optLong("systemCurrentTime", 0);
            long startTime = json.optLong("startTime", 0);
            long endTime = json.optLong("endTime", 0);
            if (ThirdPlatformBindManager.isActivityValid(systemStatus, userStatus, systemTime, startTime, endTime)) {
                //验证活动码有效
                return activityCode;
            } else {
                // An activity judged invalid records a bind-disabled event and falls through to
                // return null.
                AnalyticsHelper.customEvent(context,
                        "ndsdk_third_account_bind_disable",
                        "三方绑定活动不可用",
                        "{\"source\" : \"platform_bind\"}",
                        "三方平台关联");
            }
        } catch (Exception e) {
            // Detail text that does not parse as JSON logs the error, records the same event and
            // also returns null.
            LogDebug.d("", "resolveActivityExtra parse failed:" + e, context);
            AnalyticsHelper.customEvent(context,
                    "ndsdk_third_account_bind_disable",
                    "三方绑定活动不可用",
                    "{\"source\" : \"platform_bind\"}",
                    "三方平台关联");
        }
        return null;
    }

    private PlatformBindInfo findBindPlatform(int platform) {
        // Returns the first non-null cached binding whose thirdType equals platform. It returns
        // null when no user is logged in, the list is null, or nothing matches.
        NdUserInfo userInfo = SdkManager.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getHasBindPlatformList() == null) {
            return null;
        }
        for (PlatformBindInfo item : userInfo.getHasBindPlatformList()) {
            if (item != null && item.getThirdType() == platform) {
                return item;
            }
        }
        return null;
    }

}
