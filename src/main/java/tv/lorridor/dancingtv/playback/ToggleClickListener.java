package tv.lorridor.dancingtv.playback;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final PlaybackController controller;

    ToggleClickListener(PlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // Stops the loading animation, then requests controls with the default timeout.
        controller.stopLoadingAnimation();
        controller.showControls(PlaybackController.DEFAULT_TIMEOUT, false);
    }
}
