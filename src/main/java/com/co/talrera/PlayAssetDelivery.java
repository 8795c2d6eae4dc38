/*
 * Drives on-demand asset packs through Play Asset Delivery and hands their contents to the game
 * engine. Once initAssetPackManager has created the manager and registered the update listener,
 * initOnDemand takes one of two paths. If the pack has no location on the device, it queries the
 * pack's state and starts a fetch. If the pack is present, it compares the version file inside the
 * pack's zip with the one in the game's resource directory and unpacks the zip there on a
 * background thread. Each listener update, plus the extra codes 9 to 12 set here, is pushed to
 * Cocos2dxHelper.SetDemandPack, and a completed download loops back into initOnDemand.
 */
package com.co.talrera;

import com.Tq.C3Engine.Cocos2dxHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FilenameUtils;

public class PlayAssetDelivery {

    private AssetPackManager assetPackManager;
    /**
     * Stripped from the pack name to build the version file name, so a pack called on_demand_maps
     * looks for version_maps.dat.
     */
    private final String onDemandPrefix = "on_demand_";
    /**
     * Written only by getPackStates; the listener's parameter of the same name shadows this field,
     * so listener updates never change it.
     */
    private AssetPackState assetPackState;
    /**
     * Size taken from that state and used for the 150 MB threshold in getPackStates.
     */
    private long totalSizeToDownloadInBytes = 0;

    /**
     * Receives state changes from the manager once initAssetPackManager has registered it. The
     * switch only logs and reacts; whatever the status, the name, byte counts and status are
     * forwarded to the engine afterwards.
     */
    AssetPackStateUpdateListener assetPackStateUpdateListener = new AssetPackStateUpdateListener() {
        @Override
        public void onStateUpdate(AssetPackState assetPackState) {
            switch (assetPackState.status()) {
                case 0:
                    BaseCode.LogMsg("onStateUpdate UNKNOWN");
                    break;
                case 1:
                    BaseCode.LogMsg("onStateUpdate Pending");
                    break;
                case 2:
                    // Multiplying by 100.00 makes the division floating-point, so 512 of 2048
                    // bytes gives 25.00.
                    double dPercentDone = assetPackState.bytesDownloaded() * 100.00
                            / assetPackState.totalBytesToDownload();
                    BaseCode.LogMsg("onStateUpdate PercentDone=" + String.format("%.2f", dPercentDone));
                    break;
                case 3:
                    BaseCode.LogMsg("onStateUpdate TRANSFERRING= downloaded="
                            + String.format("%d", assetPackState.bytesDownloaded()));
                    break;
                case 4:
                    BaseCode.LogMsg("onStateUpdate COMPLETED= downloaded="
                            + String.format("%d", assetPackState.bytesDownloaded()));
                    // A finished download re-enters initOnDemand, which now finds the pack
                    // location and goes on to the version check and unpacking.
                    initOnDemand(assetPackState.name());
                    break;
                case 5:
                    BaseCode.LogMsg("onStateUpdate FAILED=" + assetPackState.errorCode());
                    break;
                case 6:
                    BaseCode.LogMsg("onStateUpdate CANCELED=" + assetPackState.errorCode());
                    break;
                case 7:
                    BaseCode.LogMsg("onStateUpdate WAITING_FOR_WIFI");
                    // Shows the mobile-data confirmation; accepting it leads to a new fetch
                    // through registerListener.
                    showWifiConfirmationDialog(assetPackState.name());
                    break;
                case 8:
                    BaseCode.LogMsg("onStateUpdate NOT_INSTALLED");
                    break;
                default:
                    break;
            }
            Cocos2dxHelper.SetDemandPack(assetPackState.name(), assetPackState.totalBytesToDownload(),
                    assetPackState.bytesDownloaded(), assetPackState.status());
        }
    };

    /**
     * Must run before the other public methods, since they call the manager directly; the null
     * check means repeated calls create the manager and register the listener only once.
     */
    public void initAssetPackManager() {
        if (assetPackManager == null) {
            assetPackManager = AssetPackManagerFactory
                    .getInstance(CQ2ClientActivity.mInstance.getApplicationContext());
            assetPackManager.registerListener(assetPackStateUpdateListener);
        }
    }

    public void initOnDemand(final String assetPackName) {
        BaseCode.LogMsg("initOnDemand assetPackName=" + assetPackName);
        // A null path means either the manager is missing or the pack has no location yet.
        final String assetsPath = getAbsoluteAssetPath(assetPackName, "");
        if (assetsPath == null) {
            BaseCode.LogMsg("initOnDemand getPackStates assetPackName=" + assetPackName);
            getPackStates(assetPackName);
        } else {
            BaseCode.LogMsg("initOnDemand suc assetsPath=" + assetsPath);

            // Both the version check and the copy read <assetsPath>/<pack>.zip.
            if (isNeedCopyRes(assetsPath, assetPackName)) {
                // Status 9 is reported before the thread starts and 10 when local resources are
                // already current; if the copy fails, the thread itself reports 11.
                Cocos2dxHelper.SetDemandPack(assetPackName, 100, 100, 9);
                // Unzipping runs off the calling thread; the engine is told through GameAction
                // only when CopyResFromApkToDst returns true.
                new Thread() {
                    public void run() {
                        if (CopyResFromApkToDst(assetsPath, assetPackName)) {
                            CQ2ClientActivity.mInstance.GameAction(Cocos2dxHandler.HANDLER_DEMAND_PACK_UNZIP_OVER,
                                    assetPackName);

                        }
                    }
                }.start();
            } else {
                Cocos2dxHelper.SetDemandPack(assetPackName, 100, 100, 10);
            }
        }
    }

    public void restartDownloadDemand(final String assetPackName) {
        List<String> assetPacks = new ArrayList<>();
        assetPacks.add(assetPackName);
        // Any running transfer is cancelled before the pack is removed, then the pack is requested
        // again once the removal is done.
        assetPackManager.cancel(assetPacks);
        assetPackManager.removePack(assetPackName).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // onComplete runs whether or not the removal succeeded, so the pack is requested
                // again either way.
                initOnDemand(assetPackName);
            }
        });
    }

    /**
     * True only when the manager exists and the pack has a location on the device.
     */
    public boolean isHadAssetsPack(String assetPackName) {
        String assetPackPath = getAbsoluteAssetPath(assetPackName, "");
        return (assetPackPath != null);
    }

    /**
     * Scans entries in order with a ZipInputStream, then reads the first non-directory entry whose
     * name contains strFileNamePart through the ZipFile opened on the same path. Returns an empty
     * string when no entry matches; open and read errors go to the caller.
     */
    private String readZipFile(String file, String strFileNamePart) throws Exception {
        String strContent = "";
        try (ZipFile zip = new ZipFile(file);
             ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {
                if (!ze.isDirectory()) {
                    String strFileName = ze.getName();
                    if (strFileName.contains(strFileNamePart)) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(zip.getInputStream(ze)));
                        String l = "";
                        while ((l = br.readLine()) != null) {
                            // Each line overwrites the previous one, so only the last line of the
                            // entry is returned.
                            strContent = l;
                        }
                        br.close();
                        break;
                    }
                }
            }
            zin.closeEntry();
        }
        return strContent;
    }

    /**
     * Returns true only when the version stored in the pack's zip is greater than the one already
     * in the resource directory.
     */
    private boolean isNeedCopyRes(String assetsPath, String assetPackName) {

        if (!assetsPath.endsWith(File.separator)) {
            assetsPath += File.separator;
        }
        String strDst = assetsPath + assetPackName + ".zip";

        String strApkVersion = "";
        // For pack on_demand_maps this looks for version_maps.dat, both inside the zip and in the
        // resource directory.
        String strFileName = String.format("version_%s.dat", assetPackName.replace(onDemandPrefix, ""));
        try {
            // A missing zip or a read error leaves the pack version empty, and an empty string
            // never compares greater, so no copy is made.
            strApkVersion = readZipFile(strDst, strFileName);
        } catch (Exception e) {
            BaseCode.LogMsg("strApkVersion :" + e);
            e.printStackTrace();
        }

        String strResPath = CQ2ClientActivity.mInstance.getMyResPath();
        if (!strResPath.endsWith(File.separator)) {
            strResPath += File.separator;
        }
        String strDstPath = strResPath + strFileName;
        // A missing local file gives an empty string, so any non-empty pack version wins and a
        // first install copies.
        String strLocalVersion = readFile(strDstPath);

        BaseCode.LogMsg(String.format("assetPackName=%s, strApkVersion=%s, strLocalVersion=%s", assetPackName,
                strApkVersion, strLocalVersion));
        // Versions compare as text, ignoring case, character by character: 1.0.3 against 1.0.2 is
        // greater and triggers the copy, while equal strings do not.
        if (strApkVersion.compareToIgnoreCase(strLocalVersion) > 0) {
            BaseCode.LogMsg("isNeedCopyRes need copy!");
            return true;
        }

        return false;
    }

    /**
     * Returns an empty string when the file does not exist or reading throws. Otherwise it fills a
     * char buffer sized from the file's byte length with one read call.
     */
    public String readFile(String fileName) {
        BaseCode.LogMsg("readFile:" + fileName);
        String strContent = "";
        FileReader fr;
        File fDst = new File(fileName);

        if (!fDst.exists()) {
            return strContent;
        }
        try {
            fr = new FileReader(fDst);
            char[] chs = new char[(int) fDst.length()];
            fr.read(chs);
            strContent = new String(chs);
            fr.close();
        } catch (IOException e) {
            e.printStackTrace();
            BaseCode.LogMsg("readFile IOException:" + e);
        }
        return strContent;
    }
    /**
     * Extracts every accepted entry of <src>/<pack>.zip into the game's resource directory,
     * keeping entry paths. On the first IOException it reports status 11 and returns false,
     * leaving files already written in place; otherwise it returns true.
     */
    private boolean CopyResFromApkToDst(String src, String assetPackName) {
        if (!src.endsWith(File.separator)) {
            src += File.separator;
        }
        String strDst = src + assetPackName + ".zip";

        String strResPath = CQ2ClientActivity.mInstance.getMyResPath();

        try (ZipFile zipFile = new ZipFile(strDst)) {
            zipFile.entries();
            File target = null;
            byte[] buffer = new byte[1024];
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries
                    .hasMoreElements();) {
                ZipEntry zipEntry = entries.nextElement();
                String strEntryName = zipEntry.getName();

                // 判断路径是否合法
                if (strEntryName == null || strEntryName.trim().equalsIgnoreCase("")
                        || strEntryName.contains("../")) {
                    // Skipped entries do not count as a failure.
                    continue;
                }


                if (strEntryName != null && !strEntryName.trim().equalsIgnoreCase("")) {

                    // Directory entries only create the folder; file entries below also create
                    // their parent folders, so zips without directory entries still extract.
                    if (zipEntry.isDirectory()) {
                        // 文件夹
                        String path = strResPath + File.separator + strEntryName;
                        File f = new File(path);
                        if (!f.exists()) {
                            f.mkdirs();
                        }
                    } else {

                        String path = strResPath + File.separator + strEntryName;


                        // Build directorys
                        String dir = path.substring(0, path.lastIndexOf(File.separator));
                        File fDir = new File(dir);
                        if (!fDir.exists()) {
                            // A failed mkdirs is only logged; the FileOutputStream below would
                            // then throw and end the whole extraction through the outer catch.
                            if (!fDir.mkdirs()) {
                                BaseCode.LogMsg("Can NOT create target file directory!");
                            }
                        }

                        // Takes the name after the last separator, so entry ui/a.png under
                        // resource path <res> gives directory <res>/ui and file a.png.
                        String strTarget = path.substring(
                                path.lastIndexOf(File.separator) + File.separator.length());

                        target = new File(fDir, strTarget);


                        try (InputStream input = zipFile.getInputStream(zipEntry);
                             OutputStream output = new FileOutputStream(target)) {
                            int temp;
                            // Copies in 1024-byte chunks until read returns -1 at the end of the
                            // entry.
                            while ((temp = input.read(buffer, 0, 1024)) != -1) {
                                output.write(buffer, 0, temp); // 将内容写入到文件中

                            }

                            output.flush();
                        }
                    }
                }


            }
        } catch (IOException e) {
            BaseCode.LogMsg("CopyResFromApkToDst IOException:" + e);
            // Status 11 tells the engine the unpacking failed; the caller then skips the
            // completion message.
            Cocos2dxHelper.SetDemandPack(assetPackName, 100, 100, 11);
            return false;
        }

        return true;
    }

    /**
     * Asks the user, through the Play dialog, to allow downloading over mobile data. Accepting
     * leads to registerListener, which starts the fetch, and refusing shows a toast; any other
     * result code does nothing.
     */
    private void showWifiConfirmationDialog(final String assetPackName) {
        assetPackManager.showCellularDataConfirmation(CQ2ClientActivity.mInstance)
                .addOnSuccessListener(new OnSuccessListener<Integer>() {
                    @Override
                    public void onSuccess(Integer resultCode) {
                        if (resultCode == CQ2ClientActivity.RESULT_OK) {
                            BaseCode.LogMsg("Confirmation dialog has been accepted.");
                            registerListener(assetPackName);
                        } else if (resultCode == CQ2ClientActivity.RESULT_CANCELED) {
                            BaseCode.LogMsg("Confirmation dialog has been denied by the user.");
                            Utils.showToast(CQ2ClientActivity.mInstance,
                                    "Please Connect to Wifi to begin app files to download");
                        }
                    }
                });
    }

    /**
     * Fetches the pack when it has no location yet, with progress then arriving through the
     * listener; otherwise it re-enters initOnDemand to check and unpack it.
     */
    private void registerListener(final String assetPackName) {
        BaseCode.LogMsg("registerListener assetPackName=" + assetPackName);
        String onDemandAssetPackPath = getAbsoluteAssetPath(assetPackName, "");
        if (onDemandAssetPackPath == null) {
            BaseCode.LogMsg("registerListener fetch=" + assetPackName);
            List<String> assetPacksToDownload = new ArrayList<>();
            assetPacksToDownload.add(assetPackName);
            assetPackManager.fetch(assetPacksToDownload);
        } else {
            BaseCode.LogMsg("registerListener onDemandAssetPackPath=" + onDemandAssetPackPath);
            initOnDemand(assetPackName);
        }
    }

    /**
     * Queries this one pack's state asynchronously and decides in the callback whether to fetch,
     * ask about mobile data or unpack.
     */
    private void getPackStates(final String assetPackName) {
        assetPackManager.getPackStates(Collections.singletonList(assetPackName))
                .addOnCompleteListener(new OnCompleteListener<AssetPackStates>() {
                    @Override
                    public void onComplete(Task<AssetPackStates> task) {
                        try {
                            // getResult throws when the query task failed; the catch then reports
                            // status 12 with zero bytes downloaded.
                            AssetPackStates assetPackStates = task.getResult();
                            assetPackState = assetPackStates.packStates().get(assetPackName);
                            // If the pack name is absent from the result map, nothing further
                            // happens.
                            if (assetPackState != null) {
                                totalSizeToDownloadInBytes = assetPackState.totalBytesToDownload();
                                Cocos2dxHelper.SetDemandPack(assetPackState.name(),
                                        totalSizeToDownloadInBytes,
                                        assetPackState.bytesDownloaded(),
                                        assetPackState.status());

                                if (assetPackState.status() == 7/*AssetPackStatus.WAITING_FOR_WIFI*/) {
                                    // With status 7 but no size to download, nothing further
                                    // happens.
                                    if (totalSizeToDownloadInBytes > 0) {
                                        // Long division runs before widening to double, so
                                        // fractions are dropped: 157286400 bytes gives 150 and
                                        // shows the dialog, while one byte less gives 149 and
                                        // fetches directly.
                                        double totalSizeToDownloadInMB = totalSizeToDownloadInBytes
                                                / (1024 * 1024);
                                        if (totalSizeToDownloadInMB >= 150) {
                                            showWifiConfirmationDialog(assetPackName);
                                        } else {
                                            registerListener(assetPackName);
                                        }
                                    }
                                } else {
                                    // Every other status goes to registerListener, which fetches
                                    // or unpacks depending on whether the pack has a location.
                                    registerListener(assetPackName);
                                }

                                BaseCode.LogMsg(
                                        "status: " + assetPackState.status() + ", name: " + assetPackState.name()
                                                + ", errorCode: " + assetPackState.errorCode()
                                                + ", bytesDownloaded: " + assetPackState.bytesDownloaded()
                                                + ", totalBytesToDownload: " + assetPackState
                                                .totalBytesToDownload() + ", transferProgressPercentage: "
                                                + assetPackState.transferProgressPercentage());
                            }
                        } catch (Exception e) {
                            BaseCode.LogMsg(e.getMessage());
                            Cocos2dxHelper.SetDemandPack(assetPackName, 100, 0, 12);
                        }
                    }
                });
    }

    // Get absolute asset path
    private String getAbsoluteAssetPath(String moduleName, String relativeAssetPath) {
        // Returning null here lets callers treat a missing manager the same as a pack that is not
        // on the device.
        if (assetPackManager == null) {
            return null;
        }
        AssetPackLocation location = assetPackManager.getPackLocation(moduleName);
        if (location == null) {
            return null;
        }
        // Callers here pass an empty relative path, so the result is the pack's assets directory.
        return FilenameUtils.concat(location.assetsPath(), relativeAssetPath);
    }

}
