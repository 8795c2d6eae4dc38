/*
 * Checks the device and network values the activity hands the engine, and how the channel name and
 * its is-checks follow the app's manifest meta-data, each on a freshly started activity.
 */
package com.co.talrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private AppHarness run;
    private CQ2ClientActivity activity;

    @Before
    public void setUp() {
        AppHarness.resetStatics();
        run = new AppHarness();
        activity = run.start().get();
    }

    @Test
    public void theEngineGetsTheDeviceAndNetworkDetails() {
        assertFalse(activity.GetDeviceID().isEmpty());
        assertFalse(activity.GetMac().isEmpty());
        assertEquals(Build.MODEL, activity.getOsBuildModel());
        // The expected value follows the JVM's os.arch: "64" when it contains 64, otherwise "32".
        assertEquals(System.getProperty("os.arch").contains("64") ? "64" : "32", activity.GetSystemArchType());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is swapped on the ConnectivityManager shadow between reads: a
        // connected Wi-Fi network must read as "10", and no active network as "0".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("10", activity.GetNetWorkType());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("0", activity.GetNetWorkType());

        activity.GameAction(Cocos2dxHandler.HANDLER_SET_ANDROID_INFO);
        String info = run.awaitCall("nativeSendLoginInfoToServer(1090,%s,");
        // The login info line must hold the device id right after a ",4," field, and the model
        // followed by two literal %d placeholders before the release number.
        assertTrue(info, info.contains(",4," + activity.GetDeviceID() + ","));
        assertTrue(info, info.contains("," + Build.MODEL + ",%d,%d," + Build.VERSION.RELEASE + ","));
    }

    @Test
    public void theChannelComesFromTheManifestAndIsEmptyWithoutMetaData() throws Exception {
        assertEquals("nd", activity.getChannel());
        assertTrue(activity.isNd());
        assertFalse(activity.isRussia() || activity.isXiaomi() || activity.isAuth() || activity.isDomino()
                || activity.isEgypt() || activity.isSa() || activity.isTur());

        // With the package's meta-data removed, getChannel returns an empty string and isNd turns
        // false.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = null;
        assertEquals("", activity.getChannel());
        assertFalse(activity.isNd());
    }
}
