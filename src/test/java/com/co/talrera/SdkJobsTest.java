/*
 * Drives the SDK's jobs end to end. Each test launches the activity and waits for init and the
 * session, then calls game actions, ChannelAdapter statics or the SDK's dialogs through
 * SdkTestSupport's click, type and finishPage. It then checks the engine calls, orders, events and
 * logs left behind. step() replaces the engine harness before each stage, so each awaitCall
 * matches only calls made since then. tearDown closes the SDK's dialogs and undoes the server
 * entries that single tests change.
 */
package com.co.talrera;

import static com.nd.overseas.SdkTestSupport.click;
import static com.nd.overseas.SdkTestSupport.current;
import static com.nd.overseas.SdkTestSupport.finishPage;
import static com.nd.overseas.SdkTestSupport.type;
import static com.nd.overseas.SdkTestSupport.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;
import android.widget.AdapterView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerLib;
import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.view.AccountCancellationWebTokenDialog;
import com.nd.overseas.mvp.view.AccountLoginDialog;
import com.nd.overseas.mvp.view.AlertDialog;
import com.nd.overseas.mvp.view.BindEmailDialog;
import com.nd.overseas.mvp.view.BindThirdPlatformListDialog;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.mvp.view.RegisterDialog;
import com.nd.overseas.mvp.view.ThirdPlatformWebTokenDialog;
import com.nd.overseas.mvp.view.WebTokenDialog;
import com.nd.overseas.r.Res;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import standin.OverseasHandler;
import standin.PayOrderBook;
import standin.StandInServer;
import standin.UnionHandler;
import standin.signin.SignInService;

/**
 * The SDK's jobs as the engine asks for them (CQ2ClientActivity.mInstance, Cocos2dxHandler codes,
 * ChannelAdapter), from the app's start through the union layer, NdSdkImpl and the overseas
 * layer to the stand-in server, and what the engine receives.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {

    /**
     * This field is set by launch; a test that relaunches replaces it.
     */
    private CQ2ClientActivity activity;
    /** What the engine has received since the last step began. */
    private AppHarness engine;

    @Before
    public void setUp() {
        StandInServer.ensureStarted();
        AppHarness.resetStatics();
        SignInService.newDevice();
    }

    @After
    public void tearDown() {
        DialogManager.hideLoadingDialog();
        DialogManager.clear();
        // Puts app id 900101 back into UnionHandler.APPS, which the init test removes to make init
        // fail, and drops the live chat entry that the customer service test adds.
        UnionHandler.APPS.add("900101");
        UnionHandler.CONFIG.remove("customerLiveChat");
        // the players this test linked stay with its accounts
        SignInService.newDevice();
    }

    /** Starts the app and waits for the SDK's init answer and session. */
    private void start() {
        launch();
        engine.awaitInit();
    }

    private void launch() {
        // step() comes first, so the new harness's mark sits before every call of the launch,
        // including the init answer.
        step();
        activity = engine.start().get();
    }

    private void step() {
        engine = new AppHarness();
    }

    /** The engine asks for the login (code 15): the login screen opens. */
    private LoginDialog loginScreen() {
        // A fresh harness for each login request, so a test that logs in twice matches the new
        // login's call and not the last one.
        step();
        activity.GameAction(Cocos2dxHandler.HANDLER_SDK_LOGIN);
        return current(LoginDialog.class);
    }

    /** The engine asks for the logout (code 16). */
    private void logout() {
        newSessionAfter(() -> activity.GameAction(Cocos2dxHandler.HANDLER_SDK_LOGOUT));
    }

    /**
     * Runs a step that logs out (a logout, a cancelled login); the test goes on once the overseas
     * layer has its next session, which the next login's requests carry.
     */
    private static void newSessionAfter(Runnable step) {
        // This is the session id before the step. The wait needs a non-null id different from it,
        // so the test keeps waiting while the old id or none is in place.
        String session = SdkManager.getInstance().getSessionId();
        step.run();
        AppHarness.await(() -> SdkManager.getInstance().getSessionId() != null
                && !SdkManager.getInstance().getSessionId().equals(session), "the session after the logout");
    }

    private String guestLogin() {
        click(loginScreen(), Res.id.nd_ll_guest);
        // The result is the engine's login call; other tests split it on ", ", taking field 1 as
        // the user id and field 3 as the union token.
        return engine.awaitCall("nativeChannelCommonSdkOnLogin(");
    }

    /** Facebook sign-in, the first of the login screen's third platforms. */
    private void facebookLogin() {
        AdapterView<?> platforms = loginScreen().findViewById(Res.id.nd_gv_third_login_list);
        // The third platforms' adapter is not there at once, so the click waits until it is set.
        AppHarness.await(() -> platforms.getAdapter() != null, "the third platforms");
        platforms.performItemClick(null, 0, 0);
    }

    @Test
    public void initAnswersTheEngineAndAConfigTheServerRefusesAnswersNo() {
        start();
        // With 900101 removed and the statics cleared, a second launch must get an init answer of
        // 0. A login request after that must open no SDK dialog once the GL thread has run its
        // queued work.
        UnionHandler.APPS.remove("900101");
        AppHarness.resetStatics();
        launch();
        engine.awaitCall("nativeChannelCommonSdkOnInit(0)");
        activity.GameAction(Cocos2dxHandler.HANDLER_SDK_LOGIN);
        AppHarness.drainGlThread();
        assertTrue(DialogManager.isEmpty());
    }

    @Test
    public void guestLoginFromTheLoginScreenGivesTheEngineTheUserAndItsFollowUps() {
        start();
        // The SIM country set before login must come back as nativeSetSimCountry(tw) among the
        // follow-up calls.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("tw");
        String login = guestLogin();
        // The back reference \1 makes the Guest name end in the same digits as the user id; 1001
        // and the three zeros are fixed in the pattern.
        assertTrue(login, login.matches("nativeChannelCommonSdkOnLogin\\(1, (\\d+), 1001, UT\\d+,  , 0, 0, 0, Guest\\1\\)"));
        engine.awaitCall("nativeSetUserName(Guest");
        engine.awaitCall("nativeSendLoginInfoToServer(1090,");
        // The listed calls are checked in one snapshot, taken after the user name and login info
        // calls have arrived.
        List<String> calls = engine.calls();
        for (String call : new String[]{"nativeChannelCommonSdkBinds()", "nativeSetPhoneNumber()", "nativeSetBindEmail()",
                "nativeSetCommonBack(13)", "nativeSetSimCountry(tw)"}) {
            assertTrue(call, calls.contains(call));
        }
    }

    @Test
    public void accountLoginAfterRegistrationAndLogout() {
        start();
        click(loginScreen(), Res.id.nd_other_account_login);
        click(current(AccountLoginDialog.class), Res.id.nd_tv_fast_register_link);
        RegisterDialog register = current(RegisterDialog.class);
        String name = "acc" + System.nanoTime();
        type(register, Res.id.nd_et_username, name);
        type(register, Res.id.nd_et_bind_mail, name + "@example.com");
        type(register, Res.id.nd_et_pwd, "secret1");
        click(register, Res.id.nd_btn_login);
        String login = engine.awaitCall("nativeChannelCommonSdkOnLogin(");
        // The login call must end in the registered name where a guest login has its Guest name.
        assertTrue(login, login.matches("nativeChannelCommonSdkOnLogin\\(1, \\d+, 1001, UT\\d+,  , 0, 0, 0, " + name + "\\)"));
        engine.awaitCall("nativeSetBindEmail(" + name + "@example.com)");

        // logout (code 16): the next login (code 15) is on the login screen again
        logout();
        click(loginScreen(), Res.id.nd_other_account_login);
        AccountLoginDialog account = current(AccountLoginDialog.class);
        type(account, Res.id.nd_et_login_account, name);
        type(account, Res.id.nd_et_login_password, "secret1");
        click(account, Res.id.nd_btn_login);
        assertTrue(engine.awaitCall("nativeChannelCommonSdkOnLogin(").endsWith(", " + name + ")"));
    }

    /** Back on the login screen: with no account stored it cancels, else the stored accounts' list. */
    @Test
    public void backOnTheLoginScreenCancelsOrOpensTheFastLoginList() {
        start();
        newSessionAfter(() -> loginScreen().onBackPressed());
        // A cancelled login gives result 0 with blank fields, followed by nativeSwitchAccount.
        assertEquals("nativeChannelCommonSdkOnLogin(0,  ,  ,  ,  , 0, 0, 0,  )", engine.awaitCall("nativeChannelCommonSdkOnLogin("));
        engine.awaitCall("nativeSwitchAccount()");

        // two accounts on the device: the guest, then a Facebook player
        String guest = guestLogin().split(", ")[1];
        logout();
        facebookLogin();
        engine.awaitCall("nativeChannelCommonSdkOnLogin(1, ");
        logout();
        // With two accounts stored, back opens the list instead of cancelling. Clicking position 1
        // must log the guest in again, matched by its user id.
        loginScreen().onBackPressed();
        AdapterView<?> accounts = current(FastLoginListDialog.class).findViewById(Res.id.lv_nd_fast_login_list);
        assertEquals(2, accounts.getAdapter().getCount());
        accounts.performItemClick(null, 1, 1);
        assertTrue(engine.awaitCall("nativeChannelCommonSdkOnLogin(").startsWith("nativeChannelCommonSdkOnLogin(1, " + guest + ", "));
    }

    @Test
    public void switchAccountExitAndTheAccountsLogOff() throws Exception {
        start();
        guestLogin();
        step();
        activity.GameAction(Cocos2dxHandler.HANDLER_SDK_SWITCH);
        click(current(LoginDialog.class), Res.id.nd_ll_guest);
        String switched = engine.awaitCall("nativeChannelCommonSdkOnSwitchAccount(");
        assertTrue(switched, switched.matches("nativeChannelCommonSdkOnSwitchAccount\\(1, \\d+, 1001, UT\\d+, .*"));
        // the new account is the union layer's login: its union token is the one the engine got
        String token = switched.split(", ")[3];
        // GetUnionToken answers through nativeSetUnionToken, which is awaited with the token taken
        // from the switch call.
        ChannelAdapter.GetUnionToken();
        engine.awaitCall("nativeSetUnionToken(" + token + ")");

        ChannelAdapter.ChannelExit(activity);
        // ChannelExit's quit prompt is a platform AlertDialog, so it is read through
        // ShadowAlertDialog.
        assertEquals("Quit the game?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        String url = "https://example.com/logoff";
        ChannelAdapter.LogOff(url, "1084", "742", "en");
        AccountCancellationWebTokenDialog page = current(AccountCancellationWebTokenDialog.class);
        // The log-off page must load the given URL with a query appended; after finishPage with an
        // empty string, no SDK dialog may remain.
        assertTrue(shadowOf(web(page)).getLastLoadedUrl().startsWith(url + "?"));
        finishPage(page, "");
        assertTrue(DialogManager.isEmpty());
        // the server has let the account go: its bound list is refused
        step();
        // This is the toast count before the request. A refusal shows up as a new toast, and after
        // the GL thread has run, the engine must hold no binds call.
        int toasts = ShadowToast.shownToastCount();
        ChannelAdapter.doThirdGetBinds();
        AppHarness.await(() -> ShadowToast.shownToastCount() > toasts, "the refusal");
        AppHarness.drainGlThread();
        assertFalse(engine.calls().contains("nativeChannelCommonSdkBinds()"));
    }

    /** The Play orders that the stand-in issued for the product. */
    private static List<PayOrderBook.Order> playOrders(String productId) {
        List<PayOrderBook.Order> orders = new ArrayList<>();
        PayOrderBook.Order order;
        // Order ids run from PO100001 upward; the scan stops at the first id that find does not
        // know, keeping the orders for the product.
        for (int n = 100001; (order = PayOrderBook.find("PO" + n)) != null; n++) {
            if (order.productId.equals(productId)) {
                orders.add(order);
            }
        }
        return orders;
    }

    private void pay(String productId) {
        ChannelAdapter.InitProductInfo(productId, "60 gems", "role-1", "extra-1", 99, 1, 7);
        activity.GameAction(Cocos2dxHandler.HANDLER_SDK_PAY);
    }

    @Test
    public void payAPaidPurchaseGivesOnPayAndThePurchaseEventAndAnUnpaidOneNothing() {
        start();
        guestLogin();
        step();
        String paid = "gem_paid" + System.nanoTime();
        // Only the first payment is marked PURCHASED. The second, unpaid payment must leave its
        // Play order without a Google order id and add no second nativeChannelCommonSdkOnPay call.
        BillingClient.setNextPurchaseState(Purchase.PurchaseState.PURCHASED);
        pay(paid);
        engine.awaitCall("nativeChannelCommonSdkOnPay(1)");
        AppHarness.await(() -> AppsFlyerLib.getInstance().getEvents().stream()
                .anyMatch(e -> e.name.equals("af_purchase") && paid.equals(e.values.get("af_content_id"))), "the purchase event");

        String unpaid = "gem_unpaid" + System.nanoTime();
        pay(unpaid);
        AppHarness.await(() -> !playOrders(unpaid).isEmpty(), "the order");
        // A fixed 500 ms wait, run through await so the main looper keeps idling, gives the
        // store's answer time to arrive before the count is checked.
        long end = System.currentTimeMillis() + 500;
        AppHarness.await(() -> System.currentTimeMillis() > end, "the store's answer");
        assertEquals(1, engine.calls().stream().filter(c -> c.startsWith("nativeChannelCommonSdkOnPay")).count());
        assertNull(playOrders(unpaid).get(0).getGoogleOrderId());
    }

    /** The union orders that the stand-in made for the product list. */
    private static List<Map<String, String>> unionOrders(String productList) {
        return UnionHandler.ORDERS.values().stream().filter(o -> productList.equals(o.get("productList"))).collect(Collectors.toList());
    }

    /** Whether a log line of the tag holds the text. */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void productListChargeMakesOneOrderForTheListThatTheStoreSellsAsItsFirstProduct() {
        // the pay SDK logs the store's answers while its debug folder is there
        new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "nd-os/debug").mkdirs();
        start();
        guestLogin();
        // The logs are cleared after login, so the checks see only this charge's lines.
        ShadowLog.clear();
        String list = "[{\"ProductId\":\"rub_gems_500\",\"Count\":1},{\"ProductId\":\"rub_gems_100\",\"Count\":3}]";
        // A two-product list charged at 150 must make one union order for the whole list and one
        // Play order for its first product only. That Play order stays unpaid because the store
        // answered USER_CANCELED.
        ChannelAdapter.ChannelRechargeRussian("s2", list, "s1", true, 12, 3456, 150, 0, 0);
        AppHarness.await(() -> logged("HW_NdPaySDK", "onPurchasesUpdated->code=" + BillingClient.BillingResponseCode.USER_CANCELED),
                "the store's answer");
        assertTrue(logged("HW_NdPaySDK", "launchBillingFlow->sku=rub_gems_500,"));
        // unpaid: the callback's cancel branch logs nothing
        assertFalse(logged("C3Client", "fileName = mulity"));
        assertEquals(1, unionOrders(list).size());
        assertEquals("150", unionOrders(list).get(0).get("amount"));
        assertEquals(1, playOrders("rub_gems_500").size());
        assertTrue(playOrders("rub_gems_100").isEmpty());
        assertNull(playOrders("rub_gems_500").get(0).getGoogleOrderId());

        String one = "[{\"ProductId\":\"rub_gems_1000\",\"Count\":1}]";
        BillingClient.setNextPurchaseState(Purchase.PurchaseState.PURCHASED);
        // Marked PURCHASED, a single-product charge logs its success, and its Play order gets a
        // Google order id once checked.
        ChannelAdapter.ChannelRechargeRussian("s2", one, "s1", true, 12, 3456, 990, 0, 0);
        AppHarness.await(() -> logged("C3Client", "fileName = mulityre  content = success"), "the charge's success");
        assertEquals(1, unionOrders(one).size());
        assertEquals(1, playOrders("rub_gems_1000").size());
        AppHarness.await(() -> playOrders("rub_gems_1000").get(0).getGoogleOrderId() != null, "the purchase checked against the order");

        // an empty list: refused before the order, and by the union server as naming no product
        ShadowLog.clear();
        // An empty string and an empty array must each log one failure line; a count of two shows
        // both were refused, and no union order may name "[]".
        ChannelAdapter.ChannelRechargeRussian("s2", "", "s1", true, 12, 3456, 150, 0, 0);
        ChannelAdapter.ChannelRechargeRussian("s2", "[]", "s1", true, 12, 3456, 150, 0, 0);
        AppHarness.await(() -> ShadowLog.getLogsForTag("C3Client").stream()
                .filter(log -> log.msg.contains("fileName = mulityfaile")).count() == 2, "both refusals");
        assertTrue(unionOrders("[]").isEmpty());
    }

    @Test
    public void facebookLoginThenBindVerifyBoundListLoginTypePhotoAndEmail() throws Exception {
        start();
        facebookLogin();
        // The binds call after the Facebook login lists one entry; after the Google link it must
        // list two.
        engine.awaitCall("nativeChannelCommonSdkBinds(1,)");
        ChannelAdapter.doGetLoginTpy();
        engine.awaitCall("nativeChannelCommonSdkLoginTpy(1)");
        ChannelAdapter.GetFaceBookUrl(5);
        // The photo URL must be StandInServer's /overseas/photo path, ending in the 5 passed in.
        engine.awaitCall("nativeGetFaceBookUrlCallBack(5, " + StandInServer.url("/overseas/photo/5") + ")");

        // Google linked on the account server's page
        ChannelAdapter.doThirdVerify(true, "role-1", 3, 7, true, 2, 0, 0, "");
        // doThirdVerify first asks for confirmation; confirming opens the linking page, and
        // finishing that page updates the engine's binds.
        click(current(AlertDialog.class), Res.id.nd_tv_confirm_btn_confirm);
        finishPage(current(ThirdPlatformWebTokenDialog.class), "");
        engine.awaitCall("nativeChannelCommonSdkBinds(1,2,)");

        ChannelAdapter.OpenBindEmail();
        BindEmailDialog bind = current(BindEmailDialog.class);
        String email = "p" + System.nanoTime() + "@example.com";
        type(bind, Res.id.nd_et_bind_mail, email);
        click(bind, Res.id.nd_btn_send_mail_verify_code);
        // The code mailed to the address is read from OverseasHandler.MAILBOX and typed into the
        // dialog.
        AppHarness.await(() -> OverseasHandler.MAILBOX.containsKey(email), "the mail");
        type(bind, Res.id.nd_et_mail_verify_code, OverseasHandler.MAILBOX.get(email));
        click(bind, Res.id.nd_btn_bind_mail);
        engine.awaitCall("nativeSetBindEmail(" + email + ")");
        // A new harness before GetBindEmail, so this nativeSetBindEmail wait cannot match the call
        // that the binding made.
        step();
        ChannelAdapter.GetBindEmail();
        engine.awaitCall("nativeSetBindEmail(" + email + ")");
    }

    /**
     * The month's bind activity: a link from the game's list with an item and amount earns the
     * reward order at the union server (code 7), and the engine gets the binds.
     */
    @Test
    public void aThirdBindWithAnItemEarnsTheRewardAndRefreshesTheBinds() throws Exception {
        start();
        facebookLogin();
        engine.awaitCall("nativeChannelCommonSdkBinds(1,)");
        ShadowLog.clear();
        // ShadowLog is cleared so that the award log line can only come from this bind.
        ChannelAdapter.doThirdBind("role-1", 3, 7, true, 501, 1, "pay-ext");
        AdapterView<?> list = current(BindThirdPlatformListDialog.class).findViewById(Res.id.nd_uc_gv_third_platform);
        AppHarness.await(() -> list.getAdapter() != null, "the platforms not linked");
        // The list shows only platforms not yet linked, and after the Facebook login Google must
        // be its first item.
        assertEquals("Google", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        finishPage(current(ThirdPlatformWebTokenDialog.class), "");
        engine.awaitCall("nativeChannelCommonSdkBinds(1,2,)");
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> "doThirdBind BIND Success award success".equals(log.msg)));
    }

    @Test
    public void customerServiceTokensAndTheSdksLanguage() {
        start();
        // The union token is field 3 of the guest login call.
        String token = guestLogin().split(", ")[3];
        String url = "https://example.com/help";
        activity.OpenCustomService(url, "{\"ServerId\":7}");
        assertEquals(url, shadowOf(web(current(WebTokenDialog.class))).getLastLoadedUrl());
        // Opening the customer service page must set an NdToken cookie for that URL.
        assertTrue(CookieManager.getInstance().getCookie(url).startsWith("NdToken="));
        DialogManager.clear();

        ChannelAdapter.GetUnionToken();
        engine.awaitCall("nativeSetUnionToken(" + token + ")");
        ChannelAdapter.GetOneTimeToken("Hero", "Server Seven", "account-sign", "game-sign", 11, 12, 7);
        engine.awaitCall("nativeSetOneTimeToken(OT");

        activity.SetNdSdkLang("ZH_TW");
        String[] language = new String[1];
        // The language is read back through the union SDK's GET_LANGUAGE extra action. The
        // assertion runs right after the call, so the callback has to run before extraAction
        // returns.
        UnionGameSDK.extraAction(activity, new Intent("GET_LANGUAGE"), new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                language[0] = data;
            }
        });
        assertEquals("ZH_TW", language[0]);

        // a live chat for the customer service: the game's own, its customer center (GM)
        UnionHandler.CONFIG.put("customerLiveChat", "chat-licence");
        // With customerLiveChat set, the app restarts from cleared statics, and OpenCustomService
        // must then send nativeOpenGM to the engine.
        AppHarness.resetStatics();
        start();
        activity.OpenCustomService(url, "{}");
        engine.awaitCall("nativeOpenGM()");
    }

    @Test
    public void eventsReachTheUnionLayerAndTheDeepLinkTheEngine() {
        start();
        activity.Analytics_customizeEvent("Shop", "shop_open", "Shop opened", "{}", true);
        // Even with "{}" as its parameters, the custom event must carry af_param_1 as 0 in the
        // AppsFlyer event.
        assertEquals(0, AppHarness.lastEvent("shop_open").get("af_param_1"));
        activity.doSendUserInfo("r-1", "s-7", "Hero", "12", "Server Seven", "login", "3");
        Map<String, Object> role = AppHarness.lastEvent("enter_game");
        assertEquals("r-1", role.get("roleId"));
        assertEquals("Hero", role.get("roleName"));
        assertEquals("12", role.get("roleLevel"));
        assertEquals("s-7", role.get("serverId"));
        assertEquals("Server Seven", role.get("serverName"));

        Map<String, Object> conversion = new HashMap<>();
        conversion.put("deep_link_value", "promo-9");
        // The deep_link_value in the delivered conversion data must reach the engine through
        // nativeSetDeepLinkValue.
        AppsFlyerLib.getInstance().deliverConversionData(conversion);
        engine.awaitCall("nativeSetDeepLinkValue(promo-9)");
    }
}
