/*
 * Success callback for the device init request. It stores the returned StartInit on
 * WelComeActivity and saves its startup image URL for the next launch's splash, then starts the
 * splash delay.
 */
package tv.lorridor.dancingtv.activity;

import tv.lorridor.dancingtv.model.GenericStartInit;

class StartInitListener implements com.android.volley.Response.Listener {
    final WelComeActivity activity;

    StartInitListener(WelComeActivity welComeActivity) {
        activity = welComeActivity;
    }

    @Override
    public void onResponse(Object response) {
        applyStartInit((GenericStartInit) response);
    }

    public void applyStartInit(GenericStartInit genericStartInit) {
        if (genericStartInit.data != null) {
            activity.startInit = genericStartInit.data;
            if (activity.startInit.startupImage != null)
                activity.saveStartupImageUrl(activity.startInit.startupImage);
        }
        // This is called even when data is null, so a response without data goes on to the main
        // screen just as a failure does.
        activity.startMainActivity();
    }
}
