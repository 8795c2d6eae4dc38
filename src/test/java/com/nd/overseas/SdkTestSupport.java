package com.nd.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.WebTokenDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestFacade;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.OverseasHandler;
import standin.StandInServer;

/**
 * Starts the overseas SDK against the stand-in server and waits for answers, idling the main
 * looper while the requests run on their worker threads.
 */
public final class SdkTestSupport {

    /** One answer as a listener receives it. */
    public static final class Answer<T> extends NdCallbackListener<T> {
        public boolean done;
        public int code;
        public T data;

        @Override
        public void callback(int code, T data) {
            this.code = code;
            this.data = data;
            this.done = true;
        }
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Lets the next init through: an init still under way when a test ended never gets its answer
     * (the main looper is reset), and would hold every later init at RequestFacade's lock.
     */
    public static void releaseInitLock() {
        try {
            Field initRunning = RequestFacade.class.getDeclaredField("lockFlag");
            initRunning.setAccessible(true);
            initRunning.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Inits the SDK with the app settings a game gives, the API host on the stand-in server. */
    public static NdAppInfo startSdk() {
        StandInServer.ensureStarted();
        releaseInitLock();
        NdAppInfo appInfo = new NdAppInfo();
        appInfo.setAppId(1001);
        appInfo.setAppKey("app-key");
        appInfo.setApiHost(StandInServer.url("/overseas"));
        Answer<Void> init = new Answer<Void>();
        SdkManager.getInstance().init(context(), appInfo, init);
        assertEquals(0, await(init).code);
        return appInfo;
    }

    /** A guest login, which every later account job can stand on. */
    public static void loginAsGuest() {
        Answer<Void> login = new Answer<Void>();
        RequestFacade.requestGuestLogin(context(), false, login);
        assertEquals(0, await(login).code);
    }

    /** A new guest account, logged in. */
    public static NdUserInfo loginAsNewGuest() {
        Answer<Void> login = new Answer<Void>();
        RequestFacade.requestGuestLogin(context(), true, login);
        assertEquals(0, await(login).code);
        return SdkManager.getInstance().getUserInfo();
    }

    /** The SDK's dialog on top once it is of the type, showing. */
    public static <T extends BaseDialog> T current(Class<T> type) {
        until(() -> type.isInstance(DialogManager.getCurrent()));
        assertTrue(DialogManager.getCurrent().isShowing());
        return type.cast(DialogManager.getCurrent());
    }

    public static void click(BaseDialog dialog, int id) {
        assertTrue(dialog.findViewById(id).performClick());
    }

    public static void type(BaseDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Sends a code to the email on the bind screen and types the code that the server mailed. */
    public static void mailCode(BaseDialog dialog, String email) {
        click(dialog, Res.id.nd_btn_send_mail_verify_code);
        // the answer starts the countdown, which holds the button
        until(() -> !dialog.findViewById(Res.id.nd_btn_send_mail_verify_code).isEnabled());
        type(dialog, Res.id.nd_et_mail_verify_code, OverseasHandler.MAILBOX.get(email));
    }

    /** Idles the main looper until the condition holds. */
    public static void until(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > deadline) {
                fail("no answer");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static WebView web(BaseDialog dialog) {
        return (WebView) ((ViewGroup) dialog.findViewById(Res.id.nd_webview_container)).getChildAt(0);
    }

    /**
     * Plays the page that the dialog loaded as the account server serves it (a game's own page
     * address stands for the server's page): posts the page's form (its button) to the page's
     * address with the token or cookie that the dialog gave the page, and hands the answer to the
     * SDK's script object.
     */
    public static void finishPage(BaseDialog dialog, String form) throws Exception {
        ShadowWebView page = shadowOf(web(dialog));
        String url = page.getLastLoadedUrl();
        String address = url.startsWith(StandInServer.url("/overseas/page/")) ? url : StandInServer.url("/overseas/page/form");
        HttpURLConnection http = (HttpURLConnection) new URL(address).openConnection();
        Map<String, String> headers = page.getLastAdditionalHttpHeaders();
        if (headers != null && headers.containsKey("AccessToken")) {
            http.setRequestProperty("AccessToken", headers.get("AccessToken"));
        }
        if (CookieManager.getInstance().getCookie(url) != null) {
            http.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        }
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        JSONObject answer = new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        ((WebTokenDialog.PageBridge) page.getJavascriptInterface(WebTokenDialog.BRIDGE_NAME))
                .onResult(answer.getInt("code"), answer.getString("data"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T> Answer<T> await(final Answer<T> answer) {
        until(() -> answer.done);
        return answer;
    }
}
