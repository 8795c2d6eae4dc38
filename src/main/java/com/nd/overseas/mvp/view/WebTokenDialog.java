package com.nd.overseas.mvp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.Collections;

/**
 * A web page of the account server's, opened for the account: with the cookie it is given (set
 * for the page's address), or with a web token (sent as the AccessToken header). The page answers
 * through the script object "NdSdk": NdSdk.onResult(code, data) closes the dialog and hands both
 * to the callback; going back answers -12.
 */
public class WebTokenDialog extends BaseDialog {

    public static final String BRIDGE_NAME = "NdSdk";

    private final String url;
    private final String cookie;
    private final String token;
    private final String title;
    private final NdCallbackListener<String> callback;

    public WebTokenDialog(Activity context, String url, String cookie) {
        this(context, url, cookie, "");
    }

    /**
     * title: shown above the page; empty leaves none.
     */
    public WebTokenDialog(Activity context, String url, String cookie, String title) {
        this(context, url, cookie, null, title, null);
    }

    public WebTokenDialog(Activity context, String url, String cookie, NdCallbackListener<String> callback) {
        this(context, url, cookie, null, "", callback);
    }

    protected WebTokenDialog(Activity context, String url, String cookie, String token, String title,
                             NdCallbackListener<String> callback) {
        super(context);
        this.url = url;
        this.cookie = cookie;
        this.token = token;
        this.title = title;
        this.callback = callback;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_webview);
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(Res.id.nd_tv_dialog_title)).setText(title);
        }
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new PageBridge(), BRIDGE_NAME);
        ((ViewGroup) findViewById(Res.id.nd_webview_container)).addView(webView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!TextUtils.isEmpty(cookie)) {
            CookieManager.getInstance().setCookie(url, cookie);
        }
        if (TextUtils.isEmpty(token)) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, Collections.singletonMap("AccessToken", token));
        }
    }

    /**
     * The page is done: the dialog closes and the callback hears the page's code and data (also as
     * the result text).
     */
    protected void onPageResult(int code, String data) {
        closeDialog();
        if (callback != null) {
            callback.setResult(data);
            callback.callback(code, data);
        }
    }

    @Override
    public void onBack() {
        super.onBack();
        onPageClosed();
    }

    /**
     * The player left the page: -12.
     */
    protected void onPageClosed() {
        if (callback != null) {
            callback.callback(-12, null);
        }
    }

    /**
     * The page's script object; its calls arrive off the main thread.
     */
    public class PageBridge {

        @JavascriptInterface
        public void onResult(final int code, final String data) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onPageResult(code, data);
                }
            });
        }
    }
}
