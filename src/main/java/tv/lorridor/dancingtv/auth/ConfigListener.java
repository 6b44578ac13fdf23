/*
 * Receives the parsed config from the Volley request and stores it in AuthManager's static field,
 * where both URL builders read it.
 */
package tv.lorridor.dancingtv.auth;

import com.android.volley.Response;

import tv.lorridor.dancingtv.model.AnhuiAuthConfig;

class ConfigListener implements Response.Listener<AnhuiAuthConfig> {
    final AuthManager owner;

    ConfigListener(AuthManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(AnhuiAuthConfig response) {
        storeConfig(response);
    }

    public void storeConfig(AnhuiAuthConfig config) {
        AuthManager.config = config;
    }

}
