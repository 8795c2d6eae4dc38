package com.nd.overseas.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.presenter.BaseLoginPresenter;
import com.nd.overseas.mvp.presenter.LoginPresenter;
import com.nd.overseas.mvp.view.iview.LoginView2;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.request.RequestFacade;
import com.nd.overseas.request.entity.BindEmailInfo;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdLanguage;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.OnAnalyticsEventListener;
import com.nd.overseas.sdk.OnPayNotifyListener;
import com.nd.overseas.sdk.SdkCallbackListener;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.ThirdPlatformInfo;
import com.nd.overseas.util.UserPrefs;
import com.nd.paysdk.PayCallBack;

import java.util.List;
import java.util.Locale;

/**
 * The overseas SDK's state and its account jobs; NdOverseasSdk forwards to the one instance.
 * It holds the app's settings (one NdAppInfo, under getAppInfo, getSettings and getAppSettings,
 * which also carries the server's init answer), the session (setSessionId / getToken), the
 * logged-in user, the union ids, the third-login list and the listeners.
 */
public class SdkManager {

    private static SdkManager instance;
    private static SdkCallbackListener sdkCallbackListener;

    private Context context;
    private NdAppInfo appInfo;
    private final InitConfig initConfig = new InitConfig();
    private final LoginConfig loginConfig = new LoginConfig();
    private String sessionId;
    private NdUserInfo userInfo;
    private String unionDeviceId;
    private String uniDeviceId;
    private String deviceIdentifier;
    private BindEmailInfo bindEmailInfo;
    private OnAnalyticsEventListener onAnalyticsEventListener;

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public static SdkManager getManager() {
        return getInstance();
    }

    public static void setSdkCallbackListener(SdkCallbackListener listener) {
        sdkCallbackListener = listener;
    }

    static SdkCallbackListener getSdkCallbackListener() {
        return sdkCallbackListener;
    }

    /**
     * Takes the app's settings and starts a new session: the server's init answer (InitializeAct)
     * fills the session and the rest of appInfo, then the callback hears the code. Returns true
     * once the request is under way.
     */
    public boolean init(Context context, NdAppInfo ndAppInfo, NdCallbackListener<Void> callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appInfo = ndAppInfo;
        this.sessionId = null;
        this.userInfo = null;
        Res.initResources(context);
        ThemeRes.initResources(context);
        PayManager.initSdk(context, ndAppInfo.isDebug());
        UserPrefs.resetForDebug(context, ndAppInfo.isDebug());
        RequestFacade.loginSerialized(context, callback);
        return true;
    }

    /**
     * Logs in: with a third platform, through it (Platform.GUEST: the guest login); free, with the
     * stored auto token where there is one; else through the login screen.
     */
    public void doLogin(Activity activity, boolean isFree, Platform thirdPlatform, final NdCallbackListener<NdUserInfo> callback) {
        if (thirdPlatform == Platform.GUEST) {
            guestLogin(activity, callback);
        } else if (thirdPlatform != null) {
            new BaseLoginPresenter().thirdPartyLogin(new ActivityView(activity), new ThirdPlatformInfo(thirdPlatform), callback);
        } else if (isFree && !TextUtils.isEmpty(UserPrefs.getAutoToken(activity)) && UserPrefs.getUserInfo(activity) != null) {
            freeLogin(activity, callback);
        } else {
            login(activity, callback);
        }
    }

    /**
     * The stored login carries on: the server takes the auto token for this session, then gives the
     * account. The user is a cache login (the layer above keeps its own). A refused token opens the
     * login screen instead.
     */
    private void freeLogin(final Activity activity, final NdCallbackListener<NdUserInfo> callback) {
        userInfo = UserPrefs.getUserInfo(activity);
        RequestFacade.refreshSession(activity, new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void data) {
                if (code != 0) {
                    userInfo = null;
                    login(activity, callback);
                    return;
                }
                fetchUserInfo(activity, new NdCallbackListener<NdUserInfo>() {
                    @Override
                    public void callback(int code, NdUserInfo user) {
                        if (code == 0) {
                            user.setCacheLogin(true);
                            callback.callback(0, user);
                        } else {
                            userInfo = null;
                            login(activity, callback);
                        }
                    }
                });
            }
        });
    }

    /**
     * The one-tap guest login, without the login screen.
     */
    public void guestLogin(Activity activity, NdCallbackListener<NdUserInfo> callback) {
        new BaseLoginPresenter().guestLogin(new ActivityView(activity), callback, false, true);
    }

    /**
     * A login to another account: the login screen (the layer above has logged the player out);
     * the new account also goes to the SdkCallbackListener.
     */
    public void switchAccount(Activity activity, final NdCallbackListener<NdUserInfo> callback) {
        login(activity, new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int code, NdUserInfo user) {
                if (code == 0) {
                    InitNotifier.notifySwitch(user);
                }
                callback.setResult(getResult());
                callback.callback(code, user);
            }
        });
    }

    /**
     * Starts a login (guest quick login where the app sets it, else the login screen); with clear,
     * the SDK's dialogs close first. The callback hears the login's code; the user is getUserInfo.
     */
    public void startLogin(Activity activity, boolean clear, final NdCallbackListener<Void> callback) {
        if (clear) {
            DialogManager.clear();
        }
        login(activity, new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int code, NdUserInfo user) {
                callback.setResult(getResult());
                callback.callback(code, null);
            }
        });
    }

    private void login(Activity activity, NdCallbackListener<NdUserInfo> callback) {
        new LoginPresenter(new ActivityView(activity), callback).startLogin();
    }

    /**
     * Guest login without the login screen: the app asks for it and guest login is offered.
     */
    public boolean isGuestQuickLogin() {
        return appInfo.isDefaultGuestLogin() && appInfo.isShowGuestLogin();
    }

    /**
     * The next free login goes through the login screen.
     */
    public void clearFreeLoginToken(Context context) {
        UserPrefs.setAutoToken(context, "");
    }

    public void logout(Activity activity, boolean clearProxyPs) {
        logout(activity, clearProxyPs, null);
    }

    /**
     * Ends the user's session: the user and the session go, and with clearProxyPs the stored auto
     * token too, so the next start logs in afresh. Where the app supports token login the server's
     * answer brings the new session (TokenLogoutAct); otherwise the next login starts one. A logout
     * without a callback is told to the SdkCallbackListener instead.
     */
    public void logout(Activity activity, boolean clearProxyPs, final NdCallbackListener<String> callback) {
        if (callback == null) {
            InitNotifier.notifyLogout();
        }
        userInfo = null;
        sessionId = null;
        if (clearProxyPs) {
            UserPrefs.setAutoToken(activity, "");
        }
        RequestFacade.requestActivity(activity, new NdCallbackListener<String>() {
            @Override
            public void callback(int code, String newSessionId) {
                if (callback != null) {
                    callback.setResult(getResult());
                    callback.callback(code, newSessionId);
                }
            }
        });
    }

    /**
     * Asks the server to carry the session on with the stored auto token; the SdkCallbackListener
     * hears whether it did.
     */
    public void refreshSession(Context context, final NdCallbackListener<Void> callback) {
        RequestFacade.refreshSession(context, new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void data) {
                if (sdkCallbackListener != null) {
                    sdkCallbackListener.onSessionIdRefresh(code == 0);
                }
                if (callback != null) {
                    callback.setResult(getResult());
                    callback.callback(code, data);
                }
            }
        });
    }

    /**
     * Refreshes the logged-in user from the server (UserInfoRefreshAct) and answers with it.
     */
    public void fetchUserInfo(Context context, final NdCallbackListener<NdUserInfo> callback) {
        RequestFacade.requestUserInfo(context, new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void data) {
                callback.setResult(getResult());
                callback.callback(code, code == 0 ? userInfo : null);
            }
        });
    }

    public Context getContext() {
        return context;
    }

    /**
     * The app's settings and the server's init answer; null before init.
     */
    public NdAppInfo getAppInfo() {
        return appInfo;
    }

    public NdAppInfo getSettings() {
        return getAppInfo();
    }

    public NdAppInfo getAppSettings() {
        return getAppInfo();
    }

    public NdAppInfo getConfig() {
        return getAppInfo();
    }

    public String getApiHost() {
        return appInfo == null ? null : appInfo.getApiHost();
    }

    /**
     * What the union layer and the settings give the login requests; null before init.
     */
    public InitConfig getInitConfig() {
        return appInfo == null ? null : initConfig;
    }

    public LoginConfig getLoginConfig() {
        return loginConfig;
    }

    public LoginConfig getInitInfo() {
        return getLoginConfig();
    }

    /**
     * The session id; the user's requests run within it.
     */
    public String getToken() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The logged-in user; null when nobody is logged in.
     */
    public NdUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(NdUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public NdUserInfo getCurrentUser() {
        return getUserInfo();
    }

    public boolean hasUserInfo() {
        return userInfo != null;
    }

    public String getUnionDeviceId() {
        return unionDeviceId;
    }

    public void setUnionDeviceId(String unionDeviceId) {
        this.unionDeviceId = unionDeviceId;
    }

    /**
     * The union layer's device id and device identifier, sent with account logins.
     */
    public void setUnionIdentifier(String uniDeviceId, String deviceIdentifier) {
        this.uniDeviceId = uniDeviceId;
        this.deviceIdentifier = deviceIdentifier;
    }

    public BindEmailInfo getBindEmailInfo() {
        return bindEmailInfo;
    }

    public void setBindEmailInfo(BindEmailInfo bindEmailInfo) {
        this.bindEmailInfo = bindEmailInfo;
    }

    public OnAnalyticsEventListener getOnAnalyticsEventListener() {
        return onAnalyticsEventListener;
    }

    public void setOnAnalyticsEventListener(OnAnalyticsEventListener listener) {
        this.onAnalyticsEventListener = listener;
    }

    /**
     * The locale of an NdLanguage name (UserPrefs' language). A name that is no NdLanguage gives
     * the device's locale with nullToDefault, null without.
     */
    public Locale resolveLocale(String language, boolean nullToDefault) {
        try {
            return NdLanguage.valueOf(language).getLocale();
        } catch (Exception e) {
            return nullToDefault ? Locale.getDefault() : null;
        }
    }

    public Locale getLocale(String language, boolean nullToDefault) {
        return resolveLocale(language, nullToDefault);
    }

    public class InitConfig {

        public String getUniDeviceId() {
            return uniDeviceId;
        }

        public String getDeviceIdentifier() {
            return deviceIdentifier;
        }

        public boolean isUserNewGuestLogin() {
            return appInfo.isUserNewGuestLogin();
        }
    }

    /**
     * A login without a screen of its own: the game's activity stands in for the view.
     */
    private static class ActivityView implements LoginView2 {
        private final Activity activity;

        ActivityView(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity getActivityContext() {
            return activity;
        }

        @Override
        public void showLoading() {
            DialogManager.showLoadingDialog(activity);
        }

        @Override
        public void hideLoading() {
            DialogManager.hideLoadingDialog();
        }

        @Override
        public void showThirdLoginList(List<ThirdPlatformInfo> platforms) {
        }
    }

    public static class LoginConfig {
        /**
         * The third platforms the server offers for login (ThirdPlatformListAct).
         */
        public List<ThirdPlatformInfo> thirdLoginList;
    }

    // Pay (PayManager and the pay SDK) and the activity's lifecycle

    /**
     * A purchase: with the app's payment channel list on (showPaymentChannel), the server's
     * channels show in a cashier first; else the order goes straight to the app's channel. The
     * callback hears how the payment ended.
     */
    public void pay(Activity activity, NdPayInfo payInfo, PayCallBack callBack) {
        PayManager.startPayment(activity, payInfo, callBack);
    }

    /**
     * The listener hears of each purchase once the server has checked it, and of failed ones.
     */
    public void setOnPayNotifyListener(OnPayNotifyListener listener) {
        PayManager.setPayNotifyListener(context, listener);
    }

    public void onResume(Activity activity) {
        PayManager.onResume(activity);
    }

    /**
     * A payment page takes over: the loading dialog goes.
     */
    public void onPause(Activity activity) {
        PayManager.hideLoadingOnPause(activity);
    }

    public void onDestroy(Activity activity) {
        PayManager.destroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PayManager.onActivityResult(activity, requestCode, resultCode, data);
    }
}
