package com.pn.sdk.wrappWebview;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView with JavaScript on that keeps its links inside itself.
 */
public class PnWebView extends WebView {

    public PnWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
