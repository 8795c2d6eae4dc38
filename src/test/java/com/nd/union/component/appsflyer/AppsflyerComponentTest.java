package com.nd.union.component.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.co.talrera.AppHarness;
import com.co.talrera.CQ2ClientActivity;
import com.co.talrera.MyAppsFlyer;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Attribution as the app drives it: AppsflyerComponent behind UnionGameSDK, the AppsFlyer
 * stand-in behind the component.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsflyerComponentTest {

    @Before
    public void setUp() {
        AppHarness.resetStatics();
    }

    private static Map<String, Object> lastEvent(String name) {
        List<AppsFlyerLib.Event> events = AppsFlyerLib.getInstance().getEvents();
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).name.equals(name)) {
                return events.get(i).values;
            }
        }
        throw new AssertionError("no event " + name);
    }

    @Test
    public void attributionStartsWithTheAppAndGetsTheGamesIdAndEvents() {
        CQ2ClientActivity activity = new AppHarness().start().get();
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        assertEquals("standin-dev-key", appsFlyer.getDevKey());
        assertTrue(appsFlyer.isStarted());
        int[] ready = {-99};
        UnionGameSDK.sendMessage(activity, "onComponentInit", null, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                ready[0] = code;
            }
        });
        assertEquals(0, ready[0]);

        MyAppsFlyer.MyAFEventSetCustomerUserId("cuid-7");
        assertEquals("cuid-7", appsFlyer.getCustomerUserId());
        MyAppsFlyer.TrackEvent("level_up");
        assertEquals(0, lastEvent("level_up").get("af_param_1"));
        UnionGameSDK.trackEvent(activity, "tutorial_done", null);
        assertTrue(lastEvent("tutorial_done").isEmpty());

        activity.doSendUserInfo("r-1", "s-7", "Hero", "12", "Server Seven", "login", "3");
        Map<String, Object> role = lastEvent("enter_game");
        assertEquals("r-1", role.get("roleId"));
        assertEquals("Hero", role.get("roleName"));
        assertEquals("12", role.get("roleLevel"));
        assertEquals("s-7", role.get("serverId"));
        assertEquals("Server Seven", role.get("serverName"));
    }

    @Test
    public void conversionDataReachesTheGameThroughTheUnionListenerAs1010() {
        AppHarness run = new AppHarness();
        run.start();
        Map<String, Object> conversion = new HashMap<>();
        conversion.put("deep_link_value", "promo-9");
        conversion.put("media_source", "stand-in");
        AppsFlyerLib.getInstance().deliverConversionData(conversion);
        run.awaitCall("nativeSetDeepLinkValue(promo-9)");
    }
}
