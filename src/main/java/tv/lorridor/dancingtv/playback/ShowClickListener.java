package tv.lorridor.dancingtv.playback;

import android.view.View;

class ShowClickListener implements View.OnClickListener {
    final PlaybackController controller;

    ShowClickListener(PlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // Shows the playback UI first, then requests controls with the default timeout.
        controller.showPlaybackUi();
        controller.showControls(PlaybackController.DEFAULT_TIMEOUT, false);
    }
}
