/*
 * Checks the texts of the dialogs the activity raises, read from ShadowAlertDialog's latest
 * dialog. It also checks that a launch with no active network shows the network hint and makes no
 * InitResPath engine call.
 */
package com.co.talrera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Before
    public void setUp() {
        AppHarness.resetStatics();
    }

    private static AlertDialog latest() {
        // This is null until some dialog has been shown, which is what the awaits poll for.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theEngineDialogHintBoxesAndAlertsShowTheirTexts() {
        CQ2ClientActivity activity = new AppHarness().start().get();
        activity.showDialog("Title", "Message");
        AppHarness.await(() -> latest() != null, "the dialog");
        assertEquals("Title", shadowOf(latest()).getTitle().toString());
        assertEquals("Message", shadowOf(latest()).getMessage().toString());

        // types and messages are parallel arrays: each hint type must show the title Notice and
        // the message at the same index.
        int[] types = {CQ2ClientActivity.ON_HINT_EXIT, CQ2ClientActivity.ON_HINT_NOT_NETWORK, CQ2ClientActivity.ON_HINT_SIGN_FAIL, CQ2ClientActivity.ON_HINT_COPY_FAIL};
        String[] messages = {"Quit the game?", "No network connection. Check your network and try again.",
                "The app's signature could not be verified.", "copy res failed"};
        for (int i = 0; i < types.length; i++) {
            activity.onHintBox(types[i]);
            assertEquals("Notice", shadowOf(latest()).getTitle().toString());
            assertEquals(messages[i], shadowOf(latest()).getMessage().toString());
        }

        activity.alert("Careful");
        assertEquals("Careful", shadowOf(latest()).getMessage().toString());
    }

    @Test
    public void startingWithoutANetworkShowsTheNetworkHintInsteadOfTheEngine() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // The activity is built directly rather than through start(), which would wait for an
        // engine view. The harness is made first so that its mark covers this launch's calls.
        AppHarness run = new AppHarness();
        org.robolectric.Robolectric.buildActivity(CQ2ClientActivity.class).setup();
        AppHarness.await(() -> latest() != null, "the hint box");
        assertEquals("No network connection. Check your network and try again.", shadowOf(latest()).getMessage().toString());
        assertEquals(0, run.calls().stream().filter(c -> c.startsWith("InitResPath")).count());
    }
}
