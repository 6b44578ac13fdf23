/*
 * Provider for ClickListenerRegistry whose getClickListener always returns null. It keeps
 * MainActivity but never reads it.
 */
package tv.lorridor.dancingtv.activity;

import android.view.View;

import tv.lorridor.dancingtv.view.ClickListenerRegistry;

class NoClickListenerProvider implements ClickListenerRegistry.ClickListenerProvider {
    final MainActivity activity;

    NoClickListenerProvider(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return null;
    }
}
