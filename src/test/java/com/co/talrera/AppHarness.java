package com.co.talrera;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.Tq.C3Engine.Cocos2dxHelper;
import com.appsflyer.AppsFlyerLib;
import com.nd.overseas.SdkTestSupport;
import com.nd.overseas.internal.SdkManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Starts CQ2ClientActivity as Android does and reads what the engine stand-in received (the file
 * named by ENGINE_LOG).
 */
public final class AppHarness {
    private static final long TIMEOUT_MS = 20000;

    private final int mark = engineCalls().size();

    /** Clears the app's statics that outlive an activity, as a new process would. */
    public static void resetStatics() {
        CQ2ClientActivity.mStrResAbsolutePath = "";
        CQ2ClientActivity.mStrResUpdatePath = "";
        CQ2ClientActivity.bLoadJNILib = false;
        ChannelAdapter.bInitSDK = false;
        Cocos2dxHandler.s_pDialog = null;
        MyAppsFlyer.mStrCUID = "";
        SdkTestSupport.releaseInitLock();
    }

    /** Launches the activity and waits until the engine view is up. */
    public ActivityController<CQ2ClientActivity> start() {
        return start(null);
    }

    /** The same, launched by the intent (such as a link), or as from the launcher when null. */
    public ActivityController<CQ2ClientActivity> start(Intent intent) {
        ActivityController<CQ2ClientActivity> controller = Robolectric.buildActivity(CQ2ClientActivity.class, intent).setup();
        await(() -> glView(controller.get()) != null, "the engine view");
        return controller;
    }

    public static C3DemoGLSurfaceView glView(CQ2ClientActivity activity) {
        return find(activity.getWindow().getDecorView(), C3DemoGLSurfaceView.class);
    }

    public static <T> T find(View view, Class<T> type) {
        return find(view, type, v -> true);
    }

    /** The first view of the type in the tree that passes the test, or null. */
    public static <T> T find(View view, Class<T> type, java.util.function.Predicate<T> test) {
        if (type.isInstance(view) && test.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper and waits for other threads until the condition holds. */
    public static void await(java.util.function.BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the engine has received a call that starts with prefix, and returns it. */
    public String awaitCall(String prefix) {
        String[] found = new String[1];
        await(() -> {
            for (String call : calls()) {
                if (call.startsWith(prefix)) {
                    found[0] = call;
                    return true;
                }
            }
            return false;
        }, "engine call " + prefix);
        return found[0];
    }

    /**
     * Waits for the SDK's init answer (1), then for the overseas layer's session, which a login's
     * requests carry: the union layer answers the init while the session is still on its way.
     */
    public void awaitInit() {
        awaitCall("nativeChannelCommonSdkOnInit(1)");
        await(() -> SdkManager.getInstance().getSessionId() != null, "the session");
    }

    /** Runs r on the GL thread and waits for it, so that calls queued before it have run. */
    public static void drainGlThread() {
        boolean[] done = new boolean[1];
        Cocos2dxHelper.runOnGl(() -> done[0] = true);
        await(() -> done[0], "the GL thread");
    }

    /** The engine's calls since this harness was made. */
    public List<String> calls() {
        List<String> all = engineCalls();
        return new ArrayList<>(all.subList(Math.min(mark, all.size()), all.size()));
    }

    /** The values of the last event of that name that the AppsFlyer stand-in was given. */
    public static Map<String, Object> lastEvent(String name) {
        List<AppsFlyerLib.Event> events = AppsFlyerLib.getInstance().getEvents();
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).name.equals(name)) {
                return events.get(i).values;
            }
        }
        throw new AssertionError("no event " + name);
    }

    public static List<String> engineCalls() {
        Path log = Paths.get(System.getenv().getOrDefault("ENGINE_LOG", "target/engine.log"));
        try {
            return Files.exists(log) ? Files.readAllLines(log, StandardCharsets.UTF_8) : new ArrayList<>();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
