package com.co.talrera;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.nd.union.request.UnionRequest;
import com.nd.union.util.ChannelConfigManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.IOUtils;

/**
 * Logging and small system helpers shared by the app shell.
 */
public class BaseCode {
	private static final String TAG = "C3Client";

	public static void LogMsg(String strMsg) {
		Log.d(TAG, strMsg);
	}

	/** One sender, so that the lines reach the log host in the order they were logged. */
	private static final ExecutorService logSender = Executors.newSingleThreadExecutor();

	/**
	 * Writes the line to the device log as a warning and sends it, off the calling thread, to the
	 * log host that assets/ChannelConfig.json names (log_api_host) as the form field log.
	 */
	public static void logToHttp(final String strMsg) {
		Log.w(TAG, strMsg);
		logSender.execute(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("log", strMsg);
				try {
					UnionRequest.post(ChannelConfigManager.getInstance().optString(CQ2ClientActivity.mInstance, "log_api_host"), params);
				} catch (IOException e) {
					LogMsg("logToHttp: " + e);
				}
			}
		});
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The API level as a string, for example "35".
	 */
	public static String getOSVersionSDK() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/**
	 * Fetches the register page at strUrl off the UI thread and hands its body to the engine
	 * through receiveRegisterAccount. A malformed URL throws at once.
	 */
	public static void doRegisterAccount(String strUrl) throws IOException {
		final URL url = new URL(strUrl);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					final String body;
					try (InputStream in = conn.getInputStream()) {
						body = IOUtils.toString(in, StandardCharsets.UTF_8);
					}
					CQ2ClientActivity.mInstance.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CQ2ClientActivity.mInstance.receiveRegisterAccount(body);
						}
					});
				} catch (IOException e) {
					LogMsg("doRegisterAccount: " + e);
				}
			}
		}).start();
	}
}
