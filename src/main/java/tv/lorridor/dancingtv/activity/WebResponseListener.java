/*
 * Volley success callback for the order request. onResponse casts the raw response to
 * WebResponseData and passes it to handleResponse, which does nothing with it.
 */
package tv.lorridor.dancingtv.activity;

class WebResponseListener implements com.android.volley.Response.Listener {
    final WebActivity activity;

    WebResponseListener(WebActivity webActivity) {
        activity = webActivity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((WebActivity.WebResponseData) response);
    }

    public void handleResponse(WebActivity.WebResponseData data) {
    }
}
