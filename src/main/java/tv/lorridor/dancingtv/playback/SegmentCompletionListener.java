/*
 * Plays a source's segments in sequence: each completion moves to the next URL, and only after the
 * last one does the caller's completion listener run. With 3 segments, urlIndex goes from 2 to 3,
 * and 3 is not below 3.
 */
package tv.lorridor.dancingtv.playback;

import android.media.MediaPlayer;

class SegmentCompletionListener implements MediaPlayer.OnCompletionListener {
    final FallbackMediaPlayer mediaPlayer;

    SegmentCompletionListener(FallbackMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mediaPlayer.urlIndex++;
        if (mediaPlayer.sources != null && mediaPlayer.sourceIndex < mediaPlayer.sources.size() && mediaPlayer.urlIndex < mediaPlayer.sources.get(mediaPlayer.sourceIndex).size()) {
            // reset returns the player to the idle state, which setDataSource in prepareCurrent
            // requires.
            mediaPlayer.reset();
            mediaPlayer.prepareCurrent();
        } else {
            if (mediaPlayer.completionListener != null)
                mediaPlayer.completionListener.onCompletion(mp);
        }
    }
}
