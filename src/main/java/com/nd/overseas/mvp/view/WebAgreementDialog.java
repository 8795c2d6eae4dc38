/*
 * Shows the page at url in a WebView that is made at runtime and fills the layout's container.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.overseas.r.Res;

/**
 * An agreement page from the web, shown in the dialog.
 */
public class WebAgreementDialog extends BaseDialog {

    private final String url;

    public WebAgreementDialog(Activity context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_web_agreement);
        WebView webView = new WebView(getContext());
        // With a plain WebViewClient the links on the page open in this WebView and not in another
        // app; JavaScript stays at WebView's default, which is off.
        webView.setWebViewClient(new WebViewClient());
        ((ViewGroup) findViewById(Res.id.nd_webview_container)).addView(webView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
    }
}
