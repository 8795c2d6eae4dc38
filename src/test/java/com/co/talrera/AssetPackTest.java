/*
 * Drives the activity's on-demand asset pack path and reads the nativeSetDemandPack calls the
 * engine logged. offerPack builds a zip in a temporary folder and hands that folder to
 * AssetPackManager, and the tests then call StartOnDemandPack or RestartOnDemandPack. Each test
 * starts a fresh activity after resetStatics, and each harness's mark keeps calls logged before it
 * out of its calls().
 */
package com.co.talrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.play.core.assetpacks.AssetPackManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AssetPackTest {
    private AppHarness run;
    private CQ2ClientActivity activity;

    @Before
    public void setUp() {
        // The statics are cleared before the harness is made. The harness exists before start, so
        // its mark leaves out earlier tests' calls but takes in this launch's calls.
        AppHarness.resetStatics();
        run = new AppHarness();
        activity = run.start().get();
    }

    /** A pack as the store would serve it: its folder holds <name>.zip with the version file and a map. */
    private static void offerPack(String name, String version) throws Exception {
        File assets = Files.createTempDirectory("pack").toFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(assets, name + ".zip")))) {
            // The zip holds version_maps.dat, whose bytes are the version string, and a one-byte
            // map file; the first test checks that both land under getMyResPath.
            zip.putNextEntry(new ZipEntry("version_maps.dat"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("maps/first.map"));
            zip.write(new byte[] {7});
        }
        AssetPackManager.offer(name, assets);
    }

    @Test
    public void anOnDemandPackIsFetchedUnpackedAndReportedAndARestartFetchesItAgain() throws Exception {
        offerPack("on_demand_maps", "2");
        assertFalse(activity.isHadAssetsPack("on_demand_maps"));
        activity.StartOnDemandPack("on_demand_maps");
        run.awaitCall("nativeSetDemandPack(on_demand_maps, 100, 100, 10)");
        assertTrue(activity.isHadAssetsPack("on_demand_maps"));
        File res = new File(activity.getMyResPath());
        assertTrue(new File(res, "maps/first.map").isFile());
        assertEquals("2", new String(Files.readAllBytes(new File(res, "version_maps.dat").toPath()), StandardCharsets.UTF_8));
        // The pack's calls must end with these suffixes in this order. indexOf searches from one
        // past the last match, so each suffix must come strictly after the one before it; a
        // missing one returns -1 and fails the assertion.
        String[] expected = {", 0, 8)", ", 0, 1)", ", 0, 2)", ", 3)", "100, 100, 9)", ", 4)", "100, 100, 10)"};
        int at = -1;
        for (String status : expected) {
            int next = indexOf(status, at + 1);
            assertTrue("status " + status + " after " + at + " in " + run.calls(), next > at);
            at = next;
        }

        // A second harness marks the log here, so the restart's calls are checked apart from the
        // first fetch's. The restart must report ", 0, 8)" again but never "100, 100, 9)", because
        // version 2 is already unpacked.
        AppHarness restart = new AppHarness();
        activity.RestartOnDemandPack("on_demand_maps");
        restart.awaitCall("nativeSetDemandPack(on_demand_maps, 100, 100, 10)");
        assertTrue(restart.calls().stream().anyMatch(c -> c.endsWith(", 0, 8)")));
        assertFalse("the same version is not unpacked again", restart.calls().stream().anyMatch(c -> c.endsWith("100, 100, 9)")));
    }

    @Test
    public void aPackTheStoreDoesNotHaveReportsTheQueryFailure() {
        activity.StartOnDemandPack("on_demand_nowhere");
        run.awaitCall("nativeSetDemandPack(on_demand_nowhere, 100, 0, 12)");
        assertFalse(activity.isHadAssetsPack("on_demand_nowhere"));
    }

    /**
     * Returns the index of the first on_demand_maps call at or after from that ends with the
     * suffix, or -1 if there is none; calls() is re-read on each use.
     */
    private int indexOf(String suffix, int from) {
        java.util.List<String> calls = run.calls();
        for (int i = from; i < calls.size(); i++) {
            if (calls.get(i).startsWith("nativeSetDemandPack(on_demand_maps") && calls.get(i).endsWith(suffix)) {
                return i;
            }
        }
        return -1;
    }
}
