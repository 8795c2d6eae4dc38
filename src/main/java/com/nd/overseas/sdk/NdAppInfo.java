/*
 * Mutable settings bean layered on AppInfo, with one private field per setting and plain
 * accessors. No setter validates or copies its argument, so whichever call runs last decides a
 * value, and the list and map setters share the caller's objects. Until set, flags read false,
 * numbers 0 and references null, which is what any setting left out reports. The last two methods
 * build or test the default third-login platform list.
 */
package com.nd.overseas.sdk;

import com.nd.overseas.internal.AppInfo;
import com.nd.overseas.third.login.entity.Platform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The app's settings for the SDK, filled by the game (or the union layer) before init. The server's
 * init answer is kept in the AppInfo fields it inherits, so one object carries both; where the
 * server gives a value for a setting (guest login, fast login, the forgot-password page) it is
 * written through these setters.
 */
public class NdAppInfo extends AppInfo {
    /**
     * Defaults to 0 until setAppId runs; nothing here checks that it is positive.
     */
    private int appId;
    private String appKey;
    private boolean debug;
    /**
     * apiHost and apiHostInner are separate fields with separate setters, so setting one leaves
     * the other untouched.
     */
    private String apiHost;
    private String apiHostInner;
    private String theme;
    private boolean lite;
    /**
     * Null until setMainLoginType runs, so readers of getMainLoginType must handle null as well as
     * the two enum constants.
     */
    private MainLoginType mainLoginType;
    private boolean showThirdLogin;
    private boolean showThirdLoginItems;
    private boolean showGuestLogin;
    private boolean defaultGuestLogin;
    /**
     * userNewGuestLogin is a third guest-login flag, kept apart from showGuestLogin and
     * defaultGuestLogin.
     */
    private boolean userNewGuestLogin;
    private boolean showAccountLogin;
    /**
     * Written by setShowFastLogin, whose name drops the Entry suffix; showFastLoginList is a
     * separate flag with its own setter.
     */
    private boolean showFastLoginEntry;
    private boolean showFastLoginList;
    private boolean hideNdLoginUI;
    private boolean closeLoginLoading;
    /**
     * A double with no unit fixed here; it is 0.0 when unset, and negative or fractional values
     * are stored as given.
     */
    private double loginTimeOut;
    private boolean supportTokenLogin;
    private boolean showOfficialLogo;
    private boolean showLoginCloseIcon;
    private boolean showPrivacyAgree;
    private boolean show99AccountAgree;
    /**
     * showGamePrivacyPolicy and showGameEndUserAgree are separate from their URL fields, so a flag
     * can be true while its URL is still null.
     */
    private boolean showGamePrivacyPolicy;
    private boolean showGameEndUserAgree;
    private String gamePrivacyPolicyUrl;
    /**
     * Read and written through getGameEndUserAgreeUrl and setGameEndUserAgreeUrl, whose names
     * differ from the field's.
     */
    private String gameEndUserAgreementUrl;
    /**
     * Written by setForgetPwdUrl, not by a setter named after the field.
     */
    private String forgetPasswordUrl;
    private boolean showFindAccount;
    private boolean showBindEmailAlert;
    private boolean useNewEmailBind;
    private boolean showConfirmBeforeBind;
    private boolean showNonGuestBindDialog;
    private boolean showScreenshot;
    private boolean showLoginInfoInUserCenter;
    private boolean showUserCenterChangeAccount;
    private boolean showCancellationInUs;
    private boolean showUnBindInUs;
    private boolean shouldSaveFBPhotoPic;
    private boolean preGetPlatformInfo;
    /**
     * Photo width and height are independent ints, 0 when unset; nothing ties one to the other or
     * rejects negatives.
     */
    private int thirdFbPhotoWidth;
    private int thirdFbPhotoHeight;
    private String fbLoginWithPermissions;
    private int bindPlatformGiftRes;
    /**
     * Each key maps to a two-dimensional String array. The map and its arrays are stored by
     * reference, so the caller's later edits show through.
     */
    private Map<String, String[][]> customerTextMap;
    private boolean showPaymentChannel;
    private String payChannel;
    private int samsungPayMode;
    private boolean showGuestPayConfirmDialog;
    private boolean useSDKPaymentNew;
    private boolean useGameIconForGoods;
    /**
     * Set through setIsCopU3dXMTChannel, the one setter here with an Is prefix.
     */
    private boolean copU3dXMTChannel;
    private boolean mdShadow;
    private boolean okHttp;
    /**
     * Null until one of the two list setters runs; isDefaultThirdLoginEmpty treats null the same
     * as an empty list.
     */
    private List<Platform> defaultThirdLoginList;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Returns whatever setApiHost stored, null before that; no scheme or trailing slash is added.
     */
    public String getApiHost() {
        return apiHost;
    }

    public void setApiHost(String apiHost) {
        this.apiHost = apiHost;
    }

    public void setApiHostInner(String apiHostInner) {
        this.apiHostInner = apiHostInner;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setLite(boolean lite) {
        this.lite = lite;
    }

    public MainLoginType getMainLoginType() {
        return mainLoginType;
    }

    public void setMainLoginType(MainLoginType mainLoginType) {
        this.mainLoginType = mainLoginType;
    }

    public boolean isShowThirdLogin() {
        return showThirdLogin;
    }

    /**
     * showThirdLogin and showThirdLoginItems are set separately, so turning one off does not
     * change the other.
     */
    public void setShowThirdLogin(boolean showThirdLogin) {
        this.showThirdLogin = showThirdLogin;
    }

    public void setShowThirdLoginItems(boolean showThirdLoginItems) {
        this.showThirdLoginItems = showThirdLoginItems;
    }

    public boolean isShowGuestLogin() {
        return showGuestLogin;
    }

    public void setShowGuestLogin(boolean showGuestLogin) {
        this.showGuestLogin = showGuestLogin;
    }

    public boolean isDefaultGuestLogin() {
        return defaultGuestLogin;
    }

    /**
     * Independent of showGuestLogin: the two flags can take any mix of values, and nothing here
     * reconciles them.
     */
    public void setDefaultGuestLogin(boolean defaultGuestLogin) {
        this.defaultGuestLogin = defaultGuestLogin;
    }

    public boolean isUserNewGuestLogin() {
        return userNewGuestLogin;
    }

    public void setUserNewGuestLogin(boolean userNewGuestLogin) {
        this.userNewGuestLogin = userNewGuestLogin;
    }

    public boolean isShowAccountLogin() {
        return showAccountLogin;
    }

    public void setShowAccountLogin(boolean showAccountLogin) {
        this.showAccountLogin = showAccountLogin;
    }

    public void setShowFastLogin(boolean showFastLoginEntry) {
        this.showFastLoginEntry = showFastLoginEntry;
    }

    public boolean isShowFastLoginList() {
        return showFastLoginList;
    }

    public void setShowFastLoginList(boolean showFastLoginList) {
        this.showFastLoginList = showFastLoginList;
    }

    public boolean isHideNdLoginUI() {
        return hideNdLoginUI;
    }

    /**
     * Stores the flag only; hiding the login UI does not clear any of the other show flags.
     */
    public void setHideNdLoginUI(boolean hideNdLoginUI) {
        this.hideNdLoginUI = hideNdLoginUI;
    }

    public void setCloseLoginLoading(boolean closeLoginLoading) {
        this.closeLoginLoading = closeLoginLoading;
    }

    public double getLoginTimeOut() {
        return loginTimeOut;
    }

    /**
     * Accepts any double, including 0, negatives and NaN, without rounding.
     */
    public void setLoginTimeOut(double loginTimeOut) {
        this.loginTimeOut = loginTimeOut;
    }

    public boolean isSupportTokenLogin() {
        return supportTokenLogin;
    }

    public void setSupportTokenLogin(boolean supportTokenLogin) {
        this.supportTokenLogin = supportTokenLogin;
    }

    public void setShowOfficialLogo(boolean showOfficialLogo) {
        this.showOfficialLogo = showOfficialLogo;
    }

    public void setShowLoginCloseIcon(boolean showLoginCloseIcon) {
        this.showLoginCloseIcon = showLoginCloseIcon;
    }

    public boolean isShowPrivacyAgree() {
        return showPrivacyAgree;
    }

    public void setShowPrivacyAgree(boolean showPrivacyAgree) {
        this.showPrivacyAgree = showPrivacyAgree;
    }

    public boolean isShow99AccountAgree() {
        return show99AccountAgree;
    }

    public void setShow99AccountAgree(boolean show99AccountAgree) {
        this.show99AccountAgree = show99AccountAgree;
    }

    public boolean isShowGamePrivacyPolicy() {
        return showGamePrivacyPolicy;
    }

    public void setShowGamePrivacyPolicy(boolean showGamePrivacyPolicy) {
        this.showGamePrivacyPolicy = showGamePrivacyPolicy;
    }

    public boolean isShowGameEndUserAgree() {
        return showGameEndUserAgree;
    }

    public void setShowGameEndUserAgree(boolean showGameEndUserAgree) {
        this.showGameEndUserAgree = showGameEndUserAgree;
    }

    public String getGamePrivacyPolicyUrl() {
        return gamePrivacyPolicyUrl;
    }

    /**
     * Stores the string as given; a null or empty URL is not rejected here.
     */
    public void setGamePrivacyPolicyUrl(String gamePrivacyPolicyUrl) {
        this.gamePrivacyPolicyUrl = gamePrivacyPolicyUrl;
    }

    public String getGameEndUserAgreeUrl() {
        return gameEndUserAgreementUrl;
    }

    public void setGameEndUserAgreeUrl(String gameEndUserAgreementUrl) {
        this.gameEndUserAgreementUrl = gameEndUserAgreementUrl;
    }

    public void setForgetPwdUrl(String forgetPasswordUrl) {
        this.forgetPasswordUrl = forgetPasswordUrl;
    }

    public void setShowFindAccount(boolean showFindAccount) {
        this.showFindAccount = showFindAccount;
    }

    public void setShowBindEmailAlert(boolean showBindEmailAlert) {
        this.showBindEmailAlert = showBindEmailAlert;
    }

    public boolean isUseNewEmailBind() {
        return useNewEmailBind;
    }

    /**
     * Only this flag is stored; choosing the new email bind does not touch showBindEmailAlert or
     * showConfirmBeforeBind.
     */
    public void setUseNewEmailBind(boolean useNewEmailBind) {
        this.useNewEmailBind = useNewEmailBind;
    }

    public boolean isShowConfirmBeforeBind() {
        return showConfirmBeforeBind;
    }

    public void setShowConfirmBeforeBind(boolean showConfirmBeforeBind) {
        this.showConfirmBeforeBind = showConfirmBeforeBind;
    }

    public void setShowNonGuestBindDialog(boolean showNonGuestBindDialog) {
        this.showNonGuestBindDialog = showNonGuestBindDialog;
    }

    public boolean isShowScreenshot() {
        return showScreenshot;
    }

    public void setShowScreenshot(boolean showScreenshot) {
        this.showScreenshot = showScreenshot;
    }

    public void setShowLoginInfoInUserCenter(boolean showLoginInfoInUserCenter) {
        this.showLoginInfoInUserCenter = showLoginInfoInUserCenter;
    }

    public void setShowUserCenterChangeAccount(boolean showUserCenterChangeAccount) {
        this.showUserCenterChangeAccount = showUserCenterChangeAccount;
    }

    public void setShowCancellationInUs(boolean showCancellationInUs) {
        this.showCancellationInUs = showCancellationInUs;
    }

    public void setShowUnBindInUs(boolean showUnBindInUs) {
        this.showUnBindInUs = showUnBindInUs;
    }

    public void setShouldSaveFBPhotoPic(boolean shouldSaveFBPhotoPic) {
        this.shouldSaveFBPhotoPic = shouldSaveFBPhotoPic;
    }

    public void setPreGetPlatformInfo(boolean preGetPlatformInfo) {
        this.preGetPlatformInfo = preGetPlatformInfo;
    }

    public int getThirdFbPhotoWidth() {
        return thirdFbPhotoWidth;
    }

    public int getThirdFbPhotoHeight() {
        return thirdFbPhotoHeight;
    }

    public void setThirdFbPhotoWidth(int thirdFbPhotoWidth) {
        this.thirdFbPhotoWidth = thirdFbPhotoWidth;
    }

    public void setThirdFbPhotoHeight(int thirdFbPhotoHeight) {
        this.thirdFbPhotoHeight = thirdFbPhotoHeight;
    }

    public void setFbLoginWithPermissions(String fbLoginWithPermissions) {
        this.fbLoginWithPermissions = fbLoginWithPermissions;
    }

    public void setBindPlatformGiftRes(int bindPlatformGiftRes) {
        this.bindPlatformGiftRes = bindPlatformGiftRes;
    }

    public void setCustomerTextMap(Map<String, String[][]> customerTextMap) {
        this.customerTextMap = customerTextMap;
    }

    public boolean isShowPaymentChannel() {
        return showPaymentChannel;
    }

    public void setShowPaymentChannel(boolean showPaymentChannel) {
        this.showPaymentChannel = showPaymentChannel;
    }

    public String getPayChannel() {
        return payChannel;
    }

    /**
     * A single channel string; showPaymentChannel is a separate flag that does not clear or
     * require it.
     */
    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setSamsungPayMode(int samsungPayMode) {
        this.samsungPayMode = samsungPayMode;
    }

    public void setShowGuestPayConfirmDialog(boolean showGuestPayConfirmDialog) {
        this.showGuestPayConfirmDialog = showGuestPayConfirmDialog;
    }

    public boolean isUseSDKPaymentNew() {
        return useSDKPaymentNew;
    }

    /**
     * Stored as given, with no effect on payChannel or showPaymentChannel within this class.
     */
    public void setUseSDKPaymentNew(boolean useSDKPaymentNew) {
        this.useSDKPaymentNew = useSDKPaymentNew;
    }

    public boolean isUseGameIconForGoods() {
        return useGameIconForGoods;
    }

    public void setUseGameIconForGoods(boolean useGameIconForGoods) {
        this.useGameIconForGoods = useGameIconForGoods;
    }

    public void setIsCopU3dXMTChannel(boolean copU3dXMTChannel) {
        this.copU3dXMTChannel = copU3dXMTChannel;
    }

    public void setMdShadow(boolean mdShadow) {
        this.mdShadow = mdShadow;
    }

    public void setOkHttp(boolean okHttp) {
        this.okHttp = okHttp;
    }

    public List<Platform> getDefaultThirdLoginList() {
        return defaultThirdLoginList;
    }

    /**
     * Keeps the caller's list itself, so later edits by the caller, or through
     * getDefaultThirdLoginList, change this setting. Passing null is allowed and reads as empty.
     */
    public void setDefaultThirdLoginList(List<Platform> platforms) {
        this.defaultThirdLoginList = platforms;
    }

    /**
     * Every third platform; guest and account are logins of the SDK's own.
     */
    public void setAllDefaultThirdLoginList() {
        // The copy into a fresh ArrayList is needed because Arrays.asList returns a fixed-size
        // list whose remove throws; the copy can shrink.
        List<Platform> platforms = new ArrayList<Platform>(Arrays.asList(Platform.values()));
        // remove(Object) drops the single occurrence of each constant and keeps declaration order.
        // An enum of five constants that includes GUEST and ACCOUNT therefore yields the other
        // three, in order.
        platforms.remove(Platform.GUEST);
        platforms.remove(Platform.ACCOUNT);
        // Replaces any list set earlier; calling this again builds a new list rather than editing
        // the old one.
        this.defaultThirdLoginList = platforms;
    }

    public boolean isDefaultThirdLoginEmpty() {
        // True for null or size 0. After setAllDefaultThirdLoginList it is false unless Platform
        // has no constants besides GUEST and ACCOUNT.
        return defaultThirdLoginList == null || defaultThirdLoginList.isEmpty();
    }
}
