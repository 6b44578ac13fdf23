/*
 * Focus listener built with a playback controller; it receives focus changes and does nothing with
 * them.
 */
package tv.lorridor.dancingtv.playback;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener {
    final PlaybackController controller;

    FocusChangeListener(PlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
