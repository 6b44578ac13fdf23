/*
 * Runs the fallback player's current-host check, then passes the prepared event on to the caller's
 * prepared listener if one is set.
 */
package tv.lorridor.dancingtv.playback;

import android.media.MediaPlayer;

class ForwardingPreparedListener implements MediaPlayer.OnPreparedListener {
    final FallbackMediaPlayer mediaPlayer;

    ForwardingPreparedListener(FallbackMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.checkCurrentHost();
        if (mediaPlayer.preparedListener != null)
            mediaPlayer.preparedListener.onPrepared(mp);
    }
}
