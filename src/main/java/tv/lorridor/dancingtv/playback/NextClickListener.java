/*
 * Click listener that calls the controller's seekForward on every click, whichever view was
 * clicked.
 */
package tv.lorridor.dancingtv.playback;

import android.view.View;

class NextClickListener implements View.OnClickListener {
    final PlaybackController controller;

    NextClickListener(PlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.seekForward();
    }
}
