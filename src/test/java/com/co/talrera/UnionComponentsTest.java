package com.co.talrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import standin.AnalyticsHandler;
import standin.StandInServer;

/**
 * The union components (deep link, analytics, log upload) as the app sends them messages, against
 * the stand-in services.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionComponentsTest {
    private AppHarness run;
    private CQ2ClientActivity activity;

    @Before
    public void setUp() {
        StandInServer.ensureStarted();
        AppHarness.resetStatics();
        run = new AppHarness();
        activity = run.start().get();
    }

    @Test
    public void aSharedLinkIsTheServicesAndOpeningItHandsTheEngineTheGamesLink() {
        ShadowActivity shadow = shadowOf(activity);
        activity.SharePartner("Join my table: %s", "https://game.example/join?InviteCode=K7", 5);
        AppHarness.await(() -> shadow.peekNextStartedActivityForResult() != null, "the share");
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        String prefix = "Join my table: " + StandInServer.url("/deeplink/");
        assertTrue(text, text.startsWith(prefix) && text.length() == prefix.length() + 17);

        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(text.substring("Join my table: ".length()))));
        ChannelAdapter.GetDeepLink();
        run.awaitCall("nativeSetDeepLinks(https://game.example/join?InviteCode=K7)");
    }

    @Test
    public void aGameEventReachesTheAnalyticsService() {
        activity.Analytics_customizeEvent("Battle", "EVT_Win", "won a battle", "{\"stars\":3}", true);
        AppHarness.await(() -> event("EVT_Win") != null, "the event at the analytics service");
        Map<String, String> event = event("EVT_Win");
        assertEquals("event", event.get("Act"));
        assertEquals("Battle", event.get("category"));
        assertEquals("{\"stars\":3}", event.get("extra"));
        assertEquals("true", event.get("immediately"));
    }

    private static Map<String, String> event(String eventCode) {
        return AnalyticsHandler.EVENTS.stream().filter(e -> eventCode.equals(e.get("eventCode"))).findFirst().orElse(null);
    }

    @Test
    public void messagesThatNoComponentHandlesTakeTheSendersFailureBranch() {
        ShadowLog.clear();
        ChannelAdapter.doChannelOpenSocialGroup("group-1");
        ChannelAdapter.doChannelOpenVKSocialGroup("https://vk.example/group");
        ChannelAdapter.OpenBindPhone("Hero", "Server", "as", "gs", "https://bind.example", 1, 2, 3);
        AppHarness.await(() -> true, "the answers");
        List<String> logs = ShadowLog.getLogs().stream().map(log -> log.msg).collect(Collectors.toList());
        assertEquals(2, logs.stream().filter("doChannelOpenSocialGroup failed"::equals).count());
        assertTrue(logs.contains("OpenBindPhone Error"));
    }
}
