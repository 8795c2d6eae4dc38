/*
 * Checks PermissionHelper's request flow. Without the permission, it starts PermissionActivity,
 * whose result handling answers the callback and finishes. With the permission already granted, it
 * answers at once and starts nothing. Every answer is appended to one list, so indexes 0, 1 and 2
 * follow the three requests in order.
 */
package com.nd.paysdk.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    @Test
    public void requestAnswersGrantedAndDenied() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<List<NdPermission>> answers = new ArrayList<>();
        // The first round grants and the second denies. Started intents are cleared each round so
        // getNextStartedActivity returns this round's PermissionActivity.
        for (int grant : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            shadowOf(host).clearNextStartedActivities();
            PermissionHelper.checkRequestPermissions(host, params(answers));
            PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // Feeds the result straight into the activity, using the request code and permissions
            // it actually asked for.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant});
            assertTrue(activity.isFinishing());
        }
        // A granted answer lists the microphone permission, while a denied one is an empty list.
        assertEquals(Manifest.permission.RECORD_AUDIO, answers.get(0).get(0).permission);
        assertTrue(answers.get(1).isEmpty());

        // Once granted, the request is answered at once with every permission asked.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(host).clearNextStartedActivities();
        PermissionHelper.checkRequestPermissions(host, params(answers));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(1, answers.get(2).size());
    }

    /**
     * Builds params for the single microphone permission, with a callback that appends each answer
     * to the given list.
     */
    private static PermissionHelper.PermissionParams params(List<List<NdPermission>> answers) {
        PermissionHelper.PermissionParams params = new PermissionHelper.PermissionParams();
        params.addPermission(new NdPermission(Manifest.permission.RECORD_AUDIO, "Microphone", "Voice chat records your voice.", false));
        params.setCallback(answers::add);
        return params;
    }
}
