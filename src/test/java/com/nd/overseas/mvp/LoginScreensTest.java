/*
 * Opens the overseas login dialogs through SdkManager.doLogin, switchAccount and logout, then
 * drives them with SdkTestSupport's click and type helpers and waits on Answer objects. A proxy
 * SdkCallbackListener records the name of each callback in events, which tests search for
 * onRegister, onSwitch, onLogout, onSessionInvalid and the cancel pair. Screens are fetched with
 * current(Type), and stop clears DialogManager and the listener so one test's dialogs and listener
 * do not reach the next. Settings from startSdk decide what the first screen offers: guest login,
 * third-party list, fast login list or agreement links.
 */
package com.nd.overseas.mvp;

import static com.nd.overseas.SdkTestSupport.await;
import static com.nd.overseas.SdkTestSupport.click;
import static com.nd.overseas.SdkTestSupport.context;
import static com.nd.overseas.SdkTestSupport.current;
import static com.nd.overseas.SdkTestSupport.type;
import static com.nd.overseas.SdkTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.nd.overseas.SdkTestSupport;
import com.nd.overseas.SdkTestSupport.Answer;
import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.view.AccountLoginDialog;
import com.nd.overseas.mvp.view.AgreementDialog;
import com.nd.overseas.mvp.view.AlertDialog;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.mvp.view.RegisterDialog;
import com.nd.overseas.mvp.view.WebAgreementDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestFacade;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.SdkCallbackListener;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.ThirdPlatformInfo;
import com.nd.overseas.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import standin.OverseasHandler;

/**
 * The overseas login screens, opened the way the union layer opens them (SdkManager.doLogin and
 * its neighbours) and driven through their views.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    private final SdkManager sdk = SdkManager.getInstance();
    /**
     * Names of SdkCallbackListener methods in the order they were called during one test.
     */
    private final List<String> events = new ArrayList<String>();
    private NdAppInfo settings;
    private Activity activity;

    @Before
    public void start() {
        // The proxy returns null for every method and only logs its name.
        SdkManager.setSdkCallbackListener((SdkCallbackListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{SdkCallbackListener.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                }));
        settings = SdkTestSupport.startSdk();
        // Third-party login is enabled before any test opens the login screen.
        settings.setShowThirdLogin(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        // Closes every open screen and removes the listener so neither leaks into the next test.
        DialogManager.clear();
        SdkManager.setSdkCallbackListener(null);
    }

    /**
     * Calls doLogin with no platform; isFree true tries the stored auto-token first, as
     * freeLoginTakesTheStoredTokenElseTheLoginScreen shows.
     */
    private Answer<NdUserInfo> login(boolean isFree) {
        Answer<NdUserInfo> login = new Answer<NdUserInfo>();
        sdk.doLogin(activity, isFree, null, login);
        return login;
    }

    private static void pick(AdapterView<?> list, int position) {
        // Goes through performItemClick so the list's item click listener receives the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static AdapterView<?> thirdList(LoginDialog screen) {
        // Waits only until an adapter is set; callers read its rows straight after.
        AdapterView<?> list = (AdapterView<?>) screen.findViewById(Res.id.nd_gv_third_login_list);
        until(() -> list.getAdapter() != null);
        return list;
    }

    /** A registered account, logged in. */
    private static String register() {
        // A unique name per call, registered through RequestFacade directly instead of the
        // screens, with the password every login in this class types.
        String name = "acc" + System.nanoTime();
        Answer<Void> register = new Answer<Void>();
        RequestFacade.requestEmailRegister(context(), name, name + "@example.com", "secret1", "", register);
        assertEquals(0, await(register).code);
        return name;
    }

    /**
     * From the login screen opens the account screen and logs in; the answer must name the account
     * and every dialog must be closed.
     */
    private void logInOnTheAccountScreen(Answer<NdUserInfo> login, String name) {
        click(current(LoginDialog.class), Res.id.nd_other_account_login);
        AccountLoginDialog account = current(AccountLoginDialog.class);
        type(account, Res.id.nd_et_login_account, name);
        type(account, Res.id.nd_et_login_password, "secret1");
        click(account, Res.id.nd_btn_login);
        assertEquals(0, await(login).code);
        assertEquals(name, login.data.getUserName());
        assertTrue(DialogManager.isEmpty());
    }

    @Test
    public void theLoginScreenOpensWithTheServersThirdPlatforms() {
        Answer<NdUserInfo> login = login(false);
        LoginDialog screen = current(LoginDialog.class);
        AdapterView<?> list = thirdList(screen);
        List<Platform> platforms = new ArrayList<Platform>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            platforms.add(((ThirdPlatformInfo) list.getItemAtPosition(i)).getPlatform());
        }
        // The platforms arrive in the server's order, FACEBOOK, GOOGLE, LINE; the guest entry and
        // the account link are visible and the login stays unanswered.
        assertEquals("[FACEBOOK, GOOGLE, LINE]", platforms.toString());
        assertEquals(View.VISIBLE, screen.findViewById(Res.id.nd_ll_guest).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(Res.id.nd_other_account_login).getVisibility());
        assertFalse(login.done);
    }

    @Test
    public void accountLoginFromTheScreenStaysOnItForAWrongPassword() {
        String name = register();
        Answer<NdUserInfo> login = login(false);
        click(current(LoginDialog.class), Res.id.nd_other_account_login);
        AccountLoginDialog account = current(AccountLoginDialog.class);
        type(account, Res.id.nd_et_login_account, name);
        type(account, Res.id.nd_et_login_password, "wrong");
        click(account, Res.id.nd_btn_login);
        // A wrong password shows the server's error toast, keeps the account screen open and
        // leaves the login unanswered.
        until(() -> "Wrong user name or password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.done);
        assertTrue(account.isShowing());

        // Back returns to the login screen, from which the correct password completes the same
        // Answer.
        DialogManager.back();
        logInOnTheAccountScreen(login, name);
    }

    @Test
    public void emptyNameOrPasswordShowsTheScreensOwnErrorWithoutARequest() {
        Answer<NdUserInfo> login = login(false);
        click(current(LoginDialog.class), Res.id.nd_other_account_login);
        AccountLoginDialog account = current(AccountLoginDialog.class);
        // An empty name is refused by the screen itself; with a name but no password the password
        // toast follows.
        click(account, Res.id.nd_btn_login);
        assertEquals("Enter your user name.", ShadowToast.getTextOfLatestToast());
        type(account, Res.id.nd_et_login_account, "someone");
        click(account, Res.id.nd_btn_login);
        assertEquals("Enter your password.", ShadowToast.getTextOfLatestToast());
        // Idling lets anything the clicks posted run before checking that no login happened and no
        // user is set.
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(login.done);
        assertNull(sdk.getUserInfo());
    }

    @Test
    public void registrationLogsTheNewAccountInAndTellsTheListener() {
        Answer<NdUserInfo> login = login(false);
        click(current(LoginDialog.class), Res.id.nd_other_account_login);
        click(current(AccountLoginDialog.class), Res.id.nd_tv_fast_register_link);
        RegisterDialog register = current(RegisterDialog.class);
        String name = "new" + System.nanoTime();
        type(register, Res.id.nd_et_username, name);
        type(register, Res.id.nd_et_bind_mail, name + "@example.com");
        type(register, Res.id.nd_et_pwd, "secret1");
        click(register, Res.id.nd_btn_login);

        assertEquals(0, await(login).code);
        assertEquals(name, login.data.getUserName());
        // getIsNewUser is 1 for the account just registered, and the listener heard onRegister.
        assertEquals(1, login.data.getIsNewUser());
        assertTrue(events.contains("onRegister"));
        assertTrue(DialogManager.isEmpty());
    }

    @Test
    public void guestLoginQuickAndFromTheScreen() {
        // With default guest login on, doLogin logs the guest in at once and opens no screen.
        settings.setDefaultGuestLogin(true);
        Answer<NdUserInfo> quick = login(false);
        assertEquals(0, await(quick).code);
        assertTrue(quick.data.isGuest());
        assertNull(DialogManager.getCurrent());

        settings.setDefaultGuestLogin(false);
        Answer<NdUserInfo> login = login(false);
        // With it off, the screen's guest entry logs in the same guest, so the same uin comes
        // back.
        click(current(LoginDialog.class), Res.id.nd_ll_guest);
        assertEquals(0, await(login).code);
        assertEquals(quick.data.getUin(), login.data.getUin());

        // the union layer's login with a platform id of 0
        Answer<NdUserInfo> platform = new Answer<NdUserInfo>();
        // doLogin with Platform.GUEST also reaches that guest without a screen.
        sdk.doLogin(activity, true, Platform.GUEST, platform);
        assertEquals(0, await(platform).code);
        assertEquals(quick.data.getUin(), platform.data.getUin());
    }

    @Test
    public void theGuestSuccessScreenSavesTheAccountsPicture() {
        settings.setShowScreenshot(true);
        settings.setDefaultGuestLogin(true);
        Answer<NdUserInfo> login = login(false);
        // With screenshots on, the guest login shows an AlertDialog; confirming it completes the
        // login and the first insert on the content resolver goes to MediaStore's external images.
        click(current(AlertDialog.class), Res.id.nd_tv_confirm_btn_confirm);
        assertEquals(0, await(login).code);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        assertTrue(DialogManager.isEmpty());
    }

    @Test
    public void thirdPartyLoginThroughTheSignIn() {
        Answer<NdUserInfo> login = login(false);
        // Position 1 is GOOGLE in the server's list, so the answer carries Google's platform code
        // and the source "google".
        pick(thirdList(current(LoginDialog.class)), 1);
        assertEquals(0, await(login).code);
        assertEquals(Platform.GOOGLE.getCode(), login.data.getThirdPlatformType());
        assertEquals("google", login.data.getSource());

        // the union layer's login with a platform: the same player, no screen
        Answer<NdUserInfo> again = new Answer<NdUserInfo>();
        // doLogin with Platform.GOOGLE signs in with no screen and returns the same uin as the
        // screen login.
        sdk.doLogin(activity, true, Platform.GOOGLE, again);
        assertEquals(0, await(again).code);
        assertEquals(login.data.getUin(), again.data.getUin());
        assertNull(DialogManager.getCurrent());
    }

    @Test
    public void theFastLoginListPicksAStoredAccount() {
        String name = register();
        // After registering, a guest login follows; in THIRD_LOGIN mode with the fast list on,
        // back on the login screen shows two stored accounts.
        SdkTestSupport.loginAsGuest();
        settings.setMainLoginType(MainLoginType.THIRD_LOGIN);
        settings.setShowFastLoginList(true);

        Answer<NdUserInfo> login = login(false);
        current(LoginDialog.class).onBackPressed();
        AdapterView<?> accounts = (AdapterView<?>) current(FastLoginListDialog.class).findViewById(Res.id.lv_nd_fast_login_list);
        assertEquals(2, accounts.getAdapter().getCount());
        // Position 1 holds the registered account, whose name is prefilled on the account screen
        // that opens; only the password is typed.
        pick(accounts, 1);
        AccountLoginDialog account = current(AccountLoginDialog.class);
        assertEquals(name, ((EditText) account.findViewById(Res.id.nd_et_login_account)).getText().toString());
        type(account, Res.id.nd_et_login_password, "secret1");
        click(account, Res.id.nd_btn_login);
        assertEquals(0, await(login).code);
        assertEquals(name, login.data.getUserName());
    }

    /** Back from the first screen cancels: the login screen, or the stored accounts in third-login mode. */
    @Test
    public void backOnTheLoginScreenCancelsWithMinus12() {
        Answer<NdUserInfo> login = login(false);
        current(LoginDialog.class).onBackPressed();
        // -12 is the cancel code; the listener hears exactly logOnLoginCancel and then
        // onLoginCancel.
        assertEquals(-12, await(login).code);
        assertTrue(DialogManager.isEmpty());
        assertEquals("[logOnLoginCancel, onLoginCancel]", events.toString());

        SdkTestSupport.loginAsGuest();
        settings.setMainLoginType(MainLoginType.THIRD_LOGIN);
        settings.setShowFastLoginList(true);
        Answer<NdUserInfo> third = login(false);
        // In third-login mode the first back leads to the fast login list, and only back there
        // cancels.
        current(LoginDialog.class).onBackPressed();
        current(FastLoginListDialog.class).onBackPressed();
        assertEquals(-12, await(third).code);
        assertTrue(DialogManager.isEmpty());
    }

    @Test
    public void switchAccountLogsInAnotherAndTellsTheListener() {
        String name = register();
        SdkTestSupport.loginAsGuest();

        Answer<NdUserInfo> switched = new Answer<NdUserInfo>();
        // switchAccount opens the same login screen; after the account login the SDK holds the
        // registered user and onSwitch has been called.
        sdk.switchAccount(activity, switched);
        logInOnTheAccountScreen(switched, name);
        assertEquals(name, sdk.getUserInfo().getUserName());
        assertTrue(events.contains("onSwitch"));
    }

    /** A logout the caller hears through its callback is not told again; one without is. */
    @Test
    public void logoutAndAnExpiredSessionReachTheListener() {
        SdkTestSupport.loginAsGuest();
        Answer<String> logout = new Answer<String>();
        sdk.logout(activity, true, logout);
        await(logout);
        // This logout was answered through its callback, so onLogout is not among the events.
        assertFalse(events.contains("onLogout"));

        SdkTestSupport.loginAsGuest();
        String session = sdk.getSessionId();
        // Logout without a callback calls onLogout, clears the user and takes a new session id
        // later, hence the wait for a changed id.
        sdk.logout(activity, true);
        assertTrue(events.contains("onLogout"));
        assertNull(sdk.getUserInfo());
        until(() -> sdk.getSessionId() != null && !session.equals(sdk.getSessionId()));

        // An unknown session id makes fetchUserInfo fail with SESSION_INVALID and calls
        // onSessionInvalid.
        sdk.setSessionId("expired");
        Answer<NdUserInfo> user = new Answer<NdUserInfo>();
        sdk.fetchUserInfo(activity, user);
        assertEquals(OverseasHandler.SESSION_INVALID, await(user).code);
        assertTrue(events.contains("onSessionInvalid"));
    }

    @Test
    public void freeLoginTakesTheStoredTokenElseTheLoginScreen() {
        SdkTestSupport.loginAsGuest();
        String uin = sdk.getUserInfo().getUin();
        // Restarting the SDK after the guest login; a free login then returns the same uin, marked
        // as a cache login, and opens no screen.
        SdkTestSupport.startSdk();

        Answer<NdUserInfo> free = login(true);
        assertEquals(0, await(free).code);
        assertEquals(uin, free.data.getUin());
        assertTrue(free.data.isCacheLogin());
        assertNull(DialogManager.getCurrent());

        // An expired auto-token sends the free login to the login screen with the answer still
        // open; clear closes that screen before the next case.
        UserPrefs.setAutoToken(context(), "expired");
        Answer<NdUserInfo> refused = login(true);
        current(LoginDialog.class);
        assertFalse(refused.done);
        DialogManager.clear();

        // With the free-login token cleared, a free login also opens the login screen.
        sdk.clearFreeLoginToken(context());
        login(true);
        current(LoginDialog.class);
    }

    @Test
    public void theAgreementPagesOpen() {
        settings.setShowPrivacyAgree(true);
        settings.setShowGameEndUserAgree(true);
        settings.setShowGamePrivacyPolicy(true);
        settings.setGameEndUserAgreeUrl("https://example.com/eula");
        login(false);
        LoginDialog screen = current(LoginDialog.class);

        // The built-in agreement hides the login screen while it is shown, and back brings the
        // login screen back.
        click(screen, Res.id.nd_tv_show_agreement);
        assertFalse(screen.isShowing());
        current(AgreementDialog.class).onBackPressed();
        assertTrue(screen.isShowing());

        click(screen, Res.id.nd_tv_end_user_agree);
        WebAgreementDialog page = current(WebAgreementDialog.class);
        // The page's WebView is the first child of nd_webview_container and has loaded the
        // end-user agreement URL from the settings; closing it shows the login screen again.
        WebView web = (WebView) ((FrameLayout) page.findViewById(Res.id.nd_webview_container)).getChildAt(0);
        assertEquals("https://example.com/eula", shadowOf(web).getLastLoadedUrl());
        click(page, Res.id.nd_iv_dialog_close);
        assertTrue(screen.isShowing());

        // No privacy policy URL is set, so the link only shows a toast and the login screen stays
        // current.
        click(screen, Res.id.nd_tv_privacy_policy);
        assertEquals("The privacy policy is not available.", ShadowToast.getTextOfLatestToast());
        assertEquals(screen, DialogManager.getCurrent());
    }
}
