package com.nd.tool.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.tool.share.model.Share;
import com.nd.tool.share.res.os.R;

/**
 * Shares text, images and links through the target app's send screen. The outcome arrives
 * through the host activity's onActivityResult: RESULT_OK is success, anything else a cancel.
 * Errors show a tip and pass its string id to onError.
 */
public class NdShare {
	private static final int REQUEST_CODE_SHARE = 0x5348;
	private static ShareCallback sPendingCallback = null;

	/**
	 * The lifecycle hooks have nothing to do: a share's outcome comes through onActivityResult.
	 */
	public static void onStart(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_SHARE || sPendingCallback == null) {
			return;
		}
		ShareCallback callback = sPendingCallback;
		sPendingCallback = null;
		if (resultCode == Activity.RESULT_OK) {
			callback.onSuccess();
		} else {
			callback.onCancel();
		}
	}

	public static void shareText(Activity activity, Share share, String text, ShareCallback callback) {
		if (TextUtils.isEmpty(text)) {
			fail(activity, R.string.nd_cp_share_no_share_text, callback);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		start(activity, share, intent, callback);
	}

	public static void shareImage(Activity activity, Share share, Uri image, ShareCallback callback) {
		if (image == null) {
			fail(activity, R.string.nd_cp_share_error_arg_incorrect, callback);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		putImage(intent, image);
		start(activity, share, intent, callback);
	}

	/**
	 * The text is the summary followed by the link; the image, when given, goes along with it.
	 */
	public static void shareURL(Activity activity, Share share, String title, String summary, Uri image, String url,
			ShareCallback callback) {
		if (TextUtils.isEmpty(url)) {
			fail(activity, R.string.nd_cp_share_error_no_share_link, callback);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(summary) ? url : summary + "\n" + url);
		if (image != null) {
			putImage(intent, image);
		}
		start(activity, share, intent, callback);
	}

	private static void putImage(Intent intent, Uri image) {
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, image);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}

	/**
	 * A share still waiting for its outcome is terminated by the next one.
	 */
	private static void start(Activity activity, Share share, Intent intent, ShareCallback callback) {
		if (share.packageName == null) {
			intent = Intent.createChooser(intent, null);
		} else {
			intent.setPackage(share.packageName);
			if (intent.resolveActivity(activity.getPackageManager()) == null) {
				fail(activity, share.notInstalledTip, callback);
				return;
			}
		}
		if (sPendingCallback != null) {
			sPendingCallback.onTerminate();
		}
		try {
			sPendingCallback = callback;
			activity.startActivityForResult(intent, REQUEST_CODE_SHARE);
		} catch (ActivityNotFoundException e) {
			sPendingCallback = null;
			fail(activity, R.string.nd_cp_share_error_share_failed, callback);
		}
	}

	private static void fail(Activity activity, int tip, ShareCallback callback) {
		Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
		callback.onError(tip);
	}
}
