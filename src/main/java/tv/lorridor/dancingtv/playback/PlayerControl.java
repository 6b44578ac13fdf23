/*
 * Adapts the activity's MediaPlayer to the controller's MediaPlayerControl interface. Duration,
 * position and playing-state queries read activity.mediaPlayer and fall back to 0 or false when it
 * is null or throws IllegalStateException. start runs only once the activity reports prepared, and
 * pause goes through the activity's pausePlayback. Buffering, pausing, seeking and full screen are
 * all reported as unavailable.
 */
package tv.lorridor.dancingtv.playback;

import android.util.Log;

/**
 * 播放控制
 *
 */
class PlayerControl implements PlaybackController.MediaPlayerControl {


    final VideoPlayActivity activity;

    PlayerControl(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void start() {
        Log.d("Video", "start()");
        // MediaPlayer.start before preparation throws IllegalStateException, so the call is
        // skipped until prepared is set.
        if (activity.prepared) {
            activity.mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        Log.d("Video", "pause()");
        activity.pausePlayback();
    }

    @Override
    public int getDuration() {
        int result = 0;
        try {
            if (activity.mediaPlayer != null) {
                result = activity.mediaPlayer.getDuration();
            }
        } catch (IllegalStateException exception) {
            // noop
        }
        return result;
    }

    @Override
    public int getCurrentPosition() {
        int result = 0;
        try {
            if (activity.mediaPlayer != null) {
                result = activity.mediaPlayer.getCurrentPosition();
            }
        } catch (IllegalStateException exception) {
            // noop
        }
        return result;
    }

    @Override
    public void seekTo(int pos) {
        activity.mediaPlayer.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        boolean result = false;
        try {
            if (activity.mediaPlayer != null) {
                result = activity.mediaPlayer.isPlaying();
            }
        } catch (IllegalStateException exception) {
            // noop
        }
        return result;
    }

    @Override
    public int getBufferPercentage() {
        // Reports 0 whatever the player is buffering.
        return 0;
    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void toggleFullScreen() {
    }
}
