/*
 * Robolectric tests start CQ2ClientActivity through AppHarness and check start-up: copying the
 * game's files on first install, skipping that copy later, the calls the engine receives, and the
 * dialogs shown when the copy or the engine library fails. Each test clears statics first. Several
 * start the activity two or three times, tearing each down with pause, stop and destroy, so a
 * later start sees what an earlier one left on disk. Paths come from static fields of
 * CQ2ClientActivity, one of which a test points elsewhere.
 */
package com.co.talrera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;

import com.nd.union.request.UnionRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Before
    public void setUp() {
        AppHarness.resetStatics();
    }

    @Test
    public void firstInstallCopiesTheAssetsAndStartsTheEngineAndASecondStartSkipsTheCopy() throws Exception {
        AppHarness run = new AppHarness();
        ActivityController<CQ2ClientActivity> controller = run.start();
        CQ2ClientActivity activity = controller.get();
        File res = new File(activity.getFilesDir(), CQ2ClientActivity.mStrResDir);
        assertEquals("version=1.0.0", new String(Files.readAllBytes(new File(res, "version.dat").toPath())).trim());
        assertTrue(new File(res, "ui/readme.txt").isFile());
        ProgressBar bar = AppHarness.find(activity.getWindow().getDecorView(), ProgressBar.class);
        // The progress bar's container is hidden once the copy has finished.
        assertEquals(View.INVISIBLE, ((View) bar.getParent()).getVisibility());

        // The engine gets the copied folder first and the update path second.
        assertTrue(run.calls().contains("InitResPath(" + res + ", " + CQ2ClientActivity.mStrResUpdatePath + ")"));
        assertTrue(run.calls().contains("nativeSetChannelName(nd)"));
        assertTrue(run.calls().contains("nativeChannelCommonSdkInit(1090)"));

        // A file the copy never made; if it survives the second start, the folder was neither
        // wiped nor copied again.
        File marker = new File(res, "marker");
        assertTrue(marker.createNewFile());
        controller.pause().stop().destroy();
        AppHarness again = new AppHarness();
        CQ2ClientActivity second = again.start().get();
        assertTrue(marker.exists());
        // A second start shows no progress bar, yet the engine still gets its resource path, which
        // may arrive later, hence the wait.
        assertEquals(null, AppHarness.find(second.getWindow().getDecorView(), ProgressBar.class));
        again.awaitCall("InitResPath(" + res);
    }

    @Test
    public void theEngineGetsTheUnionDeviceIdAtEveryStart() {
        StandInServer.ensureStarted();
        // a first install, a later start, and a first install again once the game's files are gone
        // (the union, warm by then, answers before the engine's view is up)
        for (int start = 1; start <= 3; start++) {
            // Statics are reset on every pass so each start behaves like a fresh process.
            AppHarness.resetStatics();
            AppHarness run = new AppHarness();
            ActivityController<CQ2ClientActivity> controller = run.start();
            // Waits for the SDK's init answer, then drains the engine thread so a device id call
            // queued there is recorded.
            run.awaitCall("nativeChannelCommonSdkOnInit(1)");
            AppHarness.drainGlThread();
            assertTrue("start " + start, run.calls().contains("nativeSetDeviceId(" + UnionRequest.getUnionDeviceId() + ")"));
            controller.pause().stop().destroy();
            // Deleting the copied folder after the second start makes the third start a first
            // install again.
            if (start == 2) {
                AssetHelper.deleteFileOrDir(new File(controller.get().getFilesDir(), CQ2ClientActivity.mStrResDir));
            }
        }
    }

    @Test
    public void aFailedCopyShowsTheCopyFailedHint() throws Exception {
        // createTempFile makes a regular file, so no res folder can be made under it and the copy
        // fails.
        File blocker = File.createTempFile("not-a-dir", ".tmp");
        CQ2ClientActivity.mStrResAbsolutePath = new File(blocker, "res").getPath();
        // The harness records engine calls while the activity is built with Robolectric directly.
        AppHarness run = new AppHarness();
        org.robolectric.Robolectric.buildActivity(CQ2ClientActivity.class).setup();
        AppHarness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, "the hint box");
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("copy res failed", shadowOf(hint).getMessage().toString());
        // After a failed copy the engine never gets its resource path.
        assertFalse(run.calls().stream().anyMatch(c -> c.startsWith("InitResPath")));
    }

    @Test
    public void anEngineLibraryThatWillNotLoadIsShownToThePlayer() throws Exception {
        // a first install and a later start, then a library that will not load
        CQ2ClientActivity activity = null;
        for (int start = 1; start <= 2; start++) {
            AppHarness.resetStatics();
            ActivityController<CQ2ClientActivity> controller = new AppHarness().start();
            activity = controller.get();
            controller.pause().stop().destroy();
        }
        // Three bytes that are not a library replace libCoPoker.so in the app's library folder, so
        // the third start fails to load it.
        Files.write(new File(activity.getMyJNILibsPath(), "libCoPoker.so").toPath(), new byte[] {1, 2, 3});
        AppHarness.resetStatics();
        AppHarness run = new AppHarness();
        org.robolectric.Robolectric.buildActivity(CQ2ClientActivity.class).setup();
        AppHarness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, "the failure's dialog");
        assertEquals("LoadJNILib Fail", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(run.calls().stream().anyMatch(c -> c.startsWith("InitResPath")));
    }

    @Test
    public void theEngineLibraryUpdateIsTakenOnlyFromTheAppsPrivateStorage() throws Exception {
        // Marks shared storage as mounted so getExternalFilesDir gives a usable folder.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The ABI folder is arm64-v8a when GetCurrentABI returns 64, otherwise armeabi-v7a.
        String lib = "lib/" + (com.Tq.C3Engine.SoHelper.GetCurrentABI() == 64 ? "arm64-v8a" : "armeabi-v7a") + "/libCoPoker.so";
        CQ2ClientActivity activity = null;
        // a first install, then a later start with a library that another app could have put in
        // the shared storage: the engine starts without it
        for (int start = 1; start <= 2; start++) {
            AppHarness.resetStatics();
            AppHarness run = new AppHarness();
            ActivityController<CQ2ClientActivity> controller = run.start();
            activity = controller.get();
            run.awaitCall("InitResPath(");
            // Holds on both starts, so the copy put in shared storage after the first start was
            // not taken.
            assertFalse(new File(activity.getMyJNILibsPath(), "libCoPoker.so").exists());
            controller.pause().stop().destroy();
            File shared = new File(activity.getExternalFilesDir(null), CQ2ClientActivity.mStrResDir + "/" + lib);
            shared.getParentFile().mkdirs();
            Files.write(shared.toPath(), new byte[] {1, 2, 3});
        }
        // the engine's update, in the update folder, is still copied in and loaded
        File update = new File(CQ2ClientActivity.mStrResUpdatePath, lib);
        update.getParentFile().mkdirs();
        Files.write(update.toPath(), new byte[] {4, 5, 6});
        AppHarness.resetStatics();
        org.robolectric.Robolectric.buildActivity(CQ2ClientActivity.class).setup();
        AppHarness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, "the failure's dialog");
        // The update is moved, not copied: gone from the update folder, its bytes now in the
        // library folder; the dialog awaited above comes from loading those bytes, which are not a
        // library.
        assertFalse(update.exists());
        assertArrayEquals(new byte[] {4, 5, 6}, Files.readAllBytes(new File(activity.getMyJNILibsPath(), "libCoPoker.so").toPath()));
    }

    /**
     * Returns the typed shadow so getMessage and getTitle can be read from the dialog.
     */
    private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog);
    }
}
