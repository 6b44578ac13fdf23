// Stand-in for Cordova's activity (Cordova is not served): an Activity whose content is one
// SystemWebView, wrapped in appView, into which loadUrl loads pages.
package org.apache.cordova;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import org.apache.cordova.engine.SystemWebView;

public class CordovaActivity extends Activity {

    protected CordovaWebView appView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Cordova, this stub reads no config.xml and loads no plugins before making the web
        // view.
        SystemWebView webView = new SystemWebView(this);
        appView = new CordovaWebView(webView);
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.requestFocus();
    }

    public void loadUrl(String url) {
        appView.loadUrl(url);
    }
}
