/*
 * Runs the app through AppHarness and checks the attribution path end to end: the AppsFlyer
 * library gets the dev key and is started, the onComponentInit message answers SUCCESS, a customer
 * user id set through MyAppsFlyer reaches the library, and an event sent either by trackEvent or
 * by a trackEvent message that carries only eventType is recorded with no values.
 */
package com.nd.union.component.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.co.talrera.AppHarness;
import com.co.talrera.CQ2ClientActivity;
import com.co.talrera.MyAppsFlyer;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.model.UnionStateCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * Attribution as the app drives it: AppsflyerComponent behind UnionGameSDK, the AppsFlyer
 * stand-in behind the component.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsflyerComponentTest {

    @Before
    public void setUp() {
        // Static state is reset before each test so that nothing left by an earlier test carries
        // over into this one.
        AppHarness.resetStatics();
    }

    @Test
    public void attributionStartsWithTheAppAndGetsTheGamesIdAndEvents() {
        CQ2ClientActivity activity = new AppHarness().start().get();
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        assertEquals("standin-dev-key", appsFlyer.getDevKey());
        assertTrue(appsFlyer.isStarted());
        // A one-element array lets the anonymous callback write the code; -99 shows the callback
        // never ran, and since the check below reads it right after sendMessage, the callback must
        // run before sendMessage returns.
        int[] ready = {-99};
        UnionGameSDK.sendMessage(activity, "onComponentInit", null, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                ready[0] = code;
            }
        });
        assertEquals(UnionStateCode.SUCCESS, ready[0]);

        MyAppsFlyer.MyAFEventSetCustomerUserId("cuid-7");
        assertEquals("cuid-7", appsFlyer.getCustomerUserId());
        UnionGameSDK.trackEvent(activity, "tutorial_done", null);
        assertTrue(AppHarness.lastEvent("tutorial_done").isEmpty());
        // the game's own message, with no parameters
        Bundle event = new Bundle();
        event.putString("eventType", "level_up");
        UnionGameSDK.sendMessage(activity, "trackEvent", event);
        assertTrue(AppHarness.lastEvent("level_up").isEmpty());
    }
}
