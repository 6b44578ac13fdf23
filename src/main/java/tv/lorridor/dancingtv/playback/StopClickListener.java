/*
 * Click listener that asks the controller to create its loader on each click, whichever view was
 * clicked.
 */
package tv.lorridor.dancingtv.playback;

import android.view.View;

class StopClickListener implements View.OnClickListener {
    final PlaybackController controller;

    StopClickListener(PlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.createLoader();
    }
}
