package com.platform.dai.webview.util;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.platform.dai.webview.x5webview.X5WebView;

/**
 * Frees the web views of pages that are closed.
 */
public class WebViewRecycler {

    /** Takes the web view out of its parent, stops it and destroys it. */
    public static void destroy(X5WebView webView) {
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.stopLoading();
        webView.destroy();
    }
}
