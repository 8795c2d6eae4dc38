/*
 * Drives the game's activity through AppHarness and checks what the union components do with the
 * game's requests: sharing and deep links, analytics events, emulator flagging, log upload behind
 * the customer-service page, the bind-phone browser page, social group links and the store review.
 * Each test begins from start, which resets statics, launches CQ2ClientActivity with an optional
 * intent and waits for init, so every helper needs setUp to have run first. Results are read in
 * three places: engine calls recorded by the harness, reports collected in
 * AnalyticsHandler.EVENTS, and Robolectric shadows of started activities, web views and logs.
 */
package com.co.talrera;

import static com.nd.overseas.SdkTestSupport.click;
import static com.nd.overseas.SdkTestSupport.current;
import static com.nd.overseas.SdkTestSupport.finishPage;
import static com.nd.overseas.SdkTestSupport.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;

import com.google.android.play.core.review.ReviewManager;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.mvp.view.WebTokenDialog;
import com.nd.overseas.r.Res;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.component.browser.BrowserComponent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import standin.AnalyticsHandler;
import standin.StandInServer;

/**
 * The union components (deep link, analytics, log upload, in-app browser, social groups, store
 * review) as the app sends them messages, through NdSdkImpl, against the stand-in services.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionComponentsTest {
    /**
     * Records native engine calls; several tests replace it with a fresh AppHarness mid-test, so
     * that calls() and awaitCall only see what happens after that point.
     */
    private AppHarness engine;
    /**
     * Kept so a test can deliver a new intent to the running activity, as a singleTask launch
     * would.
     */
    private ActivityController<CQ2ClientActivity> controller;
    private CQ2ClientActivity activity;

    @Before
    public void setUp() {
        // The server must be up before start, since init talks to it.
        StandInServer.ensureStarted();
        start(null);
    }

    @After
    public void tearDown() {
        DialogManager.hideLoadingDialog();
        // Without clearing, a dialog left open by one test would be the current dialog that the
        // next test's current() finds.
        DialogManager.clear();
    }

    /**
     * Used with null by setUp, and with a link intent to simulate a cold launch from that link;
     * resetStatics comes first so no static state from the previous launch survives into the new
     * harness.
     */
    private void start(Intent intent) {
        AppHarness.resetStatics();
        engine = new AppHarness();
        controller = engine.start(intent);
        activity = controller.get();
        // Until init finishes, login and share requests would race the SDK setup.
        engine.awaitInit();
    }

    /**
     * Only opens the login dialog and taps the guest button; callers wait on the engine calls they
     * need, since the login completes asynchronously.
     */
    private void guestLogin() {
        activity.GameAction(Cocos2dxHandler.HANDLER_SDK_LOGIN);
        click(current(LoginDialog.class), Res.id.nd_ll_guest);
    }

    /** The text that the game shares (SharePartner with the service's short link for the game's link). */
    private String share(String text, String link) {
        ShadowActivity shadow = shadowOf(activity);
        activity.SharePartner(text, link, 5);
        // The short link is fetched from the server first, so the chooser starts some time after
        // SharePartner returns.
        AppHarness.await(() -> shadow.peekNextStartedActivityForResult() != null, "the share");
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        // The chooser wraps the real send intent in EXTRA_INTENT; its EXTRA_TEXT is the text with
        // %s replaced by the short link.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The first report of the kind (Act) that the analytics service took whose field holds part. */
    private static Map<String, String> report(String act, String field, String part) {
        // getOrDefault with "" lets events lacking the field be skipped instead of throwing; null
        // means no match yet, which the await loops treat as "keep waiting".
        return AnalyticsHandler.EVENTS.stream().filter(e -> act.equals(e.get("Act")) && e.getOrDefault(field, "").contains(part))
                .findFirst().orElse(null);
    }

    @Test
    public void aSharedLinkIsTheServicesAndOpensTheGameWithItsLinkAndInvitation() {
        String text = share("Join my table: %s", "https://game.example/join?InviteCode=K7");
        String prefix = "Join my table: " + StandInServer.url("/deeplink/");
        // The short link is the server's /deeplink/ address plus a 17-character code, e.g. prefix
        // followed by 17 characters and nothing else.
        assertTrue(text, text.startsWith(prefix) && text.length() == prefix.length() + 17);

        // the player who follows the link: the link opens the game, whose engine gets the game's link
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(text.substring("Join my table: ".length())));
        // The manifest must route the short link to the game's activity, or a tapped link would
        // not open the game.
        assertEquals(CQ2ClientActivity.class.getName(),
                activity.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        start(open);
        // The engine receives the original long link with its InviteCode, not the short link it
        // was opened with.
        engine.awaitCall("nativeSetDeepLinks(https://game.example/join?InviteCode=K7)");
        // and its analytics start with the link's code as the invitation
        String invitation = "\"invitationCode\":\"" + text.substring(prefix.length()) + "\"";
        // The invitation is the 17-character code after the prefix, quoted as a JSON field inside
        // the init report's extra.
        AppHarness.await(() -> report("init", "extra", invitation) != null, "the invitation at the analytics service");
        assertEquals("sta900101", report("init", "extra", invitation).get("ndAnaAppId"));
    }

    @Test
    public void linksThatArriveWhileTheGameRunsReachTheEngine() {
        // With "%s" as the text, the shared text is the bare short link.
        Intent shortLink = new Intent(Intent.ACTION_VIEW, Uri.parse(share("%s", "https://game.example/room?InviteFriendRoom=3")));
        // the running game takes the link, rather than a second game starting
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, activity.getPackageManager().resolveActivity(shortLink, 0).activityInfo.launchMode);
        // Delivered as a new intent to the running activity, which singleTask makes possible.
        controller.newIntent(shortLink);
        engine.awaitCall("nativeSetDeepLinks(https://game.example/room?InviteFriendRoom=3)");
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/join?InviteCode=K9")));
        // A plain long link passes through to the engine unchanged, while the short one above was
        // resolved to its long link.
        engine.awaitCall("nativeSetDeepLinks(https://game.example/join?InviteCode=K9)");
    }

    @Test
    public void aGameEventReachesTheAnalyticsServiceUnderTheGamesAnalyticsApp() {
        activity.Analytics_customizeEvent("Battle", "EVT_Win", "won a battle", "{\"stars\":3}", true);
        AppHarness.await(() -> report("event", "eventCode", "EVT_Win") != null, "the event at the analytics service");
        Map<String, String> event = report("event", "eventCode", "EVT_Win");
        assertEquals("Battle", event.get("category"));
        // The fourth argument arrives verbatim as the report's extra and the first as its
        // category.
        assertEquals("{\"stars\":3}", event.get("extra"));
        assertEquals("sta900101", event.get("ndAnaAppId"));
    }

    @Test
    public void anEmulatorIsFlaggedToTheEngineAtLogin() {
        // Changing only the reported hardware is enough for the login's check to flag an emulator.
        ShadowBuild.setHardware("ranchu");
        guestLogin();
        engine.awaitCall("nativeSetIsEmu(true)");
    }

    @Test
    public void theCustomerServicePageOpensWithTheUploadedLogsLink() throws Exception {
        guestLogin();
        // Log upload needs a logged-in account, so the test waits for the engine to hear of the
        // login.
        engine.awaitCall("nativeChannelCommonSdkOnLogin(1");
        File log = new File(activity.getFilesDir(), "client.log");
        Files.write(log.toPath(), "frame 12: texture missing".getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent("OPEN_WEB_TOKEN_DIALOG");
        intent.putExtra("url", "https://example.com/help");
        intent.putExtra("gameParam", "{}");
        intent.putExtra("logPath", log.getPath());
        List<String> answers = new ArrayList<>();
        UnionGameSDK.extraAction(activity, intent, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                answers.add(code + " " + data);
            }
        });
        AppHarness.await(() -> !answers.isEmpty(), "the log's link");
        // The answer is the code 21, a space, then the uploaded log's URL under /upload/logs/.
        assertTrue(answers.get(0), answers.get(0).startsWith("21 " + StandInServer.url("/upload/logs/")));
        // Strips the three characters "21 " to leave the URL.
        String logUrl = answers.get(0).substring(3);
        try (InputStream in = new URL(logUrl).openStream()) {
            // Reading the URL back proves the file's bytes were uploaded, not just a link made.
            assertEquals("frame 12: texture missing", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        String page = shadowOf(web(current(WebTokenDialog.class))).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://example.com/help?sdkparam="));
        // The help URL has no query of its own, so the first '=' is sdkparam's, and the rest
        // decodes to its JSON.
        JSONObject sdkParam = new JSONObject(URLDecoder.decode(page.substring(page.indexOf('=') + 1), "UTF-8"));
        assertEquals(logUrl, sdkParam.getString("LogUrl"));
    }

    /** The numbers that the engine was given as the bound phone since the harness began. */
    private static List<String> phones(AppHarness harness) {
        return harness.calls().stream().filter(call -> call.startsWith("nativeSetPhoneNumber(")).collect(Collectors.toList());
    }

    /**
     * Once the login's follow-ups are in (its bound phone: cleared, then the answer), the engine
     * opens the page (OpenBindPhone) for the player's role: the in-app browser.
     */
    private BrowserComponent.Browser openBindPhone() {
        guestLogin();
        // Waiting for both phone calls keeps them from landing in a harness that a caller creates
        // afterwards.
        AppHarness.await(() -> phones(engine).size() == 2, "the login's bound phone");
        // Goes through the engine-facing adapter, not the SDK directly; the page address points at
        // the server's bind-phone page.
        ChannelAdapter.OpenBindPhone("Hero", "Server", "as", "gs", StandInServer.url("/overseas/page/bind-phone-game"), 1, 2, 3);
        return current(BrowserComponent.Browser.class);
    }

    @Test
    public void aPhoneBoundOnTheBindPhonePageReachesTheEngineAndGetBindPhone() throws Exception {
        BrowserComponent.Browser page = openBindPhone();
        // The page is loaded with a one-time token in its query, starting with OT.
        assertTrue(shadowOf(web(page)).getLastLoadedUrl().startsWith(StandInServer.url("/overseas/page/bind-phone-game?oneTimeToken=OT")));
        engine = new AppHarness();
        // The form is URL-encoded, so %2B arrives as '+', giving +15550100.
        finishPage(page, "Phone=%2B15550100");
        engine.awaitCall("nativeSetCommonBack(9)");
        List<String> calls = engine.calls();
        // The phone number reaches the engine immediately before the common callback 9.
        assertEquals(calls.indexOf("nativeSetPhoneNumber(+15550100)") + 1, calls.indexOf("nativeSetCommonBack(9)"));

        engine = new AppHarness();
        ChannelAdapter.GetBindPhone();
        engine.awaitCall("nativeSetPhoneNumber(+15550100)");
    }

    @Test
    public void thePlayerClosingTheBindPhonePageBindsNothing() throws Exception {
        BrowserComponent.Browser page = openBindPhone();
        // Index 1 is the login's answer, after the clearing call at index 0.
        String before = phones(engine).get(1);
        engine = new AppHarness();
        // Cleared so the close message below can only come from this page.
        ShadowLog.clear();
        // no number: the page posts its failure and stays
        finishPage(page, "Phone=");
        // A failed bind leaves the page open for another try.
        assertTrue(page.isShowing());
        page.onBackPressed();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("OpenBindPhone ND_BROWSER_CLOSE")));
        ChannelAdapter.GetBindPhone();
        // GetBindPhone again yields two calls, the clearing one then the number.
        AppHarness.await(() -> phones(engine).size() == 2, "the bound phone");
        assertEquals(before, phones(engine).get(1));
        // Closing the page never sends the common callback 9 that a successful bind sends.
        assertFalse(engine.calls().contains("nativeSetCommonBack(9)"));
    }

    @Test
    public void bothSocialGroupsOpenTheirPageAndAnEmptyOneFails() {
        guestLogin();
        engine.awaitCall("nativeChannelCommonSdkOnLogin(1");
        ShadowActivity shadow = shadowOf(activity);
        ChannelAdapter.doChannelOpenSocialGroup("1234");
        // Without the Facebook app installed, the group opens as a web address.
        assertEquals("https://www.facebook.com/groups/1234", shadow.getNextStartedActivity().getDataString());
        // with the Facebook app, in the app
        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.Group");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(facebook);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("fb");
        // The filter for the fb scheme is what lets the package manager resolve the app's intent.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(facebook, filter);
        ChannelAdapter.doChannelOpenSocialGroup("1234");
        Intent app = shadow.getNextStartedActivity();
        assertEquals("com.facebook.katana", app.getPackage());
        assertEquals("fb://group/1234", app.getDataString());
        ChannelAdapter.doChannelOpenVKSocialGroup("https://vk.example/club1");
        // The VK address is opened as given.
        assertEquals("https://vk.example/club1", shadow.getNextStartedActivity().getDataString());

        ShadowLog.clear();
        ChannelAdapter.doChannelOpenSocialGroup("");
        ChannelAdapter.doChannelOpenVKSocialGroup("");
        assertNull(shadow.getNextStartedActivity());
        // Both methods log the same failure message, so two empty ids give a count of 2 and start
        // nothing.
        assertEquals(2, ShadowLog.getLogs().stream().filter(log -> log.msg.equals("doChannelOpenSocialGroup failed")).count());
    }

    @Test
    public void theStoreReviewAnswersTheEngineOnceTheFlowCompletes() {
        guestLogin();
        engine.awaitCall("nativeChannelCommonSdkOnLogin(1");
        // the store refuses the request: the engine hears nothing
        ReviewManager.failNextRequest("the Play Store is not on the device");
        // A fresh harness so the check below only sees calls from the review requests.
        engine = new AppHarness();
        ChannelAdapter.googleAppReviewView();
        // Idling lets the refused request finish before asserting that nothing reached the engine.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(engine.calls().contains("nativeSetCommonBack(11)"));
        ChannelAdapter.googleAppReviewView();
        // failNextRequest covers one request only, so this second one completes and answers 11.
        engine.awaitCall("nativeSetCommonBack(11)");
    }
}
