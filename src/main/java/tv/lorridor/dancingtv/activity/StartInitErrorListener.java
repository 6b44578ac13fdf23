/*
 * When the init request fails, the app still moves on to the main screen through
 * startMainActivity, so a network error only costs the splash delay.
 */
package tv.lorridor.dancingtv.activity;

import com.android.volley.VolleyError;

class StartInitErrorListener implements com.android.volley.Response.ErrorListener {
    final WelComeActivity activity;

    StartInitErrorListener(WelComeActivity welComeActivity) {
        activity = welComeActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.startMainActivity();
    }
}
