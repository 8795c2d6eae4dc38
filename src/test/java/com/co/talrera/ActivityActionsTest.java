/*
 * Before each test, starts the app through AppHarness. Each test logs a fresh player in from the
 * login screen, sends UnionGameSDK.extraAction intents, and checks the code and data the callback
 * gets, the dialog or page each action opens, and the toast or cookie it leaves. Answers are
 * collected as "code data" in a list that the callback fills later, so a test awaits the list
 * before reading it. tearDown hides and clears dialogs so no test inherits another's screens.
 */
package com.co.talrera;

import static com.nd.overseas.SdkTestSupport.click;
import static com.nd.overseas.SdkTestSupport.current;
import static com.nd.overseas.SdkTestSupport.finishPage;
import static com.nd.overseas.SdkTestSupport.mailCode;
import static com.nd.overseas.SdkTestSupport.type;
import static com.nd.overseas.SdkTestSupport.until;
import static com.nd.overseas.SdkTestSupport.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.widget.AdapterView;

import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.view.BindEmailNewDialog;
import com.nd.overseas.mvp.view.BindEmailWebTokenDialog;
import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.mvp.view.ThirdBindInfoDialog;
import com.nd.overseas.mvp.view.WebTokenDialog;
import com.nd.overseas.r.Res;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.component.browser.BrowserComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.signin.SignInService;

/**
 * The union layer's activity actions (a bind that an activity rewards) and the user center's
 * account cancellation, as a game calls them (UnionGameSDK.extraAction) after the login screen,
 * from the app's start, against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityActionsTest {
    /**
     * start() reassigns both fields, so after a restart inside a test they point at the new app
     * and its activity.
     */
    private AppHarness engine;
    private CQ2ClientActivity activity;

    @Before
    public void setUp() {
        StandInServer.ensureStarted();
        start();
    }

    @After
    public void tearDown() {
        DialogManager.hideLoadingDialog();
        DialogManager.clear();
    }

    private void start() {
        // Static state left by an earlier start is reset first, so a restart within one test
        // behaves like a cold start.
        AppHarness.resetStatics();
        engine = new AppHarness();
        activity = engine.start().get();
        // Returns only once init is done, so the first GameAction in a test finds the SDK ready.
        engine.awaitInit();
    }

    /**
     * A new Facebook player from the login screen (not the device's guest, whom other tests
     * expect unbound).
     */
    private void login() {
        SignInService.newDevice();
        activity.GameAction(Cocos2dxHandler.HANDLER_SDK_LOGIN);
        AdapterView<?> platforms = current(LoginDialog.class).findViewById(Res.id.nd_gv_third_login_list);
        // The platform grid fills asynchronously, so the click waits until its adapter is set.
        AppHarness.await(() -> platforms.getAdapter() != null, "the third platforms");
        // Position 0 is the grid's first platform.
        platforms.performItemClick(null, 0, 0);
        // The login is done once the game side receives a call whose text starts this way.
        engine.awaitCall("nativeChannelCommonSdkOnLogin(1");
    }

    /** An activity of its own (as ChannelAdapter.getActivityExtra builds one, for the game's role). */
    private static String activityExtra() {
        // System.nanoTime makes each ActCode distinct, so every call names a new activity. Passing
        // one returned string twice names the same activity twice, as the bind-phone test does.
        return "{\"ActCode\":\"ACT" + System.nanoTime() + "\",\"ServerId\":\"2\",\"RoleId\":\"r-77\",\"ItemId\":\"501\",\"Amount\":\"1\"}";
    }

    /** The union action's answers, "code data" each. */
    private List<String> action(Intent intent) {
        // The list is returned before any answer arrives; await then polls it until the callback
        // adds one.
        List<String> answers = new ArrayList<>();
        UnionGameSDK.extraAction(activity, intent, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                answers.add(code + " " + data);
            }
        });
        return answers;
    }

    private static String await(List<String> answers) {
        AppHarness.await(() -> !answers.isEmpty(), "the answer");
        // Only the first answer is returned. Tests that need exactly one answer compare the whole
        // list's toString instead.
        return answers.get(0);
    }

    private List<String> bindPhone(String activityExtra, String phone) throws Exception {
        // Besides the page url and the activity, the action takes the role's pay data, role id and
        // server id.
        Intent intent = new Intent("OPEN_BIND_PHONE_ACT").putExtra("url", StandInServer.url("/overseas/page/bind-phone-activity"))
                .putExtra("activityExtra", activityExtra).putExtra("payDataExt", "role-1").putExtra("roleId", "r-77")
                .putExtra("serverId", "2");
        List<String> answers = action(intent);
        BrowserComponent.Browser page = current(BrowserComponent.Browser.class);
        // The page is finished with the form text Phone=..., the phone percent-encoded:
        // %2B15550123 comes back in the answer as +15550123.
        finishPage(page, "Phone=" + phone);
        await(answers);
        // The bind page must be closed by the time the answer has arrived.
        assertFalse(page.isShowing());
        return answers;
    }

    @Test
    public void theBindPhoneActivityRewardsTheBoundPhoneOnce() throws Exception {
        login();
        String extra = activityExtra();
        // "[24 +15550123]" shows exactly one answer: code 24, then the decoded phone.
        assertEquals("[24 +15550123]", bindPhone(extra, "%2B15550123").toString());
        // the same activity again: bound, with no second reward
        assertEquals("[0 +15550124]", bindPhone(extra, "%2B15550124").toString());
        // A fresh activity answers 24 again, as the first one did.
        assertEquals("[24 +15550125]", bindPhone(activityExtra(), "%2B15550125").toString());
    }

    @Test
    public void theThirdPlatformVerifyRewardsItsActivityOnce() {
        login();
        String extra = activityExtra();
        // The same intent, and so the same activity, is sent twice below.
        Intent verify = new Intent("OPEN_THIRD_PLATFORM_INFO").putExtra("thirdPlatformType", 2).putExtra("activityExtra", extra);
        List<String> rewarded = action(verify);
        click(current(ThirdBindInfoDialog.class), Res.id.nd_tv_confirm_btn_confirm);
        // The first verify for this activity answers code 8 with empty data, and its toast
        // mentions the reward.
        assertEquals("8 ", await(rewarded));
        assertEquals("Account verified. Your reward is on its way.", ShadowToast.getTextOfLatestToast());

        List<String> again = action(verify);
        click(current(ThirdBindInfoDialog.class), Res.id.nd_tv_confirm_btn_confirm);
        // The repeat answers code 5, and its toast drops the reward sentence.
        assertEquals("5 ", await(again));
        assertEquals("Account verified.", ShadowToast.getTextOfLatestToast());
    }

    /** A bound email, then its change (behind the password protection page): each for an activity. */
    @Test
    public void theNewEmailBindRewardsItsActivities() throws Exception {
        login();
        // With this set, OPEN_BIND_EMAIL_ACT opens BindEmailNewDialog.
        SdkManager.getInstance().getAppInfo().setUseNewEmailBind(true);
        Intent bind = new Intent("OPEN_BIND_EMAIL_ACT").putExtra("payDataExt", "role-1");
        // putExtra replaces activityExtra on the reused intent, so the change below is a second,
        // distinct activity.
        List<String> bound = action(bind.putExtra("activityExtra", activityExtra()));
        BindEmailNewDialog dialog = current(BindEmailNewDialog.class);
        String email = "p" + System.nanoTime() + "@example.com";
        type(dialog, Res.id.nd_et_bind_mail, email);
        mailCode(dialog, email);
        type(dialog, Res.id.nd_et_pwd, "secret12");
        type(dialog, Res.id.nd_et_pwd_again, "secret12");
        click(dialog, Res.id.nd_btn_bind_mail);
        // The answer text is also the assertion message; it must be code 23 followed by JSON data.
        assertTrue(await(bound), bound.get(0).startsWith("23 {"));

        List<String> changed = action(bind.putExtra("activityExtra", activityExtra()));
        // With an email already bound, the action first opens the password protection page;
        // finishing it leads on to BindEmailNewDialog for the change.
        finishPage(current(BindEmailWebTokenDialog.class), "");
        BindEmailNewDialog change = current(BindEmailNewDialog.class);
        // The change starts by verifying the old address with its mail code.
        mailCode(change, email);
        click(change, Res.id.nd_btn_bind_mail);
        // The email field is enabled only once the old address is verified, so the new address is
        // typed after that.
        until(() -> change.findViewById(Res.id.nd_et_bind_mail).isEnabled());
        String second = "q" + System.nanoTime() + "@example.com";
        type(change, Res.id.nd_et_bind_mail, second);
        mailCode(change, second);
        click(change, Res.id.nd_btn_bind_mail);
        assertTrue(await(changed), changed.get(0).startsWith("23 {"));
    }

    @Test
    public void activityActionsWithoutAnActivityAreRefused() {
        login();
        for (String action : new String[]{"OPEN_BIND_PHONE_ACT", "OPEN_BIND_EMAIL_ACT", "BIND_THIRD_PLATFORM_ACT"}) {
            Intent intent = new Intent(action).putExtra("url", "https://example.com/act").putExtra("payDataExt", "role-1")
                    .putExtra("roleId", "r-77").putExtra("serverId", "2").putExtra("platformCode", "1");
            // Each action has every extra except activityExtra and must answer -3 with this
            // message. The action name is the failure message, so a failure shows which action
            // broke.
            assertEquals(action, "-3 activityExtra required", await(action(intent)));
        }
    }

    /** The user center's cancellation, for a game data that names no page; the next start asks for the login. */
    @Test
    public void theUserCenterCancellationCancelsTheAccount() throws Exception {
        // Runs twice: without a url the page falls back to the server's cancel page, and with one
        // it loads that url.
        for (String url : new String[]{null, "https://example.com/close"}) {
            login();
            Intent cancel = new Intent("OPEN_USER_CENTER_ACCOUNT_CANCELLATION").putExtra("gameParam", "{\"ServerId\":\"2\",\"RoleId\":\"r-77\"}");
            // The answer, 0 with null data, comes as soon as the page opens, before anything is
            // done on it.
            assertEquals("0 null", await(action(url == null ? cancel : cancel.putExtra("url", url))));
            WebTokenDialog page = current(WebTokenDialog.class);
            String loaded = shadowOf(web(page)).getLastLoadedUrl();
            assertEquals(url == null ? StandInServer.url("/overseas/page/cancel") : url, loaded);
            // The cookie must be set for the exact url that was loaded, in both runs.
            assertTrue(CookieManager.getInstance().getCookie(loaded).startsWith("NdToken="));
            finishPage(page, "");

            // Restarts the app in place, with resetStatics and a new harness, as setUp does.
            start();
            activity.GameAction(Cocos2dxHandler.HANDLER_SDK_LOGIN);
            current(LoginDialog.class);
            // The login screen is cleared so the next run of the loop starts with no dialog open.
            DialogManager.clear();
        }
    }
}
