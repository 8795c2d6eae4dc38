package com.co.talrera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.view.LoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import standin.StandInServer;

/**
 * The start (see README): launches CQ2ClientActivity as Android does, with the engine stand-in and
 * the stand-in server, runs it until start-up is done and the SDK has answered its init, asks for
 * the login as the engine does (code 15), prints what the engine received and saves a picture of
 * the window with the login screen as target/start.png. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.ensureStarted();
        AppHarness.resetStatics();
        // The game asks for landscape, which Robolectric does not turn to by itself.
        RuntimeEnvironment.setQualifiers("+land");
        AppHarness run = new AppHarness();
        CQ2ClientActivity activity = run.start().get();
        AppHarness.drainGlThread();
        View window = activity.getWindow().getDecorView();
        AppHarness.await(() -> AppHarness.find(window, ImageView.class, v -> v.getDrawable() != null) != null, "the logo");
        run.awaitCall("nativeChannelCommonSdkOnInit(");

        activity.GameAction(Cocos2dxHandler.HANDLER_SDK_LOGIN);
        AppHarness.await(() -> DialogManager.getCurrent() instanceof LoginDialog, "the login screen");
        System.out.println("The engine received:");
        for (String call : run.calls()) {
            System.out.println("    " + call);
        }
        System.out.println("The engine asked for the login (code 15): the SDK shows its login screen.");

        // A frame lays the window out with the logo in it; the login screen is a window of its own, over it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        window.draw(canvas);
        View screen = DialogManager.getCurrent().getWindow().getDecorView();
        canvas.translate((window.getWidth() - screen.getWidth()) / 2f, (window.getHeight() - screen.getHeight()) / 2f);
        screen.draw(canvas);
        File file = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Set<Integer> colors = new HashSet<>();
        for (int y = 0; y < picture.getHeight(); y += 8) {
            for (int x = 0; x < picture.getWidth(); x += 8) {
                colors.add(picture.getPixel(x, y));
            }
        }
        System.out.println("The window (" + window.getWidth() + "x" + window.getHeight() + ") is saved as " + file.getAbsolutePath());
        assertTrue("the picture shows nothing", colors.size() > 1);
    }
}
