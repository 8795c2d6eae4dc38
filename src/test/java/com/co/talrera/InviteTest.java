/*
 * Exercises the app's requests to StandInServer: invite codes posted through
 * ChannelAdapter.postHttpRequest, account registration through the register game action, and log
 * lines through the send-log action. ensureStarted runs before each test, and each test builds its
 * names and ids from System.nanoTime so they stay apart from other runs'.
 */
package com.co.talrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.LogHandler;
import standin.StandInServer;

/** The game's own servers as the engine reaches them: invite codes, account registration, logs. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    private static final String URL = StandInServer.url("/invite");
    private AppHarness run;
    private CQ2ClientActivity activity;

    @Before
    public void setUp() {
        StandInServer.ensureStarted();
        AppHarness.resetStatics();
        run = new AppHarness();
        activity = run.start().get();
    }

    private void post(String code, String token, int accountId) {
        // Every post shares the same fixed device, signature, counts and time; only the code,
        // token and account id vary between calls.
        ChannelAdapter.postHttpRequest(URL, code, "device", token, "td", "signed", accountId, 3, 1700000000, 742);
    }

    @Test
    public void inviteCodesAreIssuedAndRedeemedOnceAndRefusalsReachTheEngine() {
        // The time-based id keeps this inviter apart from other runs' accounts. The invitee is
        // inviter + 1, and the poster with no token is inviter + 2.
        int inviter = 1000 + (int) (System.nanoTime() % 100000);
        post("", "token", inviter);
        run.awaitCall("nativeSetCommonBack(3)");
        post("G742A" + inviter, "token", inviter + 1);
        run.awaitCall("nativeSetCommonBack(5)");

        // Each new harness marks the log, so the repeat redeem must yield 6, and the empty-token
        // post 4, among the calls made after it only, never matching the earlier 3 or 5.
        AppHarness refusals = new AppHarness();
        post("G742A" + inviter, "token", inviter + 1);
        refusals.awaitCall("nativeSetCommonBack(6)");
        AppHarness missingToken = new AppHarness();
        post("", "", inviter + 2);
        missingToken.awaitCall("nativeSetCommonBack(4)");
    }

    /** The engine's register URL for the name (code 9); the answer that reaches the engine. */
    private JSONObject register(String name) throws Exception {
        AppHarness engine = new AppHarness();
        activity.mData = StandInServer.url("/register?account=" + name);
        activity.GameAction(Cocos2dxHandler.HANDLER_REGISTER_ACCOUNT);
        String call = engine.awaitCall("nativeReceiveRegister(");
        // The text between the prefix and the closing parenthesis is parsed as the server's JSON
        // answer.
        return new JSONObject(call.substring("nativeReceiveRegister(".length(), call.length() - 1));
    }

    @Test
    public void accountsRegisteredFromTheEngineReachItAndATakenNameIsRefused() throws Exception {
        String name = "player" + System.nanoTime();
        JSONObject first = register(name);
        JSONObject second = register(name + "b");
        assertEquals(name, first.getJSONObject("data").getString("account"));
        assertEquals(name + "b", second.getJSONObject("data").getString("account"));
        assertNotEquals(first.getJSONObject("data").getInt("accountId"), second.getJSONObject("data").getInt("accountId"));
        // Registering the first name again must answer with code 0 and the message saying the name
        // is taken.
        JSONObject taken = register(name);
        assertEquals(0, taken.getInt("code"));
        assertEquals("account name taken", taken.getString("msg"));
    }

    @Test
    public void theEnginesLogLinesReachTheLogServerInOrder() {
        String first = "frame " + System.nanoTime() + ": texture missing";
        String second = first + ", skipped";
        activity.GameAction(Cocos2dxHandler.HANDLER_SEND_LOG, first);
        activity.GameAction(Cocos2dxHandler.HANDLER_SEND_LOG, second);
        // Waiting for the second line is enough, because the assertion then requires the first
        // line to sit earlier in LogHandler.LINES.
        AppHarness.await(() -> LogHandler.LINES.contains(second), "the lines at the log server");
        assertTrue(LogHandler.LINES.toString(), LogHandler.LINES.indexOf(first) >= 0
                && LogHandler.LINES.indexOf(first) < LogHandler.LINES.indexOf(second));
    }
}
