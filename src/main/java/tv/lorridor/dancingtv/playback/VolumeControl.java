/*
 * Lets the volume controller set and read the music stream volume through the activity's
 * AudioManager.
 */
package tv.lorridor.dancingtv.playback;

import android.media.AudioManager;

/**
 * 音量控制
 *
 */
class VolumeControl implements NativeVolumeController.VolumeHost {


    final VideoPlayActivity activity;

    VolumeControl(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void applyVolume(int volume) {
        // FLAG_PLAY_SOUND asks the system to play a feedback tone on each change.
        activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
                AudioManager.FLAG_PLAY_SOUND);
    }

    @Override
    public int getMaxVolume() {
        return activity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

}
