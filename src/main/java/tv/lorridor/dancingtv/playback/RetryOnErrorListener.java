package tv.lorridor.dancingtv.playback;

import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.Map;

import tv.lorridor.dancingtv.analytics.EventQueue;

class RetryOnErrorListener implements MediaPlayer.OnErrorListener {
    final FallbackMediaPlayer mediaPlayer;

    RetryOnErrorListener(FallbackMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        boolean result = false;
        // An error abandons the current source while another follows; urlIndex is kept, so the next
        // source starts at the same segment position.
        mediaPlayer.sourceIndex++;
        if (mediaPlayer.sources != null && mediaPlayer.sourceIndex < mediaPlayer.sources.size()) {
            // An empty next source returns false without trying later sources or calling the
            // caller's listener.
            if (mediaPlayer.sources.get(mediaPlayer.sourceIndex).size() > 0) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("retry reason", String.valueOf(extra));
                params.put("url", mediaPlayer.sources.get(mediaPlayer.sourceIndex).get(0));
                // Each fallback reports the error's extra code and the new source's first URL.
                EventQueue.sendEvent(params, "");
                mediaPlayer.reset();
                mediaPlayer.prepareCurrent();
                // True tells MediaPlayer the error has been handled.
                result = true;
            }
        } else {
            mediaPlayer.sourceIndex--; // the failed source stays current: the caller reports its URL
            if (mediaPlayer.errorListener != null)
                result = mediaPlayer.errorListener.onError(mp, what, extra);
        }
        return result;
    }
}
