/*
 * Robolectric tests drive the activity's share, save-to-album, copy and open-URL entry points and
 * check two things: the intent the activity starts, and the engine calls the harness records as
 * strings in run.calls(). Each test starts a fresh activity with three share targets registered in
 * the shadow package manager. Share results are fed back through receiveResult, and the engine
 * thread is drained before call lists are checked. One test fakes an older SDK level and answers
 * the permission request by hand.
 */
package com.co.talrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private AppHarness run;
    private CQ2ClientActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() throws Exception {
        AppHarness.resetStatics();
        run = new AppHarness();
        activity = run.start().get();
        shadow = shadowOf(activity);
        // Each package gets a Share activity that accepts ACTION_SEND for text or images, so the
        // activity can resolve it; a package left out of this list counts as not installed, as
        // code 1 in the first test shows.
        for (String app : new String[] {"com.whatsapp", "com.facebook.katana", "com.discord"}) {
            ComponentName share = new ComponentName(app, app + ".Share");
            shadowOf(activity.getPackageManager()).addActivityIfNotPresent(share);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("text/plain");
            filter.addDataType("image/*");
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(share, filter);
        }
    }

    @Test
    public void textGoesToTheChosenAppAndItsResultToTheEngine() {
        // Code 3 selects the first package; for this target only the title goes into EXTRA_TEXT,
        // unlike code 0 in the link test, where the URL follows after a newline.
        activity.ShareText("Join me", "https://example.invalid/room", 3);
        ShadowActivity.IntentForResult sent = shadow.getNextStartedActivityForResult();
        assertEquals("com.whatsapp", sent.intent.getPackage());
        assertEquals("Join me", sent.intent.getStringExtra(Intent.EXTRA_TEXT));
        // An OK from the share app reaches the engine as 1, and a cancel, in the image test, as 2.
        shadow.receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertTrue(run.calls().contains("nativeSetCommonBack(1)"));

        // Code 1 names an app with no registered share activity, so nothing is started and a toast
        // is shown instead.
        activity.ShareText("Join me", "", 1);
        assertNull(shadow.getNextStartedActivityForResult());
        assertEquals("Telegram is not installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anImageGoesThroughTheFileProviderAndACancelReachesTheEngine() throws Exception {
        File image = new File(activity.getFilesDir(), "shot.png");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        activity.ShareImage(image.getPath(), "", "", "", 2, 1);
        ShadowActivity.IntentForResult sent = shadow.getNextStartedActivityForResult();
        assertEquals("com.discord", sent.intent.getPackage());
        Uri uri = sent.intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file under getFilesDir() is handed over as a content URI under the FileProvider
        // authority's files path, not as a file path.
        assertEquals("content://com.co.talrera.fileProvider/files/shot.png", uri.toString());
        shadow.receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        assertTrue(run.calls().contains("nativeSetCommonBack(2)"));
    }

    @Test
    public void aLinkCarriesTheAppIconThatResolves() throws Exception {
        activity.ShareText("Come play", "https://example.invalid/invite", 0);
        Intent sent = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.katana", sent.getPackage());
        assertEquals("Come play\nhttps://example.invalid/invite", sent.getStringExtra(Intent.EXTRA_TEXT));
        // read() returns -1 only at end of stream, so reading a byte proves the icon URI resolves
        // to real content.
        Uri icon = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = activity.getContentResolver().openInputStream(icon)) {
            assertTrue(in.read() >= 0);
        }
    }

    @Test
    public void savingAnImageReportsEachOutcomeToTheEngine() throws Exception {
        activity.doSaveImageToAlbum("");
        activity.doSaveImageToAlbum(new File(activity.getFilesDir(), "missing.png").getPath());
        File image = new File(activity.getFilesDir(), "shot.png");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        activity.doSaveImageToAlbum(image.getPath());
        // Drains the engine thread so reports queued there reach run.calls() before they are
        // counted.
        AppHarness.drainGlThread();
        // Three saves (empty path, missing file, real image) must give four reports in all,
        // counting save reports 0, 2 or 3 and common-back 1, without fixing which attempt gives
        // which.
        assertEquals(4, run.calls().stream().filter(c -> c.matches("nativeSaveImageBack\\([023]\\)|nativeSetCommonBack\\(1\\)")).count());
        assertTrue(run.calls().indexOf("nativeSaveImageBack(0)") < run.calls().indexOf("nativeSetCommonBack(1)"));
    }

    /** Below Android 11 the save waits for the storage permission: a refusal reports 1, a grant saves. */
    @Test
    public void onAnOlderDeviceTheSaveWaitsForTheStoragePermission() throws Exception {
        File image = new File(activity.getFilesDir(), "shot.png");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is overwritten by reflection so the activity takes its pre-Android-11 path; the
        // finally block restores the real level for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            activity.doSaveImageToAlbum(image.getPath());
            answerPermissionRequest(storage, PackageManager.PERMISSION_DENIED);
            activity.doSaveImageToAlbum(image.getPath());
            // The grant is set before the answer, so a permission check made while handling it
            // succeeds too.
            shadowOf(activity.getApplication()).grantPermissions(storage);
            answerPermissionRequest(storage, PackageManager.PERMISSION_GRANTED);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        AppHarness.drainGlThread();
        assertEquals("[nativeSaveImageBack(1), nativeSaveImageBack(0)]",
                run.calls().stream().filter(c -> c.startsWith("nativeSaveImageBack")).collect(Collectors.toList()).toString());
    }

    /** The system's answer to the last permission request, as the activity gets it. */
    private void answerPermissionRequest(String[] permissions, int result) {
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result});
        // The hidden dispatch method is called by reflection with the last request's code, so the
        // activity matches the answer to its pending request.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, shadow.getLastRequestedPermission().requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, answer));
    }

    @Test
    public void copyTextAndOpenUrlRunThroughTheHandler() {
        activity.mData = "copied";
        activity.GameAction(Cocos2dxHandler.HANDLER_COPYTEXT);
        // The condition holds at once; the clipboard check relies on the handler having run by the
        // time await returns.
        AppHarness.await(() -> true, "the handler");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.mData = "https://example.invalid/news";
        activity.GameAction(Cocos2dxHandler.HANDLER_OPEN_URL);
        AppHarness.await(() -> true, "the handler");
        // Opening a URL starts a chooser wrapping an ACTION_VIEW intent for the address.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.invalid/news"), view.getData());
    }
}
