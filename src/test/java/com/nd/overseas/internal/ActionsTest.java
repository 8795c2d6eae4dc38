/*
 * Checks the overseas SDK's extra actions end to end, sending intents as the union layer does and
 * driving the screens and server pages they open. Each test inits the SDK through
 * SdkTestSupport.startSdk, builds a bare Activity, and sends intents through action, which returns
 * an Answer holding the listener's code and data once called. Screens are driven by waiting for
 * the current dialog of an expected type, typing into and clicking its views, and completing web
 * pages with finishPage; await and until idle the main looper while answers arrive. Mailed codes
 * are read from OverseasHandler.MAILBOX, and stop clears dialogs and the analytics listener so
 * neither reaches the next test.
 */
package com.nd.overseas.internal;

import static com.nd.overseas.SdkTestSupport.await;
import static com.nd.overseas.SdkTestSupport.click;
import static com.nd.overseas.SdkTestSupport.current;
import static com.nd.overseas.SdkTestSupport.finishPage;
import static com.nd.overseas.SdkTestSupport.loginAsNewGuest;
import static com.nd.overseas.SdkTestSupport.mailCode;
import static com.nd.overseas.SdkTestSupport.type;
import static com.nd.overseas.SdkTestSupport.until;
import static com.nd.overseas.SdkTestSupport.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nd.overseas.SdkTestSupport;
import com.nd.overseas.SdkTestSupport.Answer;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.view.AccountCancellationWebTokenDialog;
import com.nd.overseas.mvp.view.AlertDialog;
import com.nd.overseas.mvp.view.BindEmailDialog;
import com.nd.overseas.mvp.view.BindEmailNewDialog;
import com.nd.overseas.mvp.view.BindEmailWebTokenDialog;
import com.nd.overseas.mvp.view.BindPhoneWebTokenDialog;
import com.nd.overseas.mvp.view.BindThirdPlatformListDialog;
import com.nd.overseas.mvp.view.ThirdBindInfoDialog;
import com.nd.overseas.mvp.view.ThirdPlatformWebTokenDialog;
import com.nd.overseas.mvp.view.UserCenterDialog;
import com.nd.overseas.mvp.view.WebAgreementDialog;
import com.nd.overseas.mvp.view.WebTokenDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdProductDetail;
import com.nd.overseas.sdk.NdUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import standin.OverseasHandler;
import standin.StandInServer;
import standin.signin.SignInService;

/**
 * The overseas layer's actions, sent as the union layer sends them (NdOverseasSdk.extraAction with
 * an intent's action and extras), and the screens and server pages they open. The server's pages are played as a browser
 * would: the test posts the page's form with the cookie or token the dialog gave the page, and
 * hands the answer to the page's script object.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

    /**
     * One SDK instance serves every test, which is why stop must reset the listener set on it.
     */
    private final SdkManager sdk = SdkManager.getInstance();
    /**
     * The app info given to init; tests change its flags before opening screens, and the actions
     * in these tests behave according to the changed values.
     */
    private NdAppInfo settings;
    private Activity activity;

    @Before
    public void start() {
        settings = SdkTestSupport.startSdk();
        // A plain activity is enough as the host for the SDK's dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        DialogManager.hideLoadingDialog();
        DialogManager.clear();
        // A listener left set would receive events raised by later tests.
        sdk.setOnAnalyticsEventListener(null);
    }

    /**
     * Returns without waiting, so a test can drive the opened screen before awaiting the answer.
     */
    private <T> Answer<T> action(Intent intent) {
        Answer<T> answer = new Answer<T>();
        NdOverseasSdk.extraAction(activity, intent, answer);
        return answer;
    }

    /**
     * Pages under /overseas/page/ are posted to directly by finishPage; other addresses go to its
     * generic form page.
     */
    private static String page(String kind) {
        return StandInServer.url("/overseas/page/" + kind);
    }

    private static String newEmail() {
        // nanoTime keeps each address unused, since the server refuses an email already bound to
        // another account.
        return "p" + System.nanoTime() + "@example.com";
    }

    @Test
    public void emailWithAPasswordThenItsChange() throws Exception {
        // With the new flow the bind opens BindEmailNewDialog, which can also set a password.
        settings.setUseNewEmailBind(true);
        loginAsNewGuest();
        Answer<String> bound = action(new Intent("OPEN_BIND_EMAIL"));
        BindEmailNewDialog dialog = current(BindEmailNewDialog.class);
        String email = newEmail();
        type(dialog, Res.id.nd_et_bind_mail, email);
        // Sends the code and types the one the server mailed to this address.
        mailCode(dialog, email);
        // a guest has no password yet: the bind sets one
        assertEquals(View.VISIBLE, dialog.findViewById(Res.id.nd_layout_password).getVisibility());
        type(dialog, Res.id.nd_et_pwd, "secret12");
        type(dialog, Res.id.nd_et_pwd_again, "secret12");
        click(dialog, Res.id.nd_btn_bind_mail);
        assertEquals(0, await(bound).code);
        assertEquals(email, bound.data);
        // The bound email is read back from the account after the bind.
        assertEquals(email, await(action(new Intent("GET_BIND_EMAIL_INFO"))).data);

        // the change: password protection page, the bound email verified, then the new one bound
        Answer<String> changed = action(new Intent("OPEN_BIND_EMAIL"));
        // An empty form completes the password protection page, which then leads to the change
        // dialog.
        finishPage(current(BindEmailWebTokenDialog.class), "");
        BindEmailNewDialog change = current(BindEmailNewDialog.class);
        // The current email is locked while it is being verified.
        assertFalse(change.findViewById(Res.id.nd_et_bind_mail).isEnabled());
        mailCode(change, email);
        click(change, Res.id.nd_btn_bind_mail);
        // The field re-enables once the old email is verified, ready for the new one.
        until(() -> change.findViewById(Res.id.nd_et_bind_mail).isEnabled());
        String second = newEmail();
        type(change, Res.id.nd_et_bind_mail, second);
        mailCode(change, second);
        click(change, Res.id.nd_btn_bind_mail);
        assertEquals(0, await(changed).code);
        // The action answers with the new address, not the old one.
        assertEquals(second, changed.data);
    }

    @Test
    public void emailWithTheCodeAloneAndItsErrors() {
        // The old flow binds with the emailed code alone, through BindEmailDialog.
        settings.setUseNewEmailBind(false);
        loginAsNewGuest();
        Answer<String> bound = action(new Intent("OPEN_BIND_EMAIL"));
        BindEmailDialog dialog = current(BindEmailDialog.class);
        type(dialog, Res.id.nd_et_bind_mail, "not-an-email");
        click(dialog, Res.id.nd_btn_send_mail_verify_code);
        assertEquals("That is not an email address.", ShadowToast.getTextOfLatestToast());
        // Activated marks the field as in error beside the toast.
        assertTrue(dialog.findViewById(Res.id.nd_et_bind_mail).isActivated());

        String email = newEmail();
        type(dialog, Res.id.nd_et_bind_mail, email);
        mailCode(dialog, email);
        String code = OverseasHandler.MAILBOX.get(email);
        // Picks a code certain to differ from the mailed one: 111111 unless the mail was 111111,
        // then 222222.
        type(dialog, Res.id.nd_et_mail_verify_code, code.equals("111111") ? "222222" : "111111");
        click(dialog, Res.id.nd_btn_bind_mail);
        // until, because the wrong-code answer arrives asynchronously; String.valueOf copes with
        // no toast yet.
        until(() -> "The code is wrong".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A rejected code leaves the action open, so the player can retry in the same dialog.
        assertFalse(bound.done);
        type(dialog, Res.id.nd_et_mail_verify_code, code);
        click(dialog, Res.id.nd_btn_bind_mail);
        assertEquals(0, await(bound).code);
        assertEquals(email, bound.data);
        // The local user info is updated with the email, not only the server.
        assertEquals(email, sdk.getUserInfo().getEmail());
        assertEquals(email, await(action(new Intent("GET_BIND_EMAIL_INFO"))).data);

        // another account cannot bind the same email
        loginAsNewGuest();
        Answer<String> refused = action(new Intent("OPEN_BIND_EMAIL"));
        BindEmailDialog other = current(BindEmailDialog.class);
        type(other, Res.id.nd_et_bind_mail, email);
        mailCode(other, email);
        click(other, Res.id.nd_btn_bind_mail);
        // Every step before the bind succeeds for the second account; only the bind itself is
        // refused.
        until(() -> "That email is bound to another account".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(refused.done);
        // A refusal keeps the dialog open and the action unanswered.
        assertTrue(other.isShowing());
    }

    @Test
    public void thePhonePageBindsANumberThatThePhoneInfoThenGives() throws Exception {
        loginAsNewGuest();
        // The clientGuid and gameParam extras travel with the page address to the phone dialog.
        Answer<String> bound = action(new Intent("OPEN_BIND_PHONE").putExtra("url", page("bind-phone"))
                .putExtra("clientGuid", "guid-1").putExtra("gameParam", "{}"));
        BindPhoneWebTokenDialog dialog = current(BindPhoneWebTokenDialog.class);
        // The dialog appends its own page query to the given address.
        assertTrue(shadowOf(web(dialog)).getLastLoadedUrl().startsWith(page("bind-phone") + "?page=bind-phone"));
        // Opening the page does not answer; only the page's result does.
        assertFalse(bound.done);
        finishPage(dialog, "Phone=5550100");
        assertEquals(0, await(bound).code);
        assertEquals("5550100", bound.data);
        // A successful bind closes the dialog.
        assertTrue(DialogManager.isEmpty());

        assertEquals("5550100", await(action(new Intent("GET_BIND_PHONE_INFO"))).data);
        Answer<String> info = action(new Intent("GET_BIND_PHONE_INFO_ACT").putExtra("isShowLoading", false));
        // The _ACT variant answers with JSON holding userMobile, where the plain one answers with
        // the bare number.
        assertEquals("5550100", new JSONObject(await(info).data).getString("userMobile"));
    }

    @Test
    public void aThirdPlatformIsLinkedListedVerifiedAndUnlinked() throws Exception {
        loginAsNewGuest();
        Answer<List<String>> codes = action(new Intent("GET_USER_CENTER_SUPPORT_THIRD_PLATFORM_LIST"));
        // The supported list is the server's platform codes, in order.
        assertEquals("[1, 2, 4]", await(codes).data.toString());
        Intent bind = new Intent("BIND_THIRD_PLATFORM").putExtra("platformCode", "1")
                .putExtra("url", page("bind")).putExtra("gameParam", "{}");
        Answer<String> linked = action(bind);
        finishPage(current(ThirdPlatformWebTokenDialog.class), "");
        // A link answers 105 with the platform code as data.
        assertEquals(105, await(linked).code);
        assertEquals("1", linked.data);

        // The bound list comes back as a JSON array string; its first entry is the platform just
        // linked, whose thirdId is kept for the checks below.
        JSONObject link = new JSONArray((String) await(action(new Intent("GET_HAS_BIND_THIRD_PLATFORM_LIST"))).data).getJSONObject(0);
        assertEquals(1, link.getInt("thirdType"));
        String openId = link.getString("thirdId");

        Answer<String> verified = action(new Intent("OPEN_THIRD_PLATFORM_INFO").putExtra("thirdPlatformType", 1)
                .putExtra("message", "Verify to play on"));
        click(current(ThirdBindInfoDialog.class), Res.id.nd_tv_confirm_btn_confirm);
        // Confirming answers 103 with the linked player's thirdId.
        assertEquals(103, await(verified).code);
        assertEquals(openId, new JSONObject(verified.data).getString("thirdId"));

        // the profile photos: the server's for photo ids, and the linked Facebook player's picture
        Answer<JSONArray> photos = action(new Intent("GET_THIRD_FACEBOOK_PHOTO").putExtra("thirdPhotoInfo", "p1,p2"));
        // Each comma-separated photo id becomes an entry whose URL is the server's
        // /overseas/photo/ path for it; p2 is the second.
        assertEquals(StandInServer.url("/overseas/photo/p2"), await(photos).data.getJSONObject(1).getString("ThirdPhotoUrl"));
        Answer<String> picture = action(new Intent("UPDATE_THIRD_FACEBOOK_PHOTO"));
        // The picture URL is built from the linked player's thirdId.
        assertTrue(await(picture).data.contains("/" + openId + "/picture"));

        Answer<String> unlinked = action(new Intent("UNBIND_THIRD_PLATFORM").putExtra("platformCode", "1")
                .putExtra("url", page("unbind")).putExtra("gameParam", "{}"));
        // Unlinking asks for confirmation before the page opens.
        click(current(AlertDialog.class), Res.id.nd_tv_confirm_btn_confirm);
        finishPage(current(ThirdPlatformWebTokenDialog.class), "");
        // An unlink answers 104, after which the bound list is empty.
        assertEquals(104, await(unlinked).code);
        assertEquals("[]", await(action(new Intent("GET_HAS_BIND_THIRD_PLATFORM_LIST"))).data);

        // linked again, the player cannot be linked to another account
        action(bind);
        // Completes the relink, so the platform player is linked to the first account again.
        finishPage(current(ThirdPlatformWebTokenDialog.class), "");
        loginAsNewGuest();
        Answer<String> refused = action(bind);
        finishPage(current(ThirdPlatformWebTokenDialog.class), "");
        // The same platform player bound to a second account fails with -1.
        assertEquals(-1, await(refused).code);
    }

    @Test
    public void aSignInThePlayerBacksOutOfAnswersTheListsLink() throws Exception {
        loginAsNewGuest();
        Answer<String> link = action(new Intent("OPEN_BIND_THIRD_PLATFORM_DIALOG").putExtra("url", page("bind"))
                .putExtra("gameParam", "{}"));
        AdapterView<?> platforms = current(BindThirdPlatformListDialog.class).findViewById(Res.id.nd_uc_gv_third_platform);
        // The platform list loads asynchronously, so the click waits for at least one item.
        until(() -> platforms.getAdapter() != null && platforms.getAdapter().getCount() > 0);
        // Makes the next sign-in end as if the player backed out.
        SignInService.cancelNext();
        platforms.performItemClick(null, 0, 0);
        // A backed-out sign-in answers -12, the same code that cancelling a confirm dialog gives
        // below.
        assertEquals(-12, await(link).code);
    }

    @Test
    public void theServicePageAndTheCancellationPages() throws Exception {
        loginAsNewGuest();
        Answer<String> service = action(new Intent("OPEN_CUSTOMER_SERVICE_CENTER_V2").putExtra("gameParam", "{}")
                .putExtra("clientGuid", "guid-1").putExtra("sdkParam", "a=1"));
        // This action answers 0 as soon as the page opens, unlike the cancellation page below.
        assertEquals(0, await(service).code);
        String url = shadowOf(web(current(WebTokenDialog.class))).getLastLoadedUrl();
        assertEquals(page("customer-service") + "?a=1", url);
        // The account's token reaches the page as an NdToken cookie for its address.
        assertTrue(CookieManager.getInstance().getCookie(url).startsWith("NdToken="));
        // Cleared so the next current() finds the new dialog and not this one.
        DialogManager.clear();
        // the game's own service page (the union layer's OPEN_WEB_TOKEN_DIALOG), with the account's cookie
        Answer<String> own = new Answer<String>();
        NdOverseasSdk.openWebTokenDialog(activity, "https://example.com/help", "{}", own);
        assertEquals(0, await(own).code);
        assertEquals("https://example.com/help", shadowOf(web(current(WebTokenDialog.class))).getLastLoadedUrl());
        // The game's own address gets the same account cookie.
        assertTrue(CookieManager.getInstance().getCookie("https://example.com/help").startsWith("NdToken="));
        DialogManager.clear();

        // UrlType Logout in gameParam selects the server's cancel page.
        Answer<String> logoff = action(new Intent("OPEN_ACCOUNT_CENTER_PAGE").putExtra("gameParam", "{\"UrlType\":\"Logout\"}"));
        assertEquals(0, await(logoff).code);
        assertEquals(page("cancel"), shadowOf(web(current(WebTokenDialog.class))).getLastLoadedUrl());
        DialogManager.clear();

        assertEquals(113, await(action(new Intent("OPEN_USER_CENTER_ACCOUNT_CANCELLATION").putExtra("livechat", "1"))).code);

        Answer<String> cancelled = action(new Intent("OPEN_ACCOUNT_CANCELLATION").putExtra("url", page("cancel"))
                .putExtra("language", "en").putExtra("cooperation", "1").putExtra("gameType", "1"));
        AccountCancellationWebTokenDialog dialog = current(AccountCancellationWebTokenDialog.class);
        // the page answers, not the opening
        assertFalse(cancelled.done);
        // The page's result, not its opening, answers the action.
        finishPage(dialog, "");
        assertEquals(0, await(cancelled).code);
        Answer<NdUserInfo> user = new Answer<NdUserInfo>();
        sdk.fetchUserInfo(activity, user);
        // A cancelled account leaves the SDK logged out.
        assertEquals(OverseasHandler.NOT_LOGGED_IN, await(user).code);
        // the server no longer knows the account: the bound list's failure keeps its code
        assertEquals(OverseasHandler.NO_SUCH_ACCOUNT, await(action(new Intent("GET_HAS_BIND_THIRD_PLATFORM_LIST"))).code);
    }

    @Test
    public void theUserCenterBindsAnEmailAndLinksAPlatform() throws Exception {
        // The old flow makes bind-now open BindEmailDialog rather than the new dialog.
        settings.setUseNewEmailBind(false);
        NdUserInfo guest = loginAsNewGuest();
        List<Integer> codes = new ArrayList<Integer>();
        // Every callback the user center sends is collected in order, to be checked at the end.
        NdOverseasSdk.openUserCenter(activity, Map.of("url", page("bind"), "gameParam", "{}"), new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int code, NdUserInfo data) {
                codes.add(code);
            }
        });
        UserCenterDialog center = current(UserCenterDialog.class);
        assertEquals(guest.getUserName(), ((TextView) center.findViewById(Res.id.nd_uc_tv_username)).getText().toString());
        AdapterView<?> platforms = center.findViewById(Res.id.nd_uc_gv_third_platform);
        // Three platforms from the server must be listed before any is clicked.
        until(() -> platforms.getAdapter() != null && platforms.getAdapter().getCount() == 3);

        click(center, Res.id.nd_uc_tv_email_bind_now);
        BindEmailDialog bind = current(BindEmailDialog.class);
        String email = newEmail();
        type(bind, Res.id.nd_et_bind_mail, email);
        mailCode(bind, email);
        click(bind, Res.id.nd_btn_bind_mail);
        // The email bind is reported to the user center's listener as 102.
        until(() -> codes.contains(102));

        // LINE, the third of the server's platforms
        current(UserCenterDialog.class);
        // Back in the user center, the list is awaited again before the item click.
        until(() -> platforms.getAdapter() != null && platforms.getAdapter().getCount() == 3);
        // Position 2 is the third platform, LINE.
        platforms.performItemClick(null, 2, 2);
        finishPage(current(ThirdPlatformWebTokenDialog.class), "");
        until(() -> codes.contains(100));
        // A linked platform's item reads "Line: " followed by its account once the list refreshes.
        until(() -> IntStream.range(0, platforms.getAdapter().getCount())
                .anyMatch(i -> platforms.getAdapter().getItem(i).toString().startsWith("Line: ")));
        // Confirm closes the center, which reports -12.
        click(current(UserCenterDialog.class), Res.id.nd_uc_btn_confirm);
        // The order proves each step reported once: email 102, link 100, close -12.
        assertEquals("[102, 100, -12]", codes.toString());
    }

    @Test
    public void settingsListenersAndTheUsersInfo() throws Exception {
        NdUserInfo guest = loginAsNewGuest();
        Answer<String> events = action(new Intent("SET_ANALY_EVENT_LISTENER"));
        assertEquals(0, await(action(new Intent("SET_LANGUAGE").putExtra("lan", "ZH_CN").putExtra("isRemember", true))).code);
        // Changing the language raises a customEvent at the analytics listener set above.
        assertEquals("customEvent", new JSONObject(await(events).data).getString("eventType"));
        assertEquals("ZH_CN", await(action(new Intent("GET_LANGUAGE"))).data);
        // An unknown language code answers -5 and changes nothing.
        assertEquals(-5, await(action(new Intent("SET_LANGUAGE").putExtra("lan", "XX"))).code);
        action(new Intent("SET_LANGUAGE").putExtra("lan", "EN").putExtra("isRemember", true));

        Answer<String> more = action(new Intent("ACTION_MORE_USER_INFO"));
        // The extra user info includes the guest's uin.
        assertTrue(await(more).data.contains(guest.getUin()));

        settings.setGameEndUserAgreeUrl("https://example.com/eula");
        // The agreement URL is read from settings when the action runs, so the change just made
        // shows.
        assertEquals("https://example.com/eula", await(action(new Intent("GET_GAME_END_USER_AGREEMENT_URL"))).data);
        assertEquals(0, await(action(new Intent("OPEN_GAME_END_USER_AGREEMENT_WEB"))).code);
        assertEquals("https://example.com/eula", shadowOf(web(current(WebAgreementDialog.class))).getLastLoadedUrl());

        // Actions the SDK does not handle answer ACTION_NOT_SUPPORTED instead of hanging.
        assertEquals(SdkManager.ACTION_NOT_SUPPORTED, await(action(new Intent("SET_OPEN_USER_CENTER_LISTENER"))).code);

        // the pay notifications, as the pay SDK's checked purchases reach PayManager's listener
        Answer<String> pays = action(new Intent("SET_PAY_SUCCESS_LISTENER"));
        // No await: the listener answers within onSuccess, so the code and data are set by the
        // next line.
        PayManager.payNotifyListener.onSuccess("{\"orderId\":\"PO1\"}");
        assertEquals(0, pays.code);
        assertEquals("{\"orderId\":\"PO1\"}", pays.data);
        PayManager.payNotifyListener.onFail("refused");
        // The same answer is overwritten by a failure, which reports -60006.
        assertEquals(-60006, pays.code);
    }

    @Test
    public void theGamesDialogsAndTheStoresProducts() {
        Intent confirm = new Intent("SHOW_CONFIRM_DIALOG").putExtra("title", "Leave?").putExtra("content", "Really")
                .putExtra("confirmText", "Yes").putExtra("cancelText", "No");
        Answer<String> yes = action(confirm);
        click(current(AlertDialog.class), Res.id.nd_tv_confirm_btn_confirm);
        // Confirm answers 0; cancel on the same dialog answers -12.
        assertEquals(0, await(yes).code);
        Answer<String> no = action(confirm);
        click(current(AlertDialog.class), Res.id.nd_tv_confirm_btn_cancel);
        assertEquals(-12, await(no).code);
        Answer<String> alert = action(new Intent("SHOW_ALERT_DIALOG").putExtra("content", "Saved").putExtra("confirmText", "OK"));
        // Without cancelText the cancel button is hidden.
        assertEquals(View.GONE, current(AlertDialog.class).findViewById(Res.id.nd_tv_confirm_btn_cancel).getVisibility());
        click(current(AlertDialog.class), Res.id.nd_tv_confirm_btn_confirm);
        assertEquals(0, await(alert).code);

        action(new Intent("SHOW_ALERT_DIALOG").putExtra("content", "Open"));
        current(AlertDialog.class);
        // Closes every SDK dialog, including the alert left open just above.
        assertEquals(0, await(action(new Intent("CLOSE_SDK_ALL_DIALOG"))).code);
        assertTrue(DialogManager.isEmpty());

        Answer<List<NdProductDetail>> products = action(new Intent("GET_PRODUCT_DETAILS").putExtra("productId", "gem_pack"));
        NdProductDetail product = await(products).data.get(0);
        // The store returns one detail per requested product id, here gem_pack first.
        assertNotNull(product);
        assertEquals("gem_pack", product.getProductId());
    }
}
