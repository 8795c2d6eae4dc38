/*
 * Checks a purchase with the server in one background request. verifyOrder builds the form, posts
 * it, parses the JSON answer and passes the result to OrderVerifyCallback. Each call starts its
 * own thread and shares no state with other calls, so several checks can run at once and their
 * callbacks can arrive in any order.
 */
package com.nd.paysdk.googlepay.handler;

import android.content.Context;

import com.nd.paysdk.utils.ThreadUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

/**
 * Asks the order's check URL whether a purchase pays the order.
 */
public class OrderVerifier {

    /**
     * code is the server's, or -1 when the request failed or the answer had no code; orderId is
     * then empty.
     */
    public interface OrderVerifyCallback {
        void onVerifyResult(int code, String message, String orderId);
    }

    /**
     * POSTs the form googleOrderNo, signatureData (the purchase JSON), signature and token on a
     * thread of its own. The answer is JSON {code, message, orderId}; the callback runs on the UI
     * thread, with code -1 and the error's text when the request fails.
     */
    public static void verifyOrder(Context context, final String url, final String googleOrderNo, final String signatureData,
                                   final String signature, final String token, final OrderVerifyCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starting at -1 means that any exception before the answer is parsed reports a
                // failure.
                int code = -1;
                String message;
                String orderId = "";
                try {
                    // encode sends a null value as an empty one, so a missing token still goes out
                    // as "token=".
                    byte[] form = ("googleOrderNo=" + encode(googleOrderNo) + "&signatureData=" + encode(signatureData)
                            + "&signature=" + encode(signature) + "&token=" + encode(token)).getBytes(StandardCharsets.UTF_8);
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and reading each get 15 seconds; a timeout throws and lands in
                    // the catch below.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form);
                    }
                    String body;
                    // getInputStream throws on an HTTP error status, so a 4xx or 5xx answer comes
                    // back as -1 with the exception's text.
                    try (InputStream in = connection.getInputStream()) {
                        body = IOUtils.toString(in, StandardCharsets.UTF_8);
                    }
                    JSONObject answer = new JSONObject(body);
                    // When code is absent or not numeric, optInt falls back to -1, the same value
                    // a failed request gives.
                    code = answer.optInt("code", -1);
                    message = answer.optString("message");
                    orderId = answer.optString("orderId");
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into the text "null".
                    message = String.valueOf(e.getMessage());
                }
                // The anonymous Runnable below can only capture final copies of these values.
                final int resultCode = code;
                final String resultMessage = message;
                final String resultOrderId = orderId;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onVerifyResult(resultCode, resultMessage, resultOrderId);
                    }
                });
            }
        }).start();
    }

    private static String encode(String value) throws Exception {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
