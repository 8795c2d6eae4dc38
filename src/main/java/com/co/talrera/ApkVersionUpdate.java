package com.co.talrera;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkVersionUpdate {

	/**
	 * The installed versionCode, or 0 when the package cannot be read.
	 */
	public static int GetVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
