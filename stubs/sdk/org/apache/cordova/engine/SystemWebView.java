// Stand-in for Cordova's system web view engine (Cordova is not served): a plain WebView with
// JavaScript on and page navigation kept inside the view, as Cordova sets it up.
package org.apache.cordova.engine;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SystemWebView extends WebView {

    public SystemWebView(Context context) {
        super(context);
        // Cordova sets this in SystemWebViewEngine, not this constructor.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        setFocusable(true);
        setFocusableInTouchMode(true);
    }
}
