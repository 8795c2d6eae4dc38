package com.co.talrera;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the game's asset tree out of the APK on first install. The static counters report copy
 * progress to updateLoading.
 */
public class AssetHelper {
	private static long sMaxCopySize = 0;
	private static long sCurCopySize = 0;

	public static long GetMaxCopySize() {
		return sMaxCopySize;
	}

	public static long GetCurCopySize() {
		return sCurCopySize;
	}

	/**
	 * Copies everything under assetDir into dstDir. With bShowLoading the activity's progress bar
	 * is shown for the copy and hidden after it, on failure too. Returns false when a file cannot
	 * be read or written; what was written stays.
	 */
	public static boolean copyAssetFiles(Context context, String assetDir, String dstDir, boolean bShowLoading) {
		AssetManager assets = context.getAssets();
		if (bShowLoading) {
			CQ2ClientActivity.mInstance.showLoading();
		}
		boolean bRet = true;
		try {
			sCurCopySize = 0;
			sMaxCopySize = sizeOf(assets, assetDir);
			copy(assets, assetDir, new File(dstDir));
		} catch (IOException e) {
			BaseCode.LogMsg("copyAssetFiles: " + e);
			bRet = false;
		}
		if (bShowLoading) {
			CQ2ClientActivity.mInstance.hideLoading();
		}
		return bRet;
	}

	/**
	 * A path that lists no children is a file.
	 */
	private static long sizeOf(AssetManager assets, String path) throws IOException {
		String[] children = assets.list(path);
		if (children == null || children.length == 0) {
			try (InputStream in = assets.open(path)) {
				return in.available();
			}
		}
		long size = 0;
		for (String child : children) {
			size += sizeOf(assets, path + "/" + child);
		}
		return size;
	}

	/**
	 * Each file makes its own folder.
	 */
	private static void copy(AssetManager assets, String path, File dst) throws IOException {
		String[] children = assets.list(path);
		if (children == null || children.length == 0) {
			File parent = dst.getParentFile();
			if (!parent.isDirectory() && !parent.mkdirs()) {
				throw new IOException("Can NOT create " + parent);
			}
			byte[] buffer = new byte[8192];
			try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(dst)) {
				for (int n; (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
					sCurCopySize += n;
				}
			}
			return;
		}
		for (String child : children) {
			copy(assets, path + "/" + child, new File(dst, child));
		}
	}

	/**
	 * Deletes a file, or a directory with everything in it. A missing path is ignored.
	 */
	public static void deleteFileOrDir(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFileOrDir(child);
			}
		}
		file.delete();
	}
}
