package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.internal.InitNotifier;
import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.constant.RequestUrls;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.LanguageUtils;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.ThreadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * One command ("act") to the SDK server: POST {api host}/?Act=<command id> with the act's
 * parameters as a form. An act names its command (getRequestCode) and its request type
 * (getRequestType), and hands its answer on through notifyResult.
 * <p>
 * execute() sends from a worker thread; the answer is read and handed on on the main thread. An
 * answer whose ResultCode is not 0 goes to the listener with that code and ResultMsg as the
 * result, without parseResponse.
 */
public abstract class BaseAct<T> {

    /**
     * Request type of an act that runs within the session: the session id goes with it. Type 0
     * acts need no session.
     */
    protected static final int TYPE_SESSION = 2;

    /**
     * Code for a request that got no readable answer: no connection, a timeout, no JSON.
     */
    public static final int NETWORK_ERROR = -1;

    /**
     * The server's code for a session it no longer knows; the SdkCallbackListener hears of it.
     */
    public static final int SESSION_INVALID = 5;

    private static final double DEFAULT_TIMEOUT = 30;

    protected Context context;
    private final NdCallbackListener<T> listener;

    public BaseAct(Context context, NdCallbackListener<T> listener) {
        this.context = context;
        this.listener = listener;
    }

    protected abstract HashMap<String, String> buildParams();

    /**
     * Reads a successful answer and hands the result on through notifyResult.
     */
    protected abstract boolean parseResponse(HttpResponse response);

    protected short getRequestCode() {
        return 0;
    }

    protected int getRequestType() {
        return 0;
    }

    /**
     * A silent act leaves its request and answer out of the debug log.
     */
    protected boolean isSilent() {
        return false;
    }

    /**
     * Seconds to wait for the server; 0 waits as long as it takes.
     */
    protected double getTimeout() {
        return DEFAULT_TIMEOUT;
    }

    protected void notifyResult(HttpResponse response, int code, T data) {
        if (listener != null) {
            if (response != null) {
                listener.setResult(response.getString("ResultMsg"));
                listener.setCommonErrorCode(response.getString("ErrorCode"));
            }
            listener.callback(code, data);
        }
    }

    /**
     * The parameters as sent: the act's own, and the session id for a session act.
     */
    protected HashMap<String, String> requestParams() {
        HashMap<String, String> params = buildParams();
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (getRequestType() == TYPE_SESSION) {
            params.put("SessionId", SdkManager.getInstance().getSessionId());
        }
        return params;
    }

    /**
     * Starts the request and returns 0; the outcome reaches the listener on the main thread.
     */
    public int execute() {
        final String url = RequestUrls.getActUrl(getRequestCode());
        HashMap<String, String> params = requestParams();
        final String form = encode(params);
        final int timeoutMillis = (int) (getTimeout() * 1000);
        if (!isSilent()) {
            // names only: values such as passwords and keys stay out of the log
            LogDebug.d("", "act->" + getRequestCode() + " " + params.keySet(), context);
        }
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                IOException failure = null;
                try {
                    body = post(url, form, timeoutMillis);
                } catch (IOException e) {
                    failure = e;
                }
                final String answer = body;
                final IOException error = failure;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onAnswer(answer, error);
                    }
                });
            }
        });
        return 0;
    }

    private void onAnswer(String body, IOException failure) {
        if (failure != null) {
            fail(failure instanceof SocketTimeoutException ? Res.string.nd_net_time_out : Res.string.nd_net_error);
            return;
        }
        HttpResponse response;
        try {
            response = new HttpResponse(body);
        } catch (Exception e) {
            fail(Res.string.nd_sdk_unknown_error_msg);
            return;
        }
        if (!isSilent()) {
            LogDebug.d("", "act->" + getRequestCode() + " ResultCode " + response.getResultCode(), context);
        }
        if (response.getResultCode() != 0) {
            if (response.getResultCode() == SESSION_INVALID) {
                InitNotifier.notifySessionInvalid();
            }
            notifyResult(response, response.getResultCode(), null);
        } else if (!parseResponse(response)) {
            fail(Res.string.nd_sdk_unknown_error_msg);
        }
    }

    private void fail(int messageId) {
        if (listener != null) {
            listener.setResult(LanguageUtils.getString(context, messageId));
        }
        notifyResult(null, NETWORK_ERROR, null);
    }

    private static String encode(Map<String, String> params) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                String value = param.getValue() == null ? "" : param.getValue();
                form.append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return form.toString();
    }

    private static String post(String url, String form, int timeoutMillis) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return IOUtils.toString(in, StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
