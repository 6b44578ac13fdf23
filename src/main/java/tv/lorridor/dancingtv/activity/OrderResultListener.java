/*
 * JavaScript bridge callback for WebActivity: the page reports an order result code and a URL. For
 * any code other than "1100", the URL is requested through Volley with the activity's listeners.
 * In every case the activity is then finished.
 */
package tv.lorridor.dancingtv.activity;

import com.android.volley.toolbox.VolleyHelper;

import org.apache.cordova.LOG;

import tv.lorridor.dancingtv.bridge.OrderResultHandler;
import tv.lorridor.dancingtv.http.GsonRequest;

class OrderResultListener implements OrderResultHandler {
    final WebActivity activity;

    OrderResultListener(WebActivity webActivity) {
        activity = webActivity;
    }

    @Override
    @android.webkit.JavascriptInterface
    public void orderResult(String code, String url) {
        if (!"1100".equals(code))
            try {
                LOG.i(code, code);
                // The response is parsed into WebActivity.WebResponseData. finish runs right after
                // the request is queued, so the listeners can fire after the activity has closed.
                VolleyHelper.getInstance(activity.getWebViewContext()).getAPIRequestQueue().add(new GsonRequest<>(url, WebActivity.WebResponseData.class, null, activity.responseListener, activity.errorListener));
                return;
            } catch (Exception exception) {
                return;
            } finally {
                activity.finish();
            }
        else
            activity.finish();
    }
}
