/*
 * Binds a third-party account to the signed-in user and reports the outcome to the listener given
 * at construction. loadThirdLoginList builds the list of unbound platforms, either from cached
 * user info or after fetching it, then stores it in platformList and hands it to the view.
 * bindPlatform and bindGamePlatform look up that list by index, so it must be loaded before either
 * is called. Each bind method authorizes with the chosen platform, then asks the server for a bind
 * page and opens it in a web dialog. A result code of 105 delivers a JSON-serialized
 * PlatformBindInfo, and analytics events are logged at every stage.
 */
package com.nd.overseas.mvp.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.presenter.ipresenter.IThirdLoginPresenter;
import com.nd.overseas.mvp.view.ThirdPlatformWebTokenDialog;
import com.nd.overseas.mvp.view.iview.IThirdLoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestFacade;
import com.nd.overseas.request.entity.UrlCookieInfo;
import com.nd.overseas.request.entity.WebTokenResult;
import com.nd.overseas.sdk.GameParam;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.ThirdPlatformInfo;
import com.nd.overseas.third.manager.ThirdPlatformManager;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.widget.NdToast;

import org.json.JSONObject;

import java.util.List;

public class ThirdAccountBindPresenter extends AbstractPresenter implements IThirdLoginPresenter {

    /**
     * Supplies the activity context and the loading, list and dialog display used by every step
     * below.
     */
    private IThirdLoginView view;

    /**
     * Receives every bind outcome. The code is 105 with JSON on success, -12 on cancel and -1 on
     * termination; any other code comes with an error string.
     */
    private NdCallbackListener<String> callback;

    /**
     * Stays null until loadTask runs while user info exists. The bind methods call get(index) on
     * it directly, so they depend on a prior successful load.
     */
    private List<ThirdPlatformInfo> platformList;

    public ThirdAccountBindPresenter(IThirdLoginView view,
                                     NdCallbackListener<String> bindSuccCallback) {
        this.view = view;
        this.callback = bindSuccCallback;
    }

    @Override
    public void loadThirdLoginList() {

        // Merges all known platforms with the user's unbound-platform list and shows the result.
        // It runs either at once or after the fetch below succeeds, and it re-reads user info each
        // time it runs.
        final Runnable loadTask = new Runnable() {

            @Override
            public void run() {
                if (SdkManager.getInstance().getUserInfo() != null) {
                    platformList = SdkUtil.bindListToPlatformList(ThirdPlatformManager.getPlatforms(),
                            SdkManager.getInstance().getUserInfo().getUnBinPlatformList());
                }
                view.showThirdLoginList(platformList);
            }

        };

        // Use the cached unbound platform list when present, otherwise fetch it first
        if (SdkManager.getInstance().getUserInfo() != null && SdkManager.getInstance().getUserInfo().getUnBinPlatformList() != null
                && !SdkManager.getInstance().getUserInfo().getUnBinPlatformList().isEmpty()) {
            // Runs synchronously on the cached path, so no loading indicator is shown.
            loadTask.run();
        } else {
            view.showLoading();
            // An empty name is sent when there is no user info.
            String userName = SdkManager.getInstance().getUserInfo() != null ? SdkManager.getInstance().getUserInfo().getUserName() : "";
            RequestFacade.requestBindPlatformList(view.getActivityContext(),
                    new NdCallbackListener<Void>() {

                        @Override
                        public void callback(int nCode, Void data) {
                            view.hideLoading();
                            // Only code 0 counts as success; loadTask then rebuilds the list from
                            // the user info as it stands after the request.
                            if (nCode == 0) {
                                loadTask.run();
                            } else {
                                // Clearing the cached bound and unbound lists means the
                                // cached-list check above will not pass on the next call, so the
                                // list is fetched again.
                                if (SdkManager.getInstance().getUserInfo() != null) {
                                    SdkManager.getInstance().getUserInfo().cleanHasBindPlatform();
                                    SdkManager.getInstance().getUserInfo().cleanUnBindPlatform();
                                }
                                if (!TextUtils.isEmpty(getResult())) {
                                    NdToast.showToast(view.getActivityContext(), getResult());
                                }
                            }
                        }
                    }, userName);
        }
    }

    @Override
    public void bindPlatform(final String baseUrl, final String accessToken, int index,
                             final String extInfo) {
        // The index refers to the list last shown by the view. A null entry gives an empty source
        // name for analytics, but it is still passed on to authorization.
        final ThirdPlatformInfo info = platformList.get(index);
        final String source = info != null ? info.getPlatform().getName() : "";
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_bind", "三方账号绑定",
                "{\"source\":\"" + source + "\"}",
                "三方平台关联");

        // Only a successful authorization continues to the server bind. Cancel maps to -12,
        // termination to -1, and errors forward their own code and raw result string.
        authorizeThirdPlatform(view, true, info, new BindListener() {

            @Override
            public void onAuthSuccess(int loginType, String token) {
                // The caller's accessToken travels as the local token, and the token from
                // authorization becomes the callback data.
                requestBindWebToken(baseUrl, accessToken, loginType, source, token, extInfo);
            }

            @Override
            public void onError(int errorCode, String msg, String resultStr) {
                callback.callback(errorCode, resultStr);
            }

            @Override
            public void onCancel() {
                callback.callback(-12, null);
            }

            @Override
            public void onTerminate() {
                callback.callback(-1, null);
            }
        });
    }

    /**
     * Follows the same authorization step as bindPlatform, but binds through game parameters and a
     * URL-plus-cookie request instead of a web token.
     */
    @Override
    public void bindGamePlatform(final GameParam gameParam, int index, final String extInfo) {
        final ThirdPlatformInfo info = platformList.get(index);
        final String source = info != null ? info.getPlatform().getName() : "";
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_bind", "三方账号绑定",
                "{\"source\":\"" + source + "\"}", "三方平台关联");

        authorizeThirdPlatform(view, true, info, new BindListener() {

            @Override
            public void onAuthSuccess(int loginType, String token) {
                requestBindWebUrl(gameParam, loginType, source, token, extInfo);
            }

            @Override
            public void onError(int errorCode, String msg, String resultStr) {
                callback.callback(errorCode, resultStr);
            }

            @Override
            public void onCancel() {
                callback.callback(-12, null);
            }

            @Override
            public void onTerminate() {
                callback.callback(-1, null);
            }
        });
    }

    /**
     * Sends the platform token together with the local token and extInfo. A non-null result means
     * the bind page can be opened; a null result shows an error toast and logs failure events.
     */
    private void requestBindWebToken(final String baseUrl, final String localToken,
                                     final int loginType, final String source,
                                     final String callbackData, final String extInfo) {

        RequestFacade.requestBindWebToken(view.getActivityContext(), loginType, callbackData,
                localToken, extInfo, new NdCallbackListener<WebTokenResult>() {
                    @Override
                    public void callback(int nCode, final WebTokenResult result) {
                        if (result != null) {
                            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_get_bind_web_token_success", "获取绑定的TOKEN成功",
                                    "{\"source\":\"" + source + "\"}",
                                    "三方平台关联");

                            // The type array and the argument array must stay in step: a String
                            // URL, a String token, an int login type and a listener. The URL is
                            // baseUrl joined to the result data with "?", so "bind" and "a=1" give
                            // "bind?a=1".
                            DialogManager.showDialog(ThirdPlatformWebTokenDialog.class, view.getActivityContext(),
                                    new Class[]{String.class, String.class, int.class,
                                            NdCallbackListener.class},
                                    new Object[]{baseUrl + "?" + result.getResultData(),
                                            result.getAccessToken(), loginType,
                                            new NdCallbackListener<PlatformBindInfo>() {
                                                @Override
                                                public void callback(int nCode, PlatformBindInfo data) {
                                                    // Success needs both code 105 and non-null data. The
                                                    // dialog is closed, the token result's activity
                                                    // receipt is attached, and the data is serialized
                                                    // with Gson before it reaches the callback.
                                                    if (nCode == 105 && data != null) {
                                                        view.closeDialog();
                                                        data.setActivityReceipt(result.getActivityReceipt());
                                                        Gson gson = new Gson();
                                                        String resultStr = gson.toJson(data);
                                                        callback.callback(nCode, resultStr);

                                                        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_bind_success", "三方绑定成功",
                                                                "{\"source\":\"" + source + "\"}",
                                                                "三方平台关联");

                                                    } else {
                                                        // Any other code is forwarded as it is, along with
                                                        // this listener's result text, and the dialog is
                                                        // left open.
                                                        callback.callback(nCode, getResult());

                                                        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_bind_fail", "三方绑定失败",
                                                                "{\"source\":\"" + source + "\",\"errorCode\":" + nCode + ",\"errorMsg\":" + JSONObject.quote(getResult()) + "}",
                                                                "三方平台关联");
                                                    }

                                                }
                                            }
                                    });

                        } else {
                            // The error toast is given this listener, and the same failure is
                            // recorded both as a custom event and as an exception whose log level
                            // follows nCode.
                            NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_common);

                            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_get_bind_web_token_fail", "获取绑定的TOKEN失败",
                                    "{\"source\":\"" + source + "\",\"errorCode\":" + nCode + ",\"errorMsg\":" + JSONObject.quote(getResult()) + "}",
                                    "三方平台关联");
                            AnalyticsHelper.exceptionEvent(view.getActivityContext(), new Exception("获取绑定的TOKEN失败#" + source + "#" + nCode + "#" + getResult()),
                                    AnalyticsHelper.getExceptionLogLevel(nCode), "三方平台关联");
                        }

                        // Runs on both branches, so the loading state ends however the response
                        // turns out.
                        view.hideLoading();
                    }
                });
    }

    private void requestBindWebUrl(GameParam gameParam, final int loginType, final String source, final String callbackData, final String extInfo) {

        // The string from authorization is sent as the user id. The time is Unix seconds from
        // integer division, so 1234567 ms becomes "1234".
        String userId = callbackData;
        String time = String.valueOf(System.currentTimeMillis() / 1000);

        RequestFacade.requestBindUrlCookie(view.getActivityContext(), gameParam, loginType, userId, time, new NdCallbackListener<UrlCookieInfo>() {

            @Override
            public void callback(int nCode, final UrlCookieInfo data) {

                // Both the URL and the access cookie must be non-empty, because the dialog needs
                // each one. A partial response is treated the same as a failed one.
                if (data != null && !TextUtils.isEmpty(data.getUrl()) && !TextUtils.isEmpty(data.getAccessCookie())) {
                    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_get_bind_web_token_success", "获取绑定的TOKEN成功",
                            "{\"source\":\"" + source + "\"}",
                            "三方平台关联");

                    // Same argument layout as the web-token dialog, except that the server's URL
                    // is used as it is, with the cookie in place of the token.
                    DialogManager.showDialog(ThirdPlatformWebTokenDialog.class, view.getActivityContext(),
                            new Class[]{String.class, String.class, int.class,
                                    NdCallbackListener.class},
                            new Object[]{data.getUrl(),
                                    data.getAccessCookie(), loginType,
                                    new NdCallbackListener<PlatformBindInfo>() {
                                        @Override
                                        public void callback(int nCode, PlatformBindInfo data) {
                                            if (nCode == 105 && data != null) {
                                                view.closeDialog();
                                                // This flow has no activity receipt, so an empty
                                                // string is set before serializing, which keeps the
                                                // JSON shape the same as in the web-token flow.
                                                data.setActivityReceipt("");
                                                Gson gson = new Gson();
                                                String resultStr = gson.toJson(data);
                                                callback.callback(nCode, resultStr);

                                                AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_bind_success", "三方绑定成功",
                                                        "{\"source\":\"" + source + "\"}",
                                                        "三方平台关联");

                                            } else {
                                                // Non-success codes pass through with this
                                                // listener's result text, and the dialog stays open.
                                                callback.callback(nCode, getResult());

                                                AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_bind_fail", "三方绑定失败",
                                                        "{\"source\":\"" + source + "\",\"errorCode\":" + nCode + ",\"errorMsg\":" + JSONObject.quote(getResult()) + "}",
                                                        "三方平台关联");
                                            }

                                        }
                                    }
                            });
                } else {
                    // Shows the error toast using this listener, then logs the same failure and
                    // exception events as the web-token flow.
                    NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_common);

                    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_get_bind_web_token_fail", "获取绑定的TOKEN失败",
                            "{\"source\":\"" + source + "\",\"errorCode\":" + nCode + ",\"errorMsg\":" + JSONObject.quote(getResult()) + "}",
                            "三方平台关联");
                    AnalyticsHelper.exceptionEvent(view.getActivityContext(), new Exception("获取绑定的TOKEN失败#" + source + "#" + nCode + "#" + getResult()),
                            AnalyticsHelper.getExceptionLogLevel(nCode), "三方平台关联");
                }

                // Clears the loading state after either branch.
                view.hideLoading();

            }
        });

    }

}
