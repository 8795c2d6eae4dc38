/*
 * Takes the upload off the caller's thread: sendMessage builds the target URL at once, a worker
 * thread runs the blocking PUT in upload, and the result is handed back to the main thread for the
 * callback.
 */
package com.nd.union.component.oss;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.union.UnionCallback;
import com.nd.union.component.IComponent;
import com.nd.union.model.UnionStateCode;
import com.nd.union.util.ChannelConfigManager;
import com.nd.union.util.LogUtils;
import com.nd.union.util.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the game's log (uploadLogWithOss: logPath, and logSuffix appended to the stored name)
 * to the object storage (ChannelConfig.json oss_upload_host) as a PUT to {host}/logs/{name}. The
 * storage answers {"code":1,"data":{"url":...}}; the caller gets that URL, on the main thread, or
 * COMMON_FAILED and no URL.
 */
public class OssUploadComponent implements IComponent {

    @Override
    public <T> boolean sendMessage(Context context, String methodName, Bundle args, UnionCallback<T> callback) {
        if (!"uploadLogWithOss".equals(methodName)) {
            return false;
        }
        final UnionCallback<String> answer = (UnionCallback<String>) callback;
        // logPath is required: a missing key gives new File(null), which throws
        // NullPointerException before anything is queued.
        final File log = new File(args.getString("logPath"));
        String suffix = args.getString("logSuffix");
        // The stored name is the current millis, an underscore, the file name and the suffix:
        // logPath /sdcard/game.log with suffix .txt at 1000 ms gives
        // {host}/logs/1000_game.log.txt.
        final String url = ChannelConfigManager.getInstance().optString(context, "oss_upload_host") + "/logs/"
                + System.currentTimeMillis() + "_" + log.getName() + (TextUtils.isEmpty(suffix) ? "" : suffix);
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                final String logUrl = upload(url, log);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        answer.callback(logUrl != null ? UnionStateCode.SUCCESS : UnionStateCode.COMMON_FAILED, logUrl);
                    }
                });
            }
        });
        // True means only that the method was handled; the URL arrives later through the callback.
        return true;
    }

    /**
     * @return the stored log's URL, or null
     */
    private static String upload(String url, File log) {
        Request request = new Request.Builder().url(url)
                .put(RequestBody.create(log, MediaType.parse("text/plain"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The body is parsed before the status is checked, so a non-JSON answer of any status
            // lands in the catch and logs the exception.
            JSONObject json = new JSONObject(response.body().string());
            // Both an HTTP 2xx status and code 1 are needed.
            if (response.isSuccessful() && json.optInt("code") == UnionStateCode.SdkError.V3_SUCCESS_CODE) {
                return json.getJSONObject("data").getString("url");
            }
            LogUtils.w("log upload refused: " + json.optString("msg"));
        } catch (IOException | JSONException e) {
            LogUtils.w("log upload failed: " + e);
        }
        return null;
    }
}
