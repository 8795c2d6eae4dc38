/*
 * Checks SdkManager's session life cycle against OverseasHandler's answers: start, logout, session
 * refresh and user refresh. Each test calls SdkTestSupport.startSdk, often followed by a guest
 * login, and reads each call's outcome through an Answer whose code and data are checked after
 * await. The SdkCallbackListener is set through a static method, so the test that installs one
 * resets it to null at its end.
 */
package com.nd.overseas.internal;

import static com.nd.overseas.SdkTestSupport.await;
import static com.nd.overseas.SdkTestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nd.overseas.SdkTestSupport;
import com.nd.overseas.SdkTestSupport.Answer;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.SdkCallbackListener;
import com.nd.overseas.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import standin.OverseasHandler;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {

    private final SdkManager sdk = SdkManager.getInstance();

    @Test
    public void initGivesASessionAndTheAppsSettings() {
        final List<String> events = new ArrayList<String>();
        // The analytics listener is set before startSdk so the init events are captured; the last
        // one must mention ndsdk_init_success.
        sdk.setOnAnalyticsEventListener((type, params) -> events.add(params));
        NdAppInfo appInfo = SdkTestSupport.startSdk();

        assertNotNull(sdk.getSessionId());
        assertSame(appInfo, sdk.getAppInfo());
        // startSdk returns the same NdAppInfo the manager keeps, marked initialized and filled
        // with the app settings OverseasHandler.APP serves.
        assertTrue(appInfo.initialized);
        assertEquals(OverseasHandler.APP.get("AppName"), appInfo.appName);
        assertTrue(appInfo.isShowGuestLogin());
        assertTrue(appInfo.isSupportTokenLogin());
        assertNotEquals(0, Res.string.nd_net_error);
        assertTrue(events.toString(), events.get(events.size() - 1).contains("ndsdk_init_success"));
    }

    @Test
    public void logoutEndsTheSessionAndTakesTheNewOne() {
        SdkTestSupport.startSdk();
        SdkTestSupport.loginAsGuest();
        String oldSession = sdk.getSessionId();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        Answer<String> logout = new Answer<String>();
        // Logout with true answers code 0 with a session id as its data; afterwards the user is
        // null, the stored auto-token is the empty string and the manager's session is that new
        // id.
        sdk.logout(activity, true, logout);
        assertEquals(0, await(logout).code);
        assertNull(sdk.getUserInfo());
        assertEquals("", UserPrefs.getAutoToken(context()));
        assertEquals(logout.data, sdk.getSessionId());
        assertNotEquals(oldSession, sdk.getSessionId());

        Answer<NdUserInfo> user = new Answer<NdUserInfo>();
        sdk.fetchUserInfo(activity, user);
        // Without a logged-in user, fetching user info fails with OverseasHandler.NOT_LOGGED_IN.
        assertEquals(OverseasHandler.NOT_LOGGED_IN, await(user).code);
    }

    @Test
    public void sessionRefreshCarriesTheLoginOnWithItsAutoToken() {
        final List<Boolean> refreshed = new ArrayList<Boolean>();
        // A dynamic proxy implements every SdkCallbackListener method as a no-op except
        // onSessionIdRefresh, whose boolean argument is recorded.
        SdkManager.setSdkCallbackListener((SdkCallbackListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{SdkCallbackListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onSessionIdRefresh")) {
                        refreshed.add((Boolean) args[0]);
                    }
                    return null;
                }));
        SdkTestSupport.startSdk();
        SdkTestSupport.loginAsGuest();

        Answer<Void> refresh = new Answer<Void>();
        sdk.refreshSession(context(), refresh);
        assertEquals(0, await(refresh).code);

        // Overwriting the stored auto-token makes the next refresh fail with TOKEN_INVALID and a
        // non-empty result. The listener has then heard true for the first refresh and false for
        // this one, giving "[true, false]".
        UserPrefs.setAutoToken(context(), "expired");
        Answer<Void> refused = new Answer<Void>();
        sdk.refreshSession(context(), refused);
        assertEquals(OverseasHandler.TOKEN_INVALID, await(refused).code);
        assertFalse(refused.getResult().isEmpty());
        assertEquals("[true, false]", refreshed.toString());
        // Cleared so the proxy does not reach later tests.
        SdkManager.setSdkCallbackListener(null);
    }

    @Test
    public void userInfoRefreshTakesTheServersAccount() {
        SdkTestSupport.startSdk();
        SdkTestSupport.loginAsGuest();
        NdUserInfo user = sdk.getUserInfo();
        String nickName = user.getNickName();
        // The nickname is changed only locally; the refresh answers with the very same NdUserInfo
        // object, restored in place to the server's nickname.
        user.setNickName("stale");

        Answer<NdUserInfo> refresh = new Answer<NdUserInfo>();
        sdk.fetchUserInfo(context(), refresh);
        assertEquals(0, await(refresh).code);
        assertSame(user, refresh.data);
        assertEquals(nickName, user.getNickName());
    }
}
