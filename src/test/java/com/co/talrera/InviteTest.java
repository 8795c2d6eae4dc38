package com.co.talrera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    private static final String URL = StandInServer.url("/invite");
    private AppHarness run;

    @Before
    public void setUp() {
        StandInServer.ensureStarted();
        AppHarness.resetStatics();
        run = new AppHarness();
        run.start();
    }

    private void post(String code, String token, int accountId) {
        ChannelAdapter.postHttpRequest(URL, code, "device", token, "td", "signed", accountId, 3, 1700000000, 742);
    }

    @Test
    public void inviteCodesAreIssuedAndRedeemedOnceAndRefusalsReachTheEngine() {
        int inviter = 1000 + (int) (System.nanoTime() % 100000);
        post("", "token", inviter);
        run.awaitCall("nativeSetCommonBack(3)");
        post("G742A" + inviter, "token", inviter + 1);
        run.awaitCall("nativeSetCommonBack(5)");

        AppHarness refusals = new AppHarness();
        post("G742A" + inviter, "token", inviter + 1);
        refusals.awaitCall("nativeSetCommonBack(6)");
        AppHarness missingToken = new AppHarness();
        post("", "", inviter + 2);
        missingToken.awaitCall("nativeSetCommonBack(4)");
    }
}
