/*
 * Backs a screen that lists the current user's third-party account bindings. It maps platform
 * types to icons and finds a platform's bind record on the signed-in user. It also runs unbind and
 * verify flows, which return silently when no user is signed in. Each flow first authorizes with
 * the platform through the inherited authorizeThirdPlatform. Only an auth success goes on: the
 * unbind flows fetch a URL plus a token or cookie and open ThirdPlatformWebTokenDialog, while
 * verify calls bindPlatform directly. Results reach resultCallback as 104 (unbind succeeded), 103
 * (verify succeeded) or the dialog's own error code, and analytics events mark each step.
 */
package com.nd.overseas.mvp.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.manager.ThirdPlatformBindManager;
import com.nd.overseas.mvp.presenter.ipresenter.ThirdBindPresenter;
import com.nd.overseas.mvp.view.ThirdPlatformWebTokenDialog;
import com.nd.overseas.mvp.view.iview.ThirdBindView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestFacade;
import com.nd.overseas.request.entity.UrlCookieInfo;
import com.nd.overseas.request.entity.WebTokenResult;
import com.nd.overseas.sdk.GameParam;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.ThirdPlatformInfo;
import com.nd.overseas.third.manager.ThirdPlatformManager;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.widget.NdToast;

import org.json.JSONObject;

import java.util.List;

/**
 * 三方平台绑定信息
 *
 */

public class ThirdBindInfoPresenter extends AbstractPresenter implements ThirdBindPresenter {

    private ThirdBindView view;
    /**
     * Receives result codes with a message, or the bound info as JSON after a successful verify.
     */
    private NdCallbackListener<String> resultCallback;

    public ThirdBindInfoPresenter(ThirdBindView view, NdCallbackListener<String> callbackListener) {
        this.view = view;
        this.resultCallback = callbackListener;
    }

    @Override
    public int getPlatformIcon(int platformType) {
        // Any enum constant not listed below, such as ACCOUNT, falls to the guest icon.
        Platform platform = Platform.getPlatform(platformType);

        switch (platform) {
            case GUEST:
                return Res.drawable.nd_icon_login_guest;
            case GOOGLE:
                return Res.drawable.nd_icon_login_googleplay;
            case FACEBOOK:
                return Res.drawable.nd_icon_login_facebook;
            case LINE:
                return Res.drawable.nd_icon_login_line;
            case WE_CHAT:
                return Res.drawable.nd_icon_login_wechat;
            case INSTAGRAM:
                return Res.drawable.nd_icon_login_instagram;
            case VTC:
                return Res.drawable.nd_icon_login_vtc;
            case GOOGLE_GAME:
                return Res.drawable.nd_icon_login_google_game;
            case VK:
                return Res.drawable.nd_icon_login_vk;
            default:
                return Res.drawable.nd_icon_login_guest;
        }
    }

    @Override
    public PlatformBindInfo getBindInfo(int platformType) {
        // Returns null when there is no user, no bind list, or no entry for platformType; null
        // entries are skipped.
        NdUserInfo userInfo = SdkManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return null;
        }
        List<PlatformBindInfo> bindInfoList = userInfo.getHasBindPlatformList();
        if (bindInfoList == null || bindInfoList.isEmpty()) {
            return null;
        }
        // If several entries share a type, the first one in list order is returned.
        for (PlatformBindInfo bindInfo : bindInfoList) {
            if (bindInfo != null && platformType == bindInfo.getThirdType()) {
                return bindInfo;
            }
        }
        return null;
    }

    @Override
    public void unbindPlatform(final String baseUrl, final String gameParam, int platformType) {
        // No user means no authorization, callback or analytics event.
        if (SdkManager.getInstance().getUserInfo() == null) {
            return;
        }

        final Platform platform = Platform.getPlatform(platformType);
        ThirdPlatformInfo info = SdkUtil.findPlatform(ThirdPlatformManager.getPlatforms(), platform, "", false);
        // Only onAuthSuccess acts. Errors, cancel and terminate are swallowed here, so
        // resultCallback is never called on those paths.
        authorizeThirdPlatform(view, true, info, new BindListener() {
            @Override
            public void onAuthSuccess(int bindType, final String bindMessage) {

                // The auth result bindMessage is passed on as the access token for the
                // unbind-token request.
                requestUnbindWebToken(baseUrl, gameParam, bindType, platform.getName(), bindMessage);
            }

            @Override
            public void onError(int errorCode, String source, String resultData) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onTerminate() {

            }
        });

        // Recorded after authorizeThirdPlatform returns, whatever the authorization outcome.
        String event = "{\"source\":\""+ platform.getName() +"\"}";
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_unbind", "三方账号解绑", event, "三方平台关联");
    }

    @Override
    public void unbindPlatformByCookie(final GameParam gameParam, int platformType) {
        if (SdkManager.getInstance().getUserInfo() == null) {
            return;
        }

        final Platform platform = Platform.getPlatform(platformType);
        ThirdPlatformInfo info = SdkUtil.findPlatform(ThirdPlatformManager.getPlatforms(), platform, "", false);
        authorizeThirdPlatform(view, true, info, new BindListener() {
            @Override
            public void onAuthSuccess(int bindType, final String bindMessage) {

                requestUnbindCookieToken(gameParam, bindType, platform.getName(), bindMessage);
            }

            @Override
            public void onError(int errorCode, String source, String resultData) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onTerminate() {

            }
        });

        String event = "{\"source\":\""+ platform.getName() +"\"}";
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_unbind", "三方账号解绑", event, "三方平台关联");
    }

    private void requestUnbindWebToken(final String baseUrl, final String gameParam, final int bindType, final String platform, final String accessToken) {
        LogDebug.d("", "getUnBindWebToken gameParam1=" + gameParam, view.getActivityContext());

        // A non-null result is treated as success even if errCode is non-zero; only a null result
        // takes the failure branch.
        RequestFacade.requestUnbindWebToken(view.getActivityContext(), bindType, accessToken, gameParam, new NdCallbackListener<WebTokenResult>() {
            @Override
            public void callback(int errCode, WebTokenResult result) {

                if (result != null) {
                    // The server's query string is appended to the caller's base URL, e.g. base u
                    // and result data a=1&b=2 give u?a=1&b=2.
                    String newUrl = baseUrl + "?" + result.getResultData();

                    LogDebug.d("ThirdBindInfoPresenter", "newUrl=" + newUrl, view.getActivityContext());

                    String event1 = "{\"source\":\""+ platform +"\"}";
                    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_get_unbind_web_token_success", "获取解绑的TOKEN成功", event1, "三方平台关联");

                    // The constructor types and values must line up: URL, access token, int
                    // bindType, then the result listener.
                    DialogManager.showDialog(ThirdPlatformWebTokenDialog.class, view.getActivityContext(), new Class[]{String.class,
                            String.class, int.class, NdCallbackListener.class}, new Object[] {newUrl, result.getAccessToken(), bindType, new NdCallbackListener<PlatformBindInfo>() {
                        @Override
                        public void callback(int errorCode, PlatformBindInfo data) {
                            // 104: 解绑成功
                            if (errorCode == 104) {
                                // The screen's dialog is closed before the success result is
                                // delivered.
                                view.closeDialog();
                                resultCallback.callback(errorCode, "");

                                String event2 = "{\"source\":\""+ platform +"\"}";
                                AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_unbind_success", "三方解绑成功", event2, "三方平台关联");
                            } else {
                                // Any code other than 104 is forwarded unchanged, with the message
                                // from getResult().
                                resultCallback.callback(errorCode, getResult());

                                String event3 = "{\"source\":\""+ platform +"\"}";
                                AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_unbind_fail", "三方解绑失败", event3, "三方平台关联");
                                AnalyticsHelper.exceptionEvent(view.getActivityContext(), new Exception("三方平台解绑失败#" + platform + "#" + errorCode + "#" + getResult()), AnalyticsHelper.getExceptionLogLevel(errorCode), "三方平台关联");

                            }
                        }
                    }});
                } else {
                    // 获取TOKEN失败, 统一弹通用错误提示
                    NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_common);

                    // JSONObject.quote escapes and quotes the message so the event stays valid
                    // JSON; errCode goes in unquoted as a number.
                    String event4 = "{\"source\":\""+ platform +"\",\"errorCode\":" + errCode + ",\"errorMsg\":" + JSONObject.quote(getResult()) + "}";
                    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_get_unbind_web_token_fail", "获取解绑的TOKEN失败", event4, "三方平台关联");
                    AnalyticsHelper.exceptionEvent(view.getActivityContext(), new Exception("获取解绑的TOKEN失败#" + platform + "#" + errCode + "#" + getResult()), AnalyticsHelper.getExceptionLogLevel(errCode), "三方平台关联");
                }

                // Runs on both branches, after the dialog has been shown or the error toast
                // raised.
                view.hideLoading();
            }
        });
    }


    private void requestUnbindCookieToken(final GameParam gameParam, final int bindType, final String platform, final String accessToken) {
        // Unix time in whole seconds, e.g. 1700000000123 ms becomes "1700000000".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        RequestFacade.requestUnbindUrlCookie(view.getActivityContext(), gameParam, bindType, accessToken, timestamp, new NdCallbackListener<UrlCookieInfo>() {
            @Override
            public void callback(int errorCode, UrlCookieInfo data) {

                // Success needs a non-null result with both a non-empty URL and a non-empty
                // cookie; anything less takes the failure branch.
                if (data != null && !TextUtils.isEmpty(data.getUrl()) && !TextUtils.isEmpty(data.getAccessCookie())) {
                    String event1 = "{\"source\":\""+ platform +"\"}";
                    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_get_unbind_web_token_success", "获取解绑的TOKEN成功", event1, "三方平台关联");

                    // The access cookie fills the token slot of the same dialog used by the
                    // web-token flow.
                    DialogManager.showDialog(ThirdPlatformWebTokenDialog.class, view.getActivityContext(), new Class[]{String.class,
                            String.class, int.class, NdCallbackListener.class}, new Object[] {data.getUrl(), data.getAccessCookie(), bindType, new NdCallbackListener<PlatformBindInfo>() {
                        @Override
                        public void callback(int errorCode, PlatformBindInfo data) {
                            // 104: 解绑成功
                            if (errorCode == 104) {
                                // The success and failure handling matches the web-token flow: 104
                                // closes the screen's dialog, and other codes are forwarded with
                                // getResult().
                                view.closeDialog();
                                resultCallback.callback(errorCode, "");

                                String event2 = "{\"source\":\""+ platform +"\"}";
                                AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_unbind_success", "三方解绑成功", event2, "三方平台关联");
                            } else {
                                resultCallback.callback(errorCode, getResult());

                                String event4 = "{\"source\":\""+ platform +"\"}";
                                AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_unbind_fail", "三方解绑失败", event4, "三方平台关联");
                                AnalyticsHelper.exceptionEvent(view.getActivityContext(), new Exception("三方平台解绑失败#" + platform + "#" + errorCode + "#" + getResult()), AnalyticsHelper.getExceptionLogLevel(errorCode), "三方平台关联");
                            }
                        }
                    }});
                } else {
                    // 获取TOKEN失败, 统一弹通用错误提示
                    NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_common);

                    String event5 = "{\"source\":\""+ platform +"\",\"errorCode\":" + errorCode + ",\"errorMsg\":" + JSONObject.quote(getResult()) + "}";
                    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_get_unbind_web_token_fail", "获取解绑的TOKEN失败", event5, "三方平台关联");
                    AnalyticsHelper.exceptionEvent(view.getActivityContext(), new Exception("获取解绑的TOKEN失败#" + platform + "#" + errorCode + "#" + getResult()), AnalyticsHelper.getExceptionLogLevel(errorCode), "三方平台关联");
                }

                // Hides the loading state on either branch.
                view.hideLoading();
            }
        });
    }

    @Override
    public void verifyPlatform(int platformType, final String accessToken) {
        // Returns with no callback or event when nobody is signed in.
        if (SdkManager.getInstance().getUserInfo() == null) {
            return;
        }

        final Platform platform = Platform.getPlatform(platformType);
        ThirdPlatformInfo info = SdkUtil.findPlatform(ThirdPlatformManager.getPlatforms(), platform, "", false);
        authorizeThirdPlatform(view, true, info, new BindListener() {
            @Override
            public void onAuthSuccess(int bindType, final String bindMessage) {

                // Binding here confirms ownership of the platform account; the auth result and the
                // caller's accessToken are sent as the trailing arguments.
                RequestFacade.bindPlatform(view.getActivityContext(), new NdCallbackListener<PlatformBindInfo>() {
                    @Override
                    public void callback(int errCode, PlatformBindInfo bindInfo) {
                        // Server code 0 is turned into 103 for the caller; the bind info is sent
                        // as Gson JSON, or "" when null.
                        if (errCode == 0) {
                            view.hideLoading();
                            Gson gson = new Gson();
                            // 103: 验证成功
                            resultCallback.callback(103, bindInfo != null ? gson.toJson(bindInfo) : "");
                            // The result is delivered before the dialog closes, the opposite order
                            // to unbind.
                            view.closeDialog();

                            String event1 = "{\"source\":\""+ platform.getName() +"\"}";
                            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_verify_success", "三方验证成功", event1, "三方平台关联");
                        } else {
                            view.hideLoading();
                            // On failure only a toast and analytics are produced, and
                            // resultCallback is not called.
                            NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_verify_faild);

                            String event2 = "{\"source\":\""+ platform.getName() +"\", \"errorCode\":" + errCode +",\"errorMsg\":" + JSONObject.quote(getResult()) + "}";
                            AnalyticsHelper.customEvent(view.getActivityContext(),"ndsdk_third_account_verify_fail", "三方验证失败", event2, "三方平台关联");
                            AnalyticsHelper.exceptionEvent(view.getActivityContext(), new Exception("三方验证失败#" + platform.getName() + "#" + errCode +"#" + getResult()), AnalyticsHelper.getExceptionLogLevel(errCode), "三方平台关联");
                        }
                    }
                }, bindType, bindMessage, accessToken);
            }

            @Override
            public void onError(int errorCode, String source, String resultData) {

            }
            @Override
            public void onCancel() {

            }

            @Override
            public void onTerminate() {

            }
        });

        String event = "{\"source\":\""+ platform.getName() +"\"}";
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_verify", "三方账号验证", event, "三方平台关联");
    }

    @Override
    public boolean isBindActivityAvailable(int platform, int verifyTypeInt, long beginTime, long endTime, long currentTime) {
        // When the check passes, true is returned with no event; otherwise a disabled-activity
        // event is logged before returning false.
        boolean isValid = ThirdPlatformBindManager.isActivityValid(platform, verifyTypeInt, beginTime, endTime, currentTime);
        if (isValid) {
            return true;
        }
        String event = "{\"source\" : \"platform_verify\"}";
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_bind_disable", "三方绑定活动不可用", event, "三方平台关联");
        return false;
    }
}
