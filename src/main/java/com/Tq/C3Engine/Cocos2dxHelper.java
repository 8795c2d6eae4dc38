package com.Tq.C3Engine;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.co.talrera.BaseCode;

/**
 * Static entry points between the engine and the hosting activity, which init registers.
 */
public class Cocos2dxHelper {

	public interface Cocos2dxHelperListener {
		void showDialog(String pTitle, String pMessage);

		void showEditTextDialog(String pTitle, String pMessage, int inputMode, int inputFlag, int returnType, int maxLength);

		void closeEditTextDialog();

		void runOnGLThread(Runnable pRunnable);
	}

	private static Activity sActivity = null;
	private static Cocos2dxHelperListener sCocos2dxHelperListener = null;

	/**
	 * The activity must implement Cocos2dxHelperListener.
	 */
	public static void init(Activity activity) {
		sActivity = activity;
		sCocos2dxHelperListener = (Cocos2dxHelperListener) activity;
	}

	public static void runOnGl(Runnable pRunnable) {
		sCocos2dxHelperListener.runOnGLThread(pRunnable);
	}

	/**
	 * Reports an on-demand pack's progress to the engine on the GL thread. Status is an
	 * AssetPackStatus value, or 9 to 12 for the copy steps (see PlayAssetDelivery).
	 */
	public static void SetDemandPack(final String packName, final long totalBytes, final long bytesDone, final int status) {
		runOnGl(new Runnable() {
			@Override
			public void run() {
				RelayNative.nativeSetDemandPack(packName, totalBytes, bytesDone, status);
			}
		});
	}

	public static void OpenUrl(String url) {
		try {
			sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			BaseCode.LogMsg("OpenUrl: no activity for " + url);
		}
	}
}
