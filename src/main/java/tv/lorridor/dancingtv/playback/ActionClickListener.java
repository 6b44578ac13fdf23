/*
 * Click listener that toggles playback on the controller for every click, whichever view was
 * clicked.
 */
package tv.lorridor.dancingtv.playback;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final PlaybackController controller;

    ActionClickListener(PlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.togglePlayback();
    }
}
