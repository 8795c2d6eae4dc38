/*
 * Drives RequestFacade's guest, registration, email, account, third-party config, pre-user and
 * ticket requests, waiting on each Answer and then checking the live user in SdkManager and what
 * UserPrefs and AccountManager stored. Each test first calls SdkTestSupport.startSdk, because
 * every request reads the started SDK's settings and current user. A 0 answer code is the success
 * case throughout. Names built from System.nanoTime give each run a different account to register.
 */
package com.nd.overseas.request;

import static com.nd.overseas.SdkTestSupport.await;
import static com.nd.overseas.SdkTestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nd.overseas.SdkTestSupport;
import com.nd.overseas.SdkTestSupport.Answer;
import com.nd.overseas.account.AccountManager;
import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.request.entity.PreUserResult;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.ThirdPlatformInfo;
import com.nd.overseas.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.OverseasHandler;

@RunWith(RobolectricTestRunner.class)
public class RequestFacadeTest {

    /**
     * The singleton the code under test also uses; it is read after each request to see which user
     * is logged in.
     */
    private final SdkManager sdk = SdkManager.getInstance();

    /**
     * Runs one guest login and returns its uin. The binding flag is passed straight through, and
     * the test fails unless the answer is 0 and the resulting user is a guest.
     */
    private String guestLogin(boolean binding) {
        Answer<Void> login = new Answer<Void>();
        RequestFacade.requestGuestLogin(context(), binding, login);
        assertEquals(0, await(login).code);
        assertTrue(sdk.getUserInfo().isGuest());
        return sdk.getUserInfo().getUin();
    }

    @Test
    public void guestLoginTakesTheRequestTheSettingsChoose() {
        NdAppInfo settings = SdkTestSupport.startSdk();
        String guest = guestLogin(false);

        // Once setUserNewGuestLogin is true, a non-binding login returns the same guest, a binding
        // one a new uin, and the next non-binding login that new uin. So the guest created last is
        // the one reused.
        settings.setUserNewGuestLogin(true);
        assertEquals(guest, guestLogin(false));
        String newGuest = guestLogin(true);
        assertNotEquals(guest, newGuest);
        assertEquals(newGuest, guestLogin(false));
        // UserPrefs must also record that the stored user is a guest.
        assertTrue(UserPrefs.isGuest(context()));
    }

    /** Registration, email login and account login each end with a stored, logged-in user. */
    @Test
    public void registeredAccountLogsInByEmailAndByName() {
        SdkTestSupport.startSdk();
        String name = "reg" + System.nanoTime();
        String email = name + "@example.com";

        Answer<Void> register = new Answer<Void>();
        RequestFacade.requestEmailRegister(context(), name, email, "secret1", "", register);
        assertEquals(0, await(register).code);
        NdUserInfo user = sdk.getUserInfo();
        assertEquals(name, user.getUserName());
        assertEquals(email, user.getEmail());

        Answer<Void> emailLogin = new Answer<Void>();
        RequestFacade.emailLogin(context(), "", email, "secret1", emailLogin);
        assertEquals(0, await(emailLogin).code);
        // Login swaps in a new NdUserInfo object rather than updating the old one, but the uin
        // must still be the registered one.
        assertNotSame(user, sdk.getUserInfo());
        assertEquals(user.getUin(), sdk.getUserInfo().getUin());

        Answer<Void> accountLogin = new Answer<Void>();
        RequestFacade.requestAccountLogin(context(), name, "secret1", accountLogin);
        assertEquals(0, await(accountLogin).code);
        assertEquals(user.getUin(), sdk.getUserInfo().getUin());
        assertEquals(user.getUin(), UserPrefs.getUserInfo(context()).getUin());
        // Registration and the two logins that follow make three logins on the stored account, so
        // each one is expected to count once.
        assertEquals(3, AccountManager.getAccount(context(), name).getLoginCount());
        // An auto-login token must have been saved by the account login.
        assertFalse(UserPrefs.getAutoToken(context()).isEmpty());
    }

    @Test
    public void wrongPasswordAnswersTheServersCodeAndMessage() {
        SdkTestSupport.startSdk();
        String name = "pw" + System.nanoTime();
        Answer<Void> register = new Answer<Void>();
        RequestFacade.requestEmailRegister(context(), name, name + "@example.com", "right", "", register);
        assertEquals(0, await(register).code);
        NdUserInfo user = sdk.getUserInfo();

        Answer<Void> login = new Answer<Void>();
        RequestFacade.requestAccountLogin(context(), name, "wrong", login);
        // On a wrong password the answer carries the server's own code and message text.
        assertEquals(OverseasHandler.WRONG_PASSWORD, await(login).code);
        assertEquals("Wrong user name or password", login.getResult());
        // assertSame shows that a refused login leaves the very same user object in SdkManager,
        // not a replacement.
        assertSame(user, sdk.getUserInfo());
    }

    @Test
    public void thirdPlatformListIsTheServers() {
        SdkTestSupport.startSdk();
        Answer<Void> answer = new Answer<Void>();
        RequestFacade.requestThirdLoginConfig(context(), answer);
        assertEquals(0, await(answer).code);

        List<Platform> platforms = new ArrayList<Platform>();
        // Collects the platform of each entry in the parsed login config.
        for (ThirdPlatformInfo info : sdk.getLoginConfig().thirdLoginList) {
            platforms.add(info.getPlatform());
        }
        // The list is compared as a string, so the order of the parsed entries matters as well as
        // their contents.
        assertEquals("[FACEBOOK, GOOGLE, LINE]", platforms.toString());
        // The raw list is also saved to UserPrefs; this only checks that the saved text contains
        // the ThirdType key.
        assertTrue(UserPrefs.getThirdLoginList(context()).contains("ThirdType"));
    }

    @Test
    public void preUserIsAFreeNameThatRegisters() {
        SdkTestSupport.startSdk();
        Answer<PreUserResult> preUser = new Answer<PreUserResult>();
        // queryPreUser proposes a user name and password, and registering with exactly those must
        // succeed.
        RequestFacade.queryPreUser(context(), preUser);
        assertEquals(0, await(preUser).code);
        assertNotNull(preUser.data.getPassword());

        Answer<Void> register = new Answer<Void>();
        RequestFacade.requestEmailRegister(context(), preUser.data.getUserName(), preUser.data.getUserName() + "@example.com",
                preUser.data.getPassword(), "", register);
        assertEquals(0, await(register).code);
    }

    @Test
    public void ticketIsForTheLoggedInUserOnly() {
        SdkTestSupport.startSdk();
        Answer<String> refused = new Answer<String>();
        // Before any login the ticket request is refused with NOT_LOGGED_IN and carries no data.
        RequestFacade.requestTicket(context(), "pay", "order-1", refused);
        assertEquals(OverseasHandler.NOT_LOGGED_IN, await(refused).code);
        assertNull(refused.data);

        // After a guest login, the same request answers 0 with a non-empty ticket.
        SdkTestSupport.loginAsGuest();
        Answer<String> ticket = new Answer<String>();
        RequestFacade.requestTicket(context(), "pay", "order-1", ticket);
        assertEquals(0, await(ticket).code);
        assertFalse(ticket.data.isEmpty());
    }
}
