package tv.lorridor.dancingtv.playback;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final PlaybackController controller;

    ProgressSeekListener(PlaybackController controller) {
        this.controller = controller;
    }
// when user grabs seek handle, show playback ui.
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // 60 * 60 * 1000 = 3,600,000 keeps controls up for the whole drag; release shortens it
        // back to DEFAULT_TIMEOUT.
        controller.showControls(60 * 60 * 1000, false);
        controller.seeking = true;
        // SHOW_PROGRESS stays off the queue while dragging and is sent again on release.
        controller.handler.removeMessages(PlaybackController.SHOW_PROGRESS);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (controller.player == null || !fromUser) {
            // We're not interested in programmatically generated changes to
            // the progress bar's position.
            return;
        }
        long duration = controller.player.getDuration();
        // Progress is read as thousandths of the duration: 250 of a 200000 duration seeks to
        // 50000.
        long newposition = (duration * progress) / PlaybackController.PROGRESS_MAX;
        controller.player.seekTo((int) newposition);
        if (controller.timeView != null) {
            controller.timeView.setText(PlaybackController.formatTime(controller, (int)newposition));
        }
    }
// when user releases seek handle, register new position, hide ui after a delay.
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Clears seeking before the resume so later updates are no longer treated as a drag.
        controller.seeking = false;
        controller.startLoadingAnimation();
        controller.resumeAfterSeek();

        controller.showControls(PlaybackController.DEFAULT_TIMEOUT, false);
        controller.handler.sendEmptyMessage(PlaybackController.SHOW_PROGRESS);
    }
}
