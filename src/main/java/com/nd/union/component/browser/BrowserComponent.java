package com.nd.union.component.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.view.WebTokenDialog;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.component.IComponent;
import com.nd.union.model.UnionActionType;
import com.nd.union.model.UnionStateCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The in-app browser. launchBrowserWithOneTimeToken gets a one-time token for the role that the
 * bundle names (GET_ONETIME_TOKEN) and opens the bundle's url with it (oneTimeToken) in a web view
 * over the game. The caller hears ND_BROWSER_OPEN once the page shows, ND_BROWSER_MESSAGE with the
 * text of each message that the page posts through its script object (NdSdk.onResult) and
 * ND_BROWSER_CLOSE when the player goes back or closeBrowser comes; a refused token answers its
 * failure and opens nothing.
 */
public class BrowserComponent implements IComponent {

    /** The page open now; null when none is. */
    private Browser browser;

    @Override
    public <T> boolean sendMessage(Context context, String methodName, Bundle args, UnionCallback<T> callback) {
        if ("launchBrowserWithOneTimeToken".equals(methodName)) {
            launch(context, args, (UnionCallback<String>) callback);
        } else if ("closeBrowser".equals(methodName)) {
            if (browser != null) {
                browser.close();
                browser = null;
            }
        } else {
            return false;
        }
        return true;
    }

    private void launch(final Context context, final Bundle args, final UnionCallback<String> callback) {
        Intent intent = new Intent(UnionActionType.ACTION_GET_ONETIME_TOKEN).putExtras(args);
        UnionGameSDK.extraAction(context, intent, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                String token = null;
                try {
                    token = code == UnionStateCode.SUCCESS ? new JSONObject(data).getString("oneTimeToken") : null;
                } catch (JSONException e) {
                    code = UnionStateCode.COMMON_FAILED;
                }
                if (token == null) {
                    callback.setMessage(getMessage());
                    callback.callback(code, null);
                    return;
                }
                String url = Uri.parse(args.getString("url")).buildUpon().appendQueryParameter("oneTimeToken", token).toString();
                browser = DialogManager.showDialog(Browser.class, (Activity) context,
                        new Class[]{String.class, UnionCallback.class}, new Object[]{url, callback});
                callback.callback(UnionStateCode.ND_BROWSER_OPEN, null);
            }
        });
    }

    /**
     * The page, in the overseas layer's web-page dialog: it stays open over the page's messages,
     * and tells of its closing once.
     */
    public static class Browser extends WebTokenDialog {
        private final UnionCallback<String> callback;
        private boolean closed;

        public Browser(Activity activity, String url, UnionCallback<String> callback) {
            super(activity, url, null, (NdCallbackListener<String>) null);
            this.callback = callback;
        }

        @Override
        protected void onPageResult(int code, String data) {
            callback.callback(UnionStateCode.ND_BROWSER_MESSAGE, data);
        }

        @Override
        protected void onPageClosed() {
            if (!closed) {
                closed = true;
                callback.callback(UnionStateCode.ND_BROWSER_CLOSE, null);
            }
        }

        /** Closed by the game, as going back closes it. */
        void close() {
            closeDialog();
            onPageClosed();
        }
    }
}
