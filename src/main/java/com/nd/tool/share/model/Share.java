package com.nd.tool.share.model;

import com.nd.tool.share.res.os.R;

/**
 * The share targets: each app's package and the tip shown when it is not installed. SYSTEM lets
 * the user pick an app.
 */
public enum Share {
	FACEBOOK("com.facebook.katana", R.string.nd_cp_share_error_not_installed_facebook),
	TELEGRAM("org.telegram.messenger", R.string.nd_cp_share_error_not_installed_telegram),
	DISCORD("com.discord", R.string.nd_cp_share_error_not_installed_discord),
	WHATSAPP("com.whatsapp", R.string.nd_cp_share_error_not_installed_whatsapp),
	SNAPCHAT("com.snapchat.android", R.string.nd_cp_share_error_not_installed_snapchat),
	SYSTEM(null, 0);

	public final String packageName;
	public final int notInstalledTip;

	Share(String packageName, int notInstalledTip) {
		this.packageName = packageName;
		this.notInstalledTip = notInstalledTip;
	}
}
