/*
 * Volley error callback for the order request; it takes no action, so a failure is dropped.
 */
package tv.lorridor.dancingtv.activity;

import com.android.volley.VolleyError;

class WebErrorListener implements com.android.volley.Response.ErrorListener {
    final WebActivity activity;

    WebErrorListener(WebActivity webActivity) {
        activity = webActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
