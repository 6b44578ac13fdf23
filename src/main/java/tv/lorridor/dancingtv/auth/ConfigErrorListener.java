/*
 * Receives failures of the config request and ignores them, leaving AuthManager's config
 * unchanged.
 */
package tv.lorridor.dancingtv.auth;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ConfigErrorListener implements Response.ErrorListener {
    final AuthManager owner;

    ConfigErrorListener(AuthManager owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

}
