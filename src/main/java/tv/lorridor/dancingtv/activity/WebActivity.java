/*
 * Cordova web screen that loads the http address given in the launch URI's url query parameter, or
 * a fixed default page if there is none. For one distribution channel it also registers an
 * OrderResultListener as a JavaScript interface. It then forwards D-pad, Enter and Back presses
 * into the page's orderKeyHandle function, so the page can be driven by the remote. Results of the
 * order URL request come back through responseListener and errorListener.
 */
package tv.lorridor.dancingtv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.android.volley.Response;

import java.io.Serializable;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.engine.SystemWebView;

import tv.lorridor.dancingtv.auth.AuthManager;
import tv.lorridor.dancingtv.http.CommonHttpHeaders;
import tv.lorridor.dancingtv.link.DeepLinkConstants;

public class WebActivity extends CordovaActivity {

    /**
     * Response shape for the order URL request; only message is read from it.
     */
    class WebResponseData implements Serializable {
        public String message;
    }

    private Intent intent;
    private String url;
    /**
     * Set only where the JavaScript interface is registered, so key forwarding is tied to the same
     * channel check.
     */
    private boolean jsOrderEnabled = false;

    /**
     * Created when the activity is constructed, so OrderResultListener can hand it to its Volley
     * request.
     */
    protected Response.Listener<WebResponseData> responseListener = new WebResponseListener(this);

    protected Response.ErrorListener errorListener = new WebErrorListener(this);

    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intent = getIntent();
        // The launch intent must carry a data URI; without one, getData() returns null and this
        // line throws.
        url = intent.getData().getQueryParameter("url");

        // Any value that starts with "http" passes, and that includes https. A null or empty
        // value, or any other scheme, gets the default page.
        if (url != null && !"".equals(url) && url.startsWith("http")) {
            loadUrl(url);
        } else {
            loadUrl("http://www.videoservice.example");
        }

        // addJavascriptInterface lets page scripts call the listener's @JavascriptInterface
        // methods under the name AuthManager.orderHandleTag.
        if (DeepLinkConstants.ANHUI_TELECOM.equals(CommonHttpHeaders.getInstance().getChannelId())) {
            jsOrderEnabled = true;
            ((SystemWebView) appView.getView()).addJavascriptInterface(new OrderResultListener(this), AuthManager.orderHandleTag);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are forwarded, so each press reaches the page once. For example,
        // D-pad up becomes javascript:orderKeyHandle(19).
        if (jsOrderEnabled && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    loadUrl("javascript:orderKeyHandle(" + KeyEvent.KEYCODE_DPAD_UP + ")");
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    loadUrl("javascript:orderKeyHandle(" + KeyEvent.KEYCODE_DPAD_DOWN + ")");
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    loadUrl("javascript:orderKeyHandle(" + KeyEvent.KEYCODE_DPAD_LEFT + ")");
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    loadUrl("javascript:orderKeyHandle(" + KeyEvent.KEYCODE_DPAD_RIGHT + ")");
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Enter is sent with the center key code, so the page handles one select key.
                    loadUrl("javascript:orderKeyHandle(" + KeyEvent.KEYCODE_DPAD_CENTER + ")");
                    break;
                case KeyEvent.KEYCODE_BACK:
                    loadUrl("javascript:orderKeyHandle(" + KeyEvent.KEYCODE_BACK + ")");
                    break;
            }
        }

        // Every event still goes through normal dispatch, so Cordova's own Back handling runs as
        // well.
        return super.dispatchKeyEvent(event);
    }

    // Gives the order callback access to the context of the protected Cordova web view.
    Context getWebViewContext() {
        return appView.getContext();
    }
}
