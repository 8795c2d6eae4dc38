/*
 * Drives the union layer's init, login, union token, charge and logout paths through TestChannel,
 * against the server StandInServer runs, whose answers are steered through UnionHandler.CONFIG.
 * started() inits a fresh channel and waits for SUCCESS, and loggedIn() builds on it by logging in
 * a user whose fields the test sets. Union tokens are read through extraAction with
 * ACTION_GET_UNION_TOKEN. UnionTokenManager.init(1) comes before the reads that expect a replaced
 * token, and init(0) goes back to the default. tearDown resets the static config keys, the token
 * manager and DialogManager, so state does not carry into the next test.
 */
package com.nd.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;

import com.co.talrera.AppHarness;
import com.nd.device.NdDeviceUtils;
import com.nd.union.config.LoadConfigData;
import com.nd.union.config.SdkConfig;
import com.nd.union.gamesdk.impl.BuildConfig;
import com.nd.union.impl.AbstractChannelSdk;
import com.nd.union.model.UnionActionType;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionStateCode;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.request.UnionRequest;
import com.nd.union.request.UnionTokenManager;
import com.nd.union.util.SdkPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import standin.UnionHandler;

/**
 * The union layer against the stand-in union server: init (channel config, server config, device
 * token), login and the union token. The channel is a small one in NdSdkImpl's place.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionLayerTest {

    /**
     * NdSdkImpl's place: its own init answers at once, its login gives the user a test sets.
     */
    static final class TestChannel extends AbstractChannelSdk {
        /**
         * The user that platformLogin hands back. It stays null unless a test sets it.
         */
        UnionUserInfo user;

        @Override
        protected void onConfigParsed(Context context, JSONObject json) {
        }

        @Override
        protected void handleMessage(String message) {
        }

        @Override
        public String getChargeAppIdKey() {
            return "ndAppId";
        }

        @Override
        protected void initChannel(Context context, JSONObject json, UnionCallback callback) {
            // Reports success at once with no data, so the union layer's own steps decide the init
            // result.
            callback.callback(UnionStateCode.SUCCESS, null);
        }

        @Override
        public String getAppId() {
            // chargeAppId is inherited. After init the config test expects it to be 1001.
            return chargeAppId;
        }

        @Override
        public void platformLogin(Context context, UnionCallback callback) {
            // Hands back whatever user the test put in the field, unchanged, as a successful
            // login.
            callback.callback(UnionStateCode.SUCCESS, user);
        }
    }

    /**
     * Keeps the code and data of the latest callback and raises done, which await polls.
     */
    static final class Answer<T> extends UnionCallback<T> {
        boolean done;
        int code;
        T data;

        @Override
        public void callback(int code, T data) {
            this.code = code;
            this.data = data;
            done = true;
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        StandInServer.ensureStarted();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // v3 goes back to 1 because the v3 tests do not set that key themselves.
        UnionHandler.CONFIG.put("v3", "1");
        UnionHandler.CONFIG.put("customerPage", "");
        // init(0) undoes a test's init(1), and clean drops any token still held.
        UnionTokenManager.getInstance().init(0);
        UnionTokenManager.getInstance().clean();
        com.nd.overseas.mvp.manager.DialogManager.clear();
    }

    /**
     * Blocks through AppHarness.await until the callback has run, then returns the same answer so
     * calls can be chained.
     */
    private static <T> Answer<T> await(Answer<T> answer) {
        AppHarness.await(() -> answer.done, "the union layer's answer");
        return answer;
    }

    private TestChannel started() {
        TestChannel channel = new TestChannel();
        Answer<Void> init = new Answer<>();
        channel.init(activity, init);
        assertEquals(UnionStateCode.SUCCESS, await(init).code);
        return channel;
    }

    /**
     * The session token is "session-" plus the account id, which the v1 token test expects back
     * unchanged.
     */
    private TestChannel loggedIn(String accountId) {
        TestChannel channel = started();
        channel.user = new UnionUserInfo();
        channel.user.accountId = accountId;
        channel.user.token = "session-" + accountId;
        channel.user.platform = BuildConfig.CHANNEL_PLATFORM;
        Answer<UnionUserInfo> login = new Answer<>();
        channel.login(activity, login);
        assertEquals(UnionStateCode.SUCCESS, await(login).code);
        return channel;
    }

    private Answer<String> unionToken(TestChannel channel) {
        Answer<String> token = new Answer<>();
        // extraAction must return true for this action, and the token itself arrives through the
        // callback.
        assertTrue(channel.extraAction(activity, new Intent(UnionActionType.ACTION_GET_UNION_TOKEN), token));
        return await(token);
    }

    @Test
    public void initReadsTheChannelConfigAndParsesTheServersConfig() {
        // customerPage and v3 are set before init to show that init reads both from the server's
        // config.
        UnionHandler.CONFIG.put("customerPage", StandInServer.url("/help"));
        UnionHandler.CONFIG.put("v3", "0");
        TestChannel channel = started();
        assertEquals("1090", channel.getPlatformId());
        assertEquals("hwndsdk", channel.getSubChannel());
        assertEquals("900101", channel.getUniAppId());
        assertEquals("1001", channel.getAppId());
        assertEquals(StandInServer.url("/help"), SdkConfig.getCustomerPage());
        assertEquals("sta900101", LoadConfigData.getStaAppId());
        assertFalse(UnionRequest.isV3Api());

        // A later init with v3 at 1 flips the static flag, so isV3Api follows the most recent
        // init.
        UnionHandler.CONFIG.put("v3", "1");
        started();
        assertTrue(UnionRequest.isV3Api());
    }

    @Test
    public void initWithoutAReadableChannelConfigAnswersMinus3() {
        // A context whose AssetManager is a new, empty instance, so the channel config cannot be
        // read.
        Context noConfig = new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                return new AssetManager();
            }
        };
        Answer<Void> init = new Answer<>();
        new TestChannel().init(noConfig, init);
        // Checked without await, because the refusal is expected to be answered during init
        // itself.
        assertEquals(UnionStateCode.PARAM_INVALID, init.code);
        assertEquals("ChannelConfig.json is not configured or has a format problem, please check!", init.getMessage());
    }

    @Test
    public void initRegistersTheDeviceWhichKeepsItsUnionDeviceId() {
        started();
        String unionDeviceId = UnionRequest.getUnionDeviceId();
        // The id is passed as the assertion message, so a failure shows the actual value.
        assertTrue(unionDeviceId, unionDeviceId.startsWith("UD"));
        // This assertion runs only if getUnionDeviceId calls back.
        NdDeviceUtils.getUnionDeviceId(activity, id -> assertEquals(id, UnionRequest.getDeviceIdentifier()));
        Answer<String> uniDeviceId = new Answer<>();
        UnionGameSDK.getUniDeviceId(activity, uniDeviceId);
        assertEquals(UnionStateCode.SUCCESS, uniDeviceId.code);
        assertEquals(unionDeviceId, uniDeviceId.data);

        // A second init must keep the same union device id rather than get a new one.
        started();
        assertEquals(unionDeviceId, UnionRequest.getUnionDeviceId());
    }

    @Test
    public void v1UnionTokenIsTheLoginsUntilItExpiresThenTheServersOne() {
        UnionHandler.CONFIG.put("v3", "0");
        TestChannel channel = loggedIn("u-1");
        // Under v1 both the saved user and the union token are the login's session token.
        assertEquals("session-u-1", UnionUserInfo.parse(SdkPreferences.getUnionUserInfo(activity)).token);
        assertEquals("session-u-1", unionToken(channel).data);

        // After init(1) the read returns a UT token from the server. After init(0) that token is
        // kept and returned again.
        UnionTokenManager.getInstance().init(1);
        String fresh = unionToken(channel).data;
        assertTrue(fresh, fresh.startsWith("UT"));
        UnionTokenManager.getInstance().init(0);
        assertEquals(fresh, unionToken(channel).data);
    }

    @Test
    public void v3LoginGetsAUnionTokenThatARefreshReplacesOnExpiry() {
        TestChannel channel = loggedIn("u-3");
        // Under v3 the login has already replaced the session token with a UT token and a refresh
        // token.
        String first = channel.getUserInfo().token;
        String firstRefresh = channel.getUserInfo().refreshToken;
        assertTrue(first, first.startsWith("UT"));
        assertEquals(first, unionToken(channel).data);

        // After init(1) the read refreshes: the new token differs from the first, and it is saved
        // to SdkPreferences along with a new refresh token.
        UnionTokenManager.getInstance().init(1);
        String second = unionToken(channel).data;
        assertTrue(second, second.startsWith("UT"));
        assertNotEquals(first, second);
        UnionUserInfo saved = UnionUserInfo.parse(SdkPreferences.getUnionUserInfo(activity));
        assertEquals(second, saved.token);
        assertNotEquals(firstRefresh, saved.refreshToken);
    }

    @Test
    public void aRefusedRefreshCarriesTheServersMessageWithTheHeadersErrorCode() {
        TestChannel channel = loggedIn("u-4");
        // A spent refresh token makes the refresh fail. The message joins the server text with
        // code 4801, while getUnionErrorCode carries TOKEN_INVALID.
        channel.getUserInfo().refreshToken = "RT-spent";
        UnionTokenManager.getInstance().init(1);
        Answer<String> token = unionToken(channel);
        assertEquals(UnionStateCode.COMMON_FAILED, token.code);
        assertEquals("refresh token expired (error code 4801)", token.getMessage());
        assertEquals(UnionHandler.TOKEN_INVALID, token.getUnionErrorCode());
    }

    @Test
    public void aRefusedUnionTokenFailsTheLoginWithTheServersMessage() {
        TestChannel channel = started();
        // The user has no token, so the login's union token request is refused with BAD_PARAMETERS
        // and the login fails with that message.
        channel.user = new UnionUserInfo();
        channel.user.accountId = "u-5";
        channel.user.platform = BuildConfig.CHANNEL_PLATFORM;
        Answer<UnionUserInfo> login = new Answer<>();
        channel.login(activity, login);
        assertEquals(UnionStateCode.COMMON_FAILED, await(login).code);
        assertEquals("missing token (error code " + UnionHandler.BAD_PARAMETERS + ")", login.getMessage());
    }

    @Test
    public void chargeBeforeLoginIsRefused() {
        UnionPayInfo payInfo = new UnionPayInfo();
        payInfo.productId = "gems_60";
        Answer<String> beforeLogin = new Answer<>();
        // Charging on a channel that has only run init answers NO_LOGIN at once, without await.
        started().charge(activity, payInfo, beforeLogin);
        assertEquals(UnionStateCode.NO_LOGIN, beforeLogin.code);
    }

    @Test
    public void logoutAndSwitchDropTheUnionToken() {
        UnionUserInfo user = new UnionUserInfo();
        user.token = "UT-held";
        // A token with a 7200 second life, stamped with the current time in seconds, so it is
        // still current when logout runs.
        user.expireIn = "7200";
        user.tokenTime = System.currentTimeMillis() / 1000;
        UnionTokenManager.getInstance().updateTokenV3(user);
        UnionGameSDK.logout(activity);
        assertNull(UnionTokenManager.getInstance().getCurrentToken());

        // The token is put back before switchAccount, so switchAccount's clearing is checked on
        // its own.
        UnionTokenManager.getInstance().updateTokenV3(user);
        UnionGameSDK.switchAccount(activity, new Answer<>());
        assertNull(UnionTokenManager.getInstance().getCurrentToken());
    }
}
