package tv.lorridor.dancingtv.playback;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final PlaybackController controller;

    ToggleClickListener(PlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // Stops the loading animation, then requests controls with the same 3000 timeout.
        controller.stopLoadingAnimation();
        controller.showControls(3000, false);
    }
}
