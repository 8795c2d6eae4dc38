package com.co.talrera;

import static com.nd.overseas.SdkTestSupport.click;
import static com.nd.overseas.SdkTestSupport.current;
import static com.nd.overseas.SdkTestSupport.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.mvp.view.WebTokenDialog;
import com.nd.overseas.r.Res;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;

import org.json.JSONObject;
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
 * The union components (deep link, analytics, log upload) as the app sends them messages, through
 * NdSdkImpl, against the stand-in services.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionComponentsTest {
    private AppHarness engine;
    private ActivityController<CQ2ClientActivity> controller;
    private CQ2ClientActivity activity;

    @Before
    public void setUp() {
        StandInServer.ensureStarted();
        start(null);
    }

    private void start(Intent intent) {
        AppHarness.resetStatics();
        engine = new AppHarness();
        controller = engine.start(intent);
        activity = controller.get();
        engine.awaitCall("nativeChannelCommonSdkOnInit(1)");
    }

    private void guestLogin() {
        activity.GameAction(Cocos2dxHandler.HANDLER_SDK_LOGIN);
        click(current(LoginDialog.class), Res.id.nd_ll_guest);
    }

    /** The text that the game shares (SharePartner with the service's short link for the game's link). */
    private String share(String text, String link) {
        ShadowActivity shadow = shadowOf(activity);
        activity.SharePartner(text, link, 5);
        AppHarness.await(() -> shadow.peekNextStartedActivityForResult() != null, "the share");
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The first report of the kind (Act) that the analytics service took whose field holds part. */
    private static Map<String, String> report(String act, String field, String part) {
        return AnalyticsHandler.EVENTS.stream().filter(e -> act.equals(e.get("Act")) && e.getOrDefault(field, "").contains(part))
                .findFirst().orElse(null);
    }

    @Test
    public void aSharedLinkIsTheServicesAndOpensTheGameWithItsLinkAndInvitation() {
        String text = share("Join my table: %s", "https://game.example/join?InviteCode=K7");
        String prefix = "Join my table: " + StandInServer.url("/deeplink/");
        assertTrue(text, text.startsWith(prefix) && text.length() == prefix.length() + 17);

        // the player who follows the link: the link opens the game, whose engine gets the game's link
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(text.substring("Join my table: ".length())));
        assertEquals(CQ2ClientActivity.class.getName(),
                activity.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        start(open);
        engine.awaitCall("nativeSetDeepLinks(https://game.example/join?InviteCode=K7)");
        // and its analytics start with the link's code as the invitation
        String invitation = "\"invitationCode\":\"" + text.substring(prefix.length()) + "\"";
        AppHarness.await(() -> report("init", "extra", invitation) != null, "the invitation at the analytics service");
        assertEquals("sta900101", report("init", "extra", invitation).get("ndAnaAppId"));
    }

    @Test
    public void linksThatArriveWhileTheGameRunsReachTheEngine() {
        Intent shortLink = new Intent(Intent.ACTION_VIEW, Uri.parse(share("%s", "https://game.example/room?InviteFriendRoom=3")));
        // the running game takes the link, rather than a second game starting
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, activity.getPackageManager().resolveActivity(shortLink, 0).activityInfo.launchMode);
        controller.newIntent(shortLink);
        engine.awaitCall("nativeSetDeepLinks(https://game.example/room?InviteFriendRoom=3)");
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/join?InviteCode=K9")));
        engine.awaitCall("nativeSetDeepLinks(https://game.example/join?InviteCode=K9)");
    }

    @Test
    public void aGameEventReachesTheAnalyticsServiceUnderTheGamesAnalyticsApp() {
        activity.Analytics_customizeEvent("Battle", "EVT_Win", "won a battle", "{\"stars\":3}", true);
        AppHarness.await(() -> report("event", "eventCode", "EVT_Win") != null, "the event at the analytics service");
        Map<String, String> event = report("event", "eventCode", "EVT_Win");
        assertEquals("Battle", event.get("category"));
        assertEquals("{\"stars\":3}", event.get("extra"));
        assertEquals("sta900101", event.get("ndAnaAppId"));
    }

    @Test
    public void anEmulatorIsFlaggedToTheEngineAtLogin() {
        ShadowBuild.setHardware("ranchu");
        guestLogin();
        engine.awaitCall("nativeSetIsEmu(true)");
    }

    @Test
    public void theCustomerServicePageOpensWithTheUploadedLogsLink() throws Exception {
        guestLogin();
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
        assertTrue(answers.get(0), answers.get(0).startsWith("21 " + StandInServer.url("/upload/logs/")));
        String logUrl = answers.get(0).substring(3);
        try (InputStream in = new URL(logUrl).openStream()) {
            assertEquals("frame 12: texture missing", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        String page = shadowOf(web(current(WebTokenDialog.class))).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://example.com/help?sdkparam="));
        JSONObject sdkParam = new JSONObject(URLDecoder.decode(page.substring(page.indexOf('=') + 1), "UTF-8"));
        assertEquals(logUrl, sdkParam.getString("LogUrl"));
    }

    @Test
    public void messagesThatNoComponentHandlesTakeTheSendersFailureBranch() {
        ShadowLog.clear();
        ChannelAdapter.doChannelOpenSocialGroup("group-1");
        ChannelAdapter.doChannelOpenVKSocialGroup("https://vk.example/group");
        ChannelAdapter.OpenBindPhone("Hero", "Server", "as", "gs", "https://bind.example", 1, 2, 3);
        List<String> logs = ShadowLog.getLogs().stream().map(log -> log.msg).collect(Collectors.toList());
        assertEquals(2, logs.stream().filter("doChannelOpenSocialGroup failed"::equals).count());
        assertTrue(logs.contains("OpenBindPhone Error"));
    }
}
