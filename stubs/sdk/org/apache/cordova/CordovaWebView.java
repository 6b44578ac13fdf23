// Stand-in for Cordova's web view wrapper (Cordova is not served): holds the SystemWebView that
// shows the pages and loads URLs into it.
package org.apache.cordova;

import android.content.Context;
import android.view.View;

import org.apache.cordova.engine.SystemWebView;

public class CordovaWebView {

    private final SystemWebView webView;

    public CordovaWebView(SystemWebView webView) {
        this.webView = webView;
    }

    public View getView() {
        return webView;
    }

    public Context getContext() {
        return webView.getContext();
    }

    /**
     * Hands the URL straight to the web view, with no Cordova plugins involved.
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
