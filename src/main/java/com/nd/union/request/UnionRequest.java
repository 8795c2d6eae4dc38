package com.nd.union.request;

import android.os.Handler;
import android.os.Looper;

import com.nd.union.UnionCallback;
import com.nd.union.model.UnionStateCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP requests of the union layer.
 */
public class UnionRequest {
    private static final int TIMEOUT_MS = 15000;

    /**
     * POSTs the fields as a form off the calling thread. The callback runs on the main thread
     * with SUCCESS and the body for HTTP 200, COMMON_FAILED and the body for any other status,
     * or SDK_NETWORK_REQUEST_ERROR and the error when no answer came. A null value is sent empty.
     */
    public static void postAsync(final String url, final Map<String, String> params, final UnionCallback<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String data;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(form(params).getBytes(StandardCharsets.UTF_8));
                    }
                    int status = conn.getResponseCode();
                    data = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
                    code = status == HttpURLConnection.HTTP_OK ? UnionStateCode.SUCCESS : UnionStateCode.COMMON_FAILED;
                } catch (IOException e) {
                    code = UnionStateCode.SdkComErrorV3.SDK_NETWORK_REQUEST_ERROR;
                    data = e.toString();
                }
                final int result = code;
                final String body = data;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(result, body);
                    }
                });
            }
        }).start();
    }

    private static String form(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
