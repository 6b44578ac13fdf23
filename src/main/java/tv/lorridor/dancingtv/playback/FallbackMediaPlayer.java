/*
 * Plays media from a list of alternative sources, each an ordered list of segment URLs, and falls
 * back to the next source when an error occurs. The constructor registers three internal listeners
 * with the base player and then stores the caller's listeners through the overridden setters.
 * Completion advances urlIndex and prepares the next segment, reaching the caller's completion
 * listener after the last one. An error advances sourceIndex, reaching the caller's error listener
 * once no source remains. A successful prepare is forwarded to the caller's prepared listener.
 * Callers set sources with setSources and then start with prepareCurrent.
 */
package tv.lorridor.dancingtv.playback;

import android.media.MediaPlayer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FallbackMediaPlayer extends MediaPlayer {

    /**
     * Caller's listeners, filled by the overridden setters and invoked by the internal listeners
     * rather than directly by the base player.
     */
    MediaPlayer.OnErrorListener errorListener;

    MediaPlayer.OnPreparedListener preparedListener;

    MediaPlayer.OnCompletionListener completionListener;

    /**
     * Listeners actually registered with the base player; prepareCurrent also calls the error one
     * directly on an IOException.
     */
    MediaPlayer.OnPreparedListener internalPreparedListener;

    MediaPlayer.OnCompletionListener internalCompletionListener;

    MediaPlayer.OnErrorListener internalErrorListener;

    /**
     * Position of the playing segment within the current source; SegmentCompletionListener
     * advances it, and it is kept when the source changes.
     */
    int urlIndex = 0;

    /**
     * Alternative sources tried in order; each inner list holds one source's segment URLs, played
     * one after another.
     */
    List<List<String>> sources;

    /**
     * Index of the source in use; RetryOnErrorListener moves it forward on error and back when no
     * further source exists.
     */
    int sourceIndex = 0;

    public FallbackMediaPlayer(
        MediaPlayer.OnPreparedListener prepareHandler,
        MediaPlayer.OnErrorListener errorHandler,
        MediaPlayer.OnCompletionListener completionHandler) {

        sourceIndex = 0;

        // The internal listeners go in first through super; the setter calls after this only fill
        // the caller fields, because the overrides no longer reach the base player.
        installInternalListeners();

        setOnErrorListener(errorHandler);

        setOnPreparedListener(prepareHandler);

        setOnCompletionListener(completionHandler);

    }

    /**
     * as this overrides super methods, should intercept and store relevant methods, leave the default somehow.
     */
    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {

        errorListener = listener;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {

        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {

        completionListener = listener;
    }

    private void installInternalListeners() {

        internalErrorListener = new RetryOnErrorListener(this);
        super.setOnErrorListener(internalErrorListener);

        internalPreparedListener = new ForwardingPreparedListener(this);
        super.setOnPreparedListener(internalPreparedListener);

        internalCompletionListener = new SegmentCompletionListener(this);
        super.setOnCompletionListener(internalCompletionListener);

    }

    /**
     * Parses the current URL and reads its host; a malformed URL only prints a stack trace.
     * ForwardingPreparedListener calls this before the caller's prepared listener runs.
     */
    final void checkCurrentHost() {

        if (null != sources && sources.size() > sourceIndex && sources.get(sourceIndex).size() > urlIndex) {

            String url = null;

            try {

                url = sources.get(sourceIndex).get(urlIndex);

                URL uri = new URL(url);

                uri.getHost();
            }
            catch (MalformedURLException e) {

                e.printStackTrace();
            }
        }
    }

    private void reorderSourcesByHost() {

        // host-based reordering is switched off
        if (null != sources && sources.size() != 0 && false) {

            for (int x = 0; x < sources.size(); x++) {

                URL url;

                try {

                    url = new URL(sources.get(x).get(0));

                    String host = url.getHost();

                    if (host.equals(null) && x != 0) {

                        List<String> temp = new CopyOnWriteArrayList<String>();

                        temp.addAll(sources.remove(x));

                        sources.add(0, temp);
                    }
                }
                catch (MalformedURLException e) {

                    e.printStackTrace();
                }
            }
        }
    }

    public void setSources(ArrayList<ArrayList<String>> sources) {

        if (null != sources) {

            // The outer list is copied, but each inner list is added by reference. Indexes are not
            // reset here, and a null argument keeps the previous sources.
            this.sources = new CopyOnWriteArrayList<List<String>>();

            this.sources.addAll(sources);

            reorderSourcesByHost();
        }
    }

    public void prepareCurrent() {

        try {

            // Out-of-range indexes start nothing. An IOException is handled as a player error:
            // the next source is tried, or the caller's error listener runs.
            if (null != sources && sources.size() > sourceIndex && sources.get(sourceIndex).size() > urlIndex) {

                // The player must be idle here; the completion and error listeners call reset
                // before calling this again.
                setDataSource(sources.get(sourceIndex).get(urlIndex));

                // Returns at once; the result arrives later through ForwardingPreparedListener or
                // the error listener.
                prepareAsync();
            }
        }
        catch (IOException e) {

            e.printStackTrace();

            internalErrorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    /**
     * Returns the URL at sourceIndex and urlIndex, or null when sources is unset or either index
     * is past the end.
     */
    public String currentUrl() {

        String result = null;

        if (null != sources && sources.size() > sourceIndex && sources.get(sourceIndex).size() > urlIndex) {

            result = sources.get(sourceIndex).get(urlIndex);
        }

        return result;
    }

    public static void main(String[] args) {

        try {

            String url = "http://video.domain//a.mp4";

            URL uri = new URL(url);

            String hostName = uri.getHost();

            System.out.println(hostName);

        }
        catch (MalformedURLException e) {

            e.printStackTrace();
        }
    }
}
