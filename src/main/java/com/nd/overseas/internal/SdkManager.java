package com.nd.overseas.internal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.presenter.BaseLoginPresenter;
import com.nd.overseas.mvp.presenter.LoginPresenter;
import com.nd.overseas.mvp.view.UserCenterDialog;
import com.nd.overseas.mvp.view.WebTokenDialog;
import com.nd.overseas.mvp.view.iview.LoginScreenView;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.request.RequestFacade;
import com.nd.overseas.request.entity.BindEmailInfo;
import com.nd.overseas.request.entity.UrlCookieInfo;
import com.nd.overseas.sdk.ExtendLoginCallback;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdLanguage;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.OnAnalyticsEventListener;
import com.nd.overseas.sdk.OnPayNotifyListener;
import com.nd.overseas.sdk.SdkCallbackListener;
import com.nd.overseas.takephoto.TakePhotoHelper;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.ThirdPlatformInfo;
import com.nd.overseas.third.manager.ThirdPlatformManager;
import com.nd.overseas.third.share.entity.Share;
import com.nd.overseas.util.LanguageUtils;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.util.UserPrefs;
import com.nd.paysdk.PayCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The overseas SDK's state and its account jobs; NdOverseasSdk forwards to the one instance.
 * It holds the app's settings (one NdAppInfo, getAppInfo,
 * which also carries the server's init answer), the session (setSessionId / getSessionId), the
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
        RequestFacade.requestTokenLogout(activity, new NdCallbackListener<String>() {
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

    /**
     * The session id; the user's requests run within it.
     */
    public String getSessionId() {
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
     * The locale of an NdLanguage name (UserPrefs' language); a language switched to in this run
     * (switchLanguage) stands in for it. A name that is no NdLanguage gives the device's locale
     * with nullToDefault, null without.
     */
    public Locale resolveLocale(String language, boolean nullToDefault) {
        try {
            return NdLanguage.valueOf(switchedLanguage != null ? switchedLanguage : language).getLocale();
        } catch (Exception e) {
            return nullToDefault ? Locale.getDefault() : null;
        }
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
    private static class ActivityView implements LoginScreenView {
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
        TakePhotoHelper.onActivityResult(requestCode, resultCode, data);
    }

    // ---- The actions (extraAction), the user center and the web pages ----

    /**
     * The answer to an action that no handler takes.
     */
    public static final int ACTION_NOT_SUPPORTED = -4;

    private String switchedLanguage;

    /**
     * The server's settings as they stand: the user agreement's address (the init answer's) and the
     * third platforms it offers (ThirdPlatformListAct's list; RequestFacade.requestThirdLoginConfig
     * fills it).
     */
    public ServerConfig getServerConfig() {
        return new ServerConfig();
    }

    public class ServerConfig {
        public final String agreementUrl = appInfo == null ? null : appInfo.protocolUrl;
        public final List<ThirdPlatformInfo> platformList = loginConfig.thirdLoginList;
    }

    /**
     * The SDK speaks the language (an NdLanguage name) from now on, in this run (UserPrefs keeps a
     * remembered one); source says who asked, for analytics. Throws IllegalArgumentException for a
     * name that is no NdLanguage.
     */
    public void switchLanguage(Context context, String language, boolean notify, String source) {
        NdLanguage.valueOf(language);
        switchedLanguage = language;
        if (notify) {
            AnalyticsHelper.customEvent(context, "ndsdk_switch_language", "language switched",
                    "{\"language\":\"" + language + "\",\"source\":\"" + source + "\"}", "language");
        }
    }

    /**
     * Runs the action that the intent names (the union layer's action names) with the intent's
     * extras, through SdkActionController; the callback hears the handler's answer, or
     * ACTION_NOT_SUPPORTED for an action that no handler takes.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> void extraAction(Context context, Intent intent, NdCallbackListener<T> callback) {
        SdkActionController actions = SdkActionController.getInstance();
        NdCallbackListener raw = callback;
        String action = intent.getAction() == null ? "" : intent.getAction();
        switch (action) {
            case "OPEN_BIND_EMAIL":
                actions.getUserEmailSimple(context, callback);
                break;
            case "OPEN_BIND_EMAIL_ACT":
                actions.getUserEmail(context, intent, callback);
                break;
            case "GET_BIND_EMAIL_INFO":
                actions.resolveUserEmail(context, userInfo, bindEmailInfo, callback);
                break;
            case "OPEN_BIND_PHONE":
            case "OPEN_BIND_PHONE_V2":
                actions.openBindPhoneWebToken(context, intent, callback);
                break;
            case "GET_BIND_PHONE_INFO":
                actions.getUserMobile(context, intent, callback);
                break;
            case "GET_BIND_PHONE_INFO_ACT":
                actions.getPhoneInfo(context, intent, callback);
                break;
            case "BIND_THIRD_PLATFORM":
                actions.bindThirdPlatform(context, intent, raw);
                break;
            case "BIND_THIRD_PLATFORM_ACT":
                actions.bindThirdPlatformAct(context, intent, raw);
                break;
            case "UNBIND_THIRD_PLATFORM":
                actions.unbindThirdPlatform(context, intent, raw);
                break;
            case "OPEN_BIND_THIRD_PLATFORM_DIALOG":
                actions.showBindThirdPlatformListDialog(context, intent, callback);
                break;
            case "OPEN_THIRD_PLATFORM_INFO":
                actions.showThirdBindInfoDialog(context, intent, callback);
                break;
            case "OPEN_THIRD_PLATFORM_INFO_V2":
                actions.showThirdBindInfoDialogWithGame(context, intent, callback);
                break;
            case "GET_HAS_BIND_THIRD_PLATFORM_LIST":
                actions.fetchBindPlatformList(context, userInfo, callback);
                break;
            case "GET_USER_CENTER_SUPPORT_THIRD_PLATFORM_LIST":
                actions.getThirdPlatformCodes(context, intent, raw);
                break;
            case "GET_THIRD_FACEBOOK_PHOTO":
                actions.fetchThirdPhotos(context, intent, callback);
                break;
            case "UPDATE_THIRD_FACEBOOK_PHOTO":
                actions.fetchFacebookPhotos(context, appInfo, callback);
                break;
            case "GET_THIRD_FACEBOOK_FRIENDS":
                actions.fetchFacebookFriends(context, callback);
                break;
            case "UPLOAD_CUSTOM_PROFILE_PHOTO":
                actions.openTakePhoto(context, callback);
                break;
            case "OPEN_CUSTOMER_SERVICE_CENTER":
            case "OPEN_CUSTOMER_SERVICE_CENTER_V2":
            case "OPEN_CUSTOMER_SERVICE_CENTER_WITHOUT_LOGIN_V2":
                actions.openCustomerCenter(context, intent, raw);
                break;
            case "OPEN_ACCOUNT_CENTER_PAGE":
                actions.openLogoffWebToken(context, intent, callback);
                break;
            case "OPEN_ACCOUNT_CANCELLATION":
                actions.openAccountCancellationWebToken(context, intent, callback);
                break;
            case "OPEN_USER_CENTER_ACCOUNT_CANCELLATION":
                actions.openUserCenterAccountCancellation(context, intent, raw);
                break;
            case "GET_GAME_END_USER_AGREEMENT_URL":
                actions.getUserAgreementUrl(context, intent, raw);
                break;
            case "OPEN_GAME_END_USER_AGREEMENT_WEB":
                actions.openGameEndUserAgreement(context, intent, raw);
                break;
            case "SET_LANGUAGE":
                actions.switchLanguage(context, intent, callback);
                break;
            case "GET_LANGUAGE":
                actions.fetchLanguage(context, callback);
                break;
            case "SET_PAY_SUCCESS_LISTENER":
                actions.registerPayNotifyListener(callback);
                break;
            case "SET_ANALY_EVENT_LISTENER":
                actions.registerAnalyticsListener(callback);
                break;
            case "GET_PRODUCT_DETAILS":
                actions.getProductDetails(context, intent, callback);
                break;
            case "SHOW_CONFIRM_DIALOG":
                actions.showConfirmCancelDialog(context, intent, callback);
                break;
            case "SHOW_ALERT_DIALOG":
                actions.showConfirmDialog(context, intent, callback);
                break;
            case "CLOSE_SDK_ALL_DIALOG":
                actions.clear();
                if (callback != null) {
                    callback.callback(0, null);
                }
                break;
            case "ACTION_MORE_USER_INFO":
                actions.toJsonCallback(callback, userInfo);
                break;
            case "SET_DEFAULT_GUEST_LOGIN":
                actions.setDefaultGuestLogin(context, intent, callback);
                break;
            case "SET_THIRD_LOGIN_TIME_OUT":
                actions.setLoginTimeOut(context, intent, callback);
                break;
            case "SET_MAIN_LOGIN_TYPE":
                actions.setMainLoginType(intent, callback);
                break;
            case "SET_FORGET_PWD_URL":
                actions.setForgetPwdUrl(intent, callback);
                break;
            case "SET_UNIAPPID":
                actions.setUniAppId(context, intent, raw);
                break;
            default:
                if (callback != null) {
                    callback.callback(ACTION_NOT_SUPPORTED, null);
                }
        }
    }

    /**
     * The user center over the activity, for the logged-in user (none: -11). dic: the game's
     * "url" and "gameParam" for its pages, "livechat" "1" where the game's live chat takes the
     * account cancellation.
     */
    public void openUserCenter(Activity activity, Map<String, String> dic, NdCallbackListener<NdUserInfo> callback) {
        if (userInfo == null) {
            callback.callback(-11, null);
            return;
        }
        DialogManager.showDialog(UserCenterDialog.class, activity, new Class[]{Map.class, NdCallbackListener.class},
                new Object[]{dic, callback});
    }

    /**
     * The game's page at url (its customer service) in the web dialog, with the account's cookie
     * for the game's data gameParam; the callback hears 0 once it shows, or the failure.
     */
    public void openWebTokenDialog(final Activity activity, final String url, String gameParam, final NdCallbackListener<String> callback) {
        DialogManager.showLoadingDialog(activity);
        RequestFacade.requestCustomerCenterUrl(activity, gameParam, SdkUtil.getDeviceId(activity), new NdCallbackListener<UrlCookieInfo>() {
            @Override
            public void callback(int code, UrlCookieInfo info) {
                DialogManager.hideLoadingDialog();
                if (info == null || TextUtils.isEmpty(info.getAccessCookie())) {
                    callback.setResult(getResult());
                    callback.callback(code == 0 ? -1 : code, null);
                    return;
                }
                DialogManager.showDialog(WebTokenDialog.class, activity, new Class[]{String.class, String.class},
                        new Object[]{TextUtils.isEmpty(url) ? info.getUrl() : url, info.getAccessCookie()});
                callback.callback(0, null);
            }
        });
    }

    // The settings and calls that NdOverseasSdk forwards

    /**
     * This layer's version.
     */
    public static final String SDK_VERSION = "1.0.0";

    private boolean showNotch;

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * The overseas layer keeps nothing across the activity's start and stop.
     */
    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    /**
     * The SDK's dialogs follow the configuration by themselves.
     */
    public void onConfigurationChanged(Context context, Configuration newConfig) {
    }

    /**
     * The login screens of this build offer no extend platform: the call changes nothing.
     */
    public void addExtendPlatform(String extendPlatformAlias, int extendPlatformType, boolean isFillInvitationOnLogin,
                                  ExtendLoginCallback extendLoginCallback) {
    }

    /**
     * The logins of this build ask for no invitation code: the call changes nothing.
     */
    public void setInvitationCode(String invitationCode) {
    }

    /**
     * The app's third-login list (shown where the server gives none) gets the platforms too.
     */
    public void addDefaultThirdLoginList(Context context, Platform... platforms) {
        List<Platform> list = new ArrayList<Platform>();
        if (appInfo.getDefaultThirdLoginList() != null) {
            list.addAll(appInfo.getDefaultThirdLoginList());
        }
        list.addAll(Arrays.asList(platforms));
        appInfo.setDefaultThirdLoginList(list);
    }

    public void setDefaultThirdLoginList(Context context, List<Platform> platforms) {
        appInfo.setDefaultThirdLoginList(platforms);
    }

    public void setAllDefaultThirdLoginList(Context context) {
        appInfo.setAllDefaultThirdLoginList();
    }

    /**
     * The third platforms this build can sign in with.
     */
    public List<Platform> supportThirdLoginList(Context context) {
        List<Platform> platforms = new ArrayList<Platform>();
        for (ThirdPlatformInfo info : ThirdPlatformManager.getPlatforms()) {
            platforms.add(info.getPlatform());
        }
        return platforms;
    }

    public void setShowThirdLogin(boolean isShowThirdLogin) {
        appInfo.setShowThirdLogin(isShowThirdLogin);
    }

    public void setShowGuestLogin(boolean isShowGuestLogin) {
        appInfo.setShowGuestLogin(isShowGuestLogin);
    }

    public void setShowLoginCloseIcon(boolean isShow) {
        appInfo.setShowLoginCloseIcon(isShow);
    }

    public void setShowBindEmailAlert(boolean isShowBindEmailAlert) {
        appInfo.setShowBindEmailAlert(isShowBindEmailAlert);
    }

    /**
     * Whether the SDK's dialogs may draw into a display cutout (BaseDialog.isDisplayInCutOut).
     */
    public void setShowNotch(boolean isShow) {
        this.showNotch = isShow;
    }

    public boolean isShowNotch() {
        return showNotch;
    }

    public boolean isSupportTokenLogin() {
        return appInfo.isSupportTokenLogin();
    }

    /**
     * The pay SDK writes its log to the file.
     */
    public void setLogPath(String fileName) {
        PayManager.setLogPath(context, fileName);
    }

    /**
     * The logged-in user's third platform and its open id; null and "" for another login.
     */
    public Platform getThirdPlatform() {
        return userInfo == null ? null : userInfo.getPlatform();
    }

    public String getThirdPlatformOpenId() {
        return userInfo == null ? "" : userInfo.getThirdPlatformOpenId();
    }

    /**
     * Shares the text with the app (type); the callback hears 0 once the app takes it, else -1
     * and the reason.
     */
    public void shareText(Activity activity, Share type, String title, NdCallbackListener<String> callback) {
        share(activity, type, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, title), callback);
    }

    public void shareImage(Activity activity, Share type, Uri imagePathUri, NdCallbackListener<String> callback) {
        share(activity, type, new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, imagePathUri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), callback);
    }

    /**
     * The link with its title and detail; the app draws its own preview, so the icon is not sent.
     */
    public void shareURL(Activity activity, Share type, String title, String detail, Uri iconUri, String linkURL,
                         NdCallbackListener<String> callback) {
        share(activity, type, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, detail + "\n" + linkURL), callback);
    }

    private void share(Activity activity, Share type, Intent intent, NdCallbackListener<String> callback) {
        intent.setPackage(type.getPackageName());
        try {
            activity.startActivity(intent);
            callback.callback(0, null);
        } catch (ActivityNotFoundException e) {
            callback.callback(-1, LanguageUtils.getString(activity, Res.string.nd_error_share_failed));
        }
    }
}
