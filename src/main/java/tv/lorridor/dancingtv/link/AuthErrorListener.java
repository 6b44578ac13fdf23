/*
 * Volley error callback for the authorization request queued by DeepLinkLauncher; its handler does
 * nothing, so no screen opens when that request fails.
 */
package tv.lorridor.dancingtv.link;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AuthErrorListener implements Response.ErrorListener {
    final DeepLinkLauncher owner;

    AuthErrorListener(DeepLinkLauncher launcher) {
        this.owner = launcher;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
