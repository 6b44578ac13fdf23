/*
 * Runs a video's on-screen controls and the timers around them. initControls builds the views
 * through the provider given to setUIGenerator, so it must run before any other view method;
 * setAnchorView then places those views. showControls and updatePausePlay keep visibility, the
 * pause indicator and the hide timer in line with the player. refreshProgress copies position and
 * duration into the views and keeps requesting the next update while the controls show and the
 * video plays. The showing, seeking and loadingAfterSeek flags are shared by these paths, and a
 * null player turns the player-dependent steps into no-ops.
 */
package tv.lorridor.dancingtv.playback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * The playback control bar of VideoPlayActivity: total time, current time, a seek bar that
 * follows playback and the pause indicator. Its views come from a ControlHolderProvider and are
 * added at the bottom of the anchor view. It drives the player through MediaPlayerControl and asks
 * the activity (its Callback) for progress updates and for hiding the controls.
 */
public class PlaybackController {

    /**
     * The player the controls drive; VideoPlayActivity's PlayerControl.
     */
    public interface MediaPlayerControl {

        void start();

        void pause();

        /**
         * In milliseconds, as formatTime and seekBy read it. A value of 0 or less counts as
         * unknown: the seek bar is left unchanged and seeks have no upper bound.
         */
        int getDuration();

        int getCurrentPosition();

        /**
         * Takes a position in milliseconds; seekBy has already clamped it to 0 and, when the
         * duration is known, to the duration.
         */
        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();
    }

    /**
     * Builds the views of the control bar.
     */
    public interface ControlHolderProvider {

        /**
         * Called once, from initControls; the holder it returns owns every view the controller
         * touches.
         */
        PlaybackControls createHolder();
    }

    /**
     * The host of the controls: runs the delayed progress update and the hiding on its own handler.
     */
    public interface Callback {

        /**
         * Requested by onPlayerReady, seekBy, resumeAfterSeek and refreshProgress.
         */
        void requestProgressUpdate();

        /**
         * Requested only from hideRequested, when a FADE_OUT message arrives while the player is
         * playing or absent.
         */
        void requestHideControls();
    }

    /**
     * Time the controls stay up when shown while playing.
     */
    public static final int DEFAULT_TIMEOUT = 3000;

    /**
     * One step of seekForward and seekBackward.
     */
    public static final int SEEK_STEP_MS = 10 * 1000;

    /**
     * The seek bar counts in thousandths of the duration.
     */
    public static final int PROGRESS_MAX = 1000;

    /**
     * Message codes for handler. SHOW_PROGRESS has package visibility, so other classes of this
     * package can send it.
     */
    private static final int FADE_OUT = 1;
    static final int SHOW_PROGRESS = 2;

    /**
     * The controls' handler: message 1 hides the controls, message 2 updates the time and the
     * seek bar (the next updates come through the activity, as refreshProgress asks).
     */
    public final Handler handler = new ControlsHandler(this);

    /**
     * True while the user drags the seek bar; progress updates leave the bar alone meanwhile.
     */
    public boolean seeking;

    /**
     * Null until setMediaPlayer and again after release; every method that calls it checks for
     * null first.
     */
    public MediaPlayerControl player;

    /**
     * Current time.
     */
    public TextView timeView;

    /**
     * The host of the controls, and their Callback.
     */
    private final VideoPlayActivity activity;

    private ControlHolderProvider provider;
    /**
     * Null until initControls; the methods that touch views assume it is set.
     */
    private PlaybackControls holder;
    /**
     * Tracks whether the controls are VISIBLE; only showPlaybackUi and setShowing change it.
     */
    private boolean showing;
    /**
     * Set by startLoadingAnimation; updateProgress uses it to end the animation once the drag is
     * over.
     */
    private boolean loadingAfterSeek;

    public PlaybackController(Context context) {
        // The context must be a VideoPlayActivity; any other context fails this cast.
        this.activity = (VideoPlayActivity) context;
    }

    public void setUIGenerator(ControlHolderProvider provider) {
        this.provider = provider;
    }

    /**
     * Builds the views through the provider and attaches the listeners. The controls start hidden
     * and the seek bar disabled until the player is ready.
     */
    public void initControls() {
        // setUIGenerator must have been called first; with no provider this throws.
        holder = provider.createHolder();
        timeView = holder.timeView;

        holder.progressBar.setMax(PROGRESS_MAX);
        holder.progressBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        // The D-pad belongs to the activity, which seeks through seekForward/seekBackward.
        holder.progressBar.setFocusable(false);
        holder.setSeekEnabled(false);

        holder.setPlayClickListener(new ActionClickListener(this));
        holder.setNextClickListener(new NextClickListener(this));
        holder.setPrevClickListener(new StopClickListener(this));
        // Clickable views turn focusable by default; these take touch clicks only, so the confirm
        // key keeps reaching the activity.
        holder.thumbnailView.setOnClickListener(new ToggleClickListener(this));
        holder.thumbnailView.setFocusable(false);
        holder.container.setOnClickListener(new ShowClickListener(this));
        holder.container.setOnFocusChangeListener(new FocusChangeListener(this));
        holder.container.setFocusable(false);

        // GONE matches the initial value of showing, which is false.
        holder.setControlsVisibility(View.GONE);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
    }

    /**
     * Adds the controls at the bottom of the anchor, once (each prepared segment calls this).
     */
    public void setAnchorView(FrameLayout anchor) {
        View container = holder.container;
        // Returning early matters, because addView on a view that already has a parent throws
        // IllegalStateException.
        if (container.getParent() == anchor) {
            return;
        }
        // Full width, natural height, pinned to the anchor's bottom edge.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        anchor.addView(container, lp);
    }

    /**
     * Shows the controls for DEFAULT_TIMEOUT. With togglePause the player is paused or resumed
     * first; while paused the controls (and the pause indicator) stay up.
     */
    public void show(boolean togglePause) {
        showControls(DEFAULT_TIMEOUT, togglePause);
    }

    /**
     * Shows the controls and hides them after timeoutMs while playing.
     */
    public void showControls(int timeoutMs, boolean togglePause) {
        // Showing first sets showing to true, so the updatePausePlay run inside doPauseResume
        // refreshes the texts and adjusts the timer for the new play state.
        showPlaybackUi();
        if (togglePause) {
            doPauseResume();
        }
        // Replaces any pending hide with timeoutMs, overriding a DEFAULT_TIMEOUT that
        // updatePausePlay may just have queued. Nothing is queued if the player is now paused.
        scheduleHide(timeoutMs);
    }

    /**
     * Makes the controls visible with the current time, seek bar and pause indicator, and starts
     * the progress updates (see updatePausePlay).
     */
    public void showPlaybackUi() {
        // Visibility is set only on the change from hidden to shown; updatePausePlay runs on every
        // call, so the texts and indicator stay current.
        if (!showing) {
            holder.setControlsVisibility(View.VISIBLE);
            showing = true;
        }
        updatePausePlay();
    }

    /**
     * true shows the controls (as showPlaybackUi), false hides them and stops the progress
     * updates.
     */
    public void setShowing(boolean show) {
        if (show) {
            showPlaybackUi();
            return;
        }
        // Dropping both queued messages stops a pending hide or progress refresh from running
        // against hidden controls.
        handler.removeMessages(FADE_OUT);
        handler.removeMessages(SHOW_PROGRESS);
        showing = false;
        holder.setControlsVisibility(View.GONE);
    }

    /**
     * The player has prepared and the controls show it (the activity calls show first): the seek
     * bar takes drags, and the activity's progress update follows.
     */
    public void onPlayerReady() {
        holder.setSeekEnabled(true);
        // Asks for the first progress update directly, whether or not the controls are showing.
        activity.requestProgressUpdate();
    }

    /**
     * The activity's delayed progress update: refreshes the time and the seek bar, and ends the
     * loading animation started by a seek once the seek has settled.
     */
    public void updateProgress() {
        // Acts only after the user has let go of the bar; while seeking, the flag stays set for a
        // later update.
        if (loadingAfterSeek && !seeking) {
            loadingAfterSeek = false;
            // While the activity's loadingLayout is VISIBLE the animation is left running. The
            // flag is cleared either way, so this check runs once per seek.
            if (activity.loadingLayout.getVisibility() != View.VISIBLE) {
                stopLoadingAnimation();
            }
        }
        refreshProgress();
    }

    /**
     * Follows the player's state, however it changed: the pause indicator shows while paused;
     * while the controls show, the progress updates run during playback, and the controls stay up
     * while paused and hide after DEFAULT_TIMEOUT (unless a hide is already due) while playing.
     */
    public void updatePausePlay() {
        // A null player counts as not paused, so the pause indicator is hidden.
        boolean paused = player != null && !player.isPlaying();
        holder.thumbnailView.setVisibility(paused ? View.VISIBLE : View.GONE);
        if (showing) {
            refreshProgress();
            if (paused) {
                handler.removeMessages(FADE_OUT);
            } else if (!handler.hasMessages(FADE_OUT)) {
                scheduleHide(DEFAULT_TIMEOUT);
            }
        }
    }

    public void seekForward() {
        seekBy(SEEK_STEP_MS);
    }

    public void seekBackward() {
        seekBy(-SEEK_STEP_MS);
    }

    /**
     * Pauses a playing player, resumes a paused one.
     */
    public void doPauseResume() {
        // Without a player, even the pause indicator is left as it is.
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        // updatePausePlay then removes the hide timer after a pause, or queues one after a resume
        // if none is pending.
        updatePausePlay();
    }

    /**
     * Play button: pause or resume with the controls shown.
     */
    public void togglePlayback() {
        show(true);
    }

    /**
     * Pauses a playing player; a paused one stays paused.
     */
    public void pausePlayback() {
        if (player != null && player.isPlaying()) {
            doPauseResume();
        } else {
            // Already paused or absent: the call only brings the indicator and timer in line with
            // the player.
            updatePausePlay();
        }
    }

    /**
     * After the seek bar is released: a paused player resumes, and the activity refreshes the
     * progress once the seek has settled.
     */
    public void resumeAfterSeek() {
        if (player != null && !player.isPlaying()) {
            player.start();
        }
        updatePausePlay();
        // Requested every time, unlike refreshProgress, which asks only while the controls show
        // and the player plays.
        activity.requestProgressUpdate();
    }

    public void createLoader() {
        activity.createLoader();
    }

    public void startLoadingAnimation() {
        // Set before the activity starts its animation; updateProgress or stopLoadingAnimation
        // clears it.
        loadingAfterSeek = true;
        activity.startLoadingAnimation();
    }

    public void stopLoadingAnimation() {
        loadingAfterSeek = false;
        activity.stopLoadingAnimation();
    }

    /**
     * Stops the updates and the hiding, and lets go of the player.
     */
    public void release() {
        // Passing null removes every queued message and posted Runnable of this handler, including
        // pending hides and progress refreshes.
        handler.removeCallbacksAndMessages(null);
        player = null;
    }

    /**
     * "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatTime(PlaybackController controller, int timeMs) {
        // Negative times clamp to 0, and integer division drops the milliseconds.
        int totalSeconds = Math.max(timeMs, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // Hours are not capped, and minutes wrap at 60: 3725000 ms gives 1:02:05, 65000 ms gives
        // 01:05 and -500 ms gives 00:00.
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device locale.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    private void seekBy(int delta) {
        if (player == null) {
            return;
        }
        int duration = player.getDuration();
        // Clamped to the range 0 to duration: at 5000 ms a backward step gives -5000 and so 0;
        // with a 60000 ms duration, a forward step from 55000 gives 60000. An unknown duration
        // bounds only the lower end.
        int position = player.getCurrentPosition() + delta;
        if (duration > 0 && position > duration) {
            position = duration;
        }
        if (position < 0) {
            position = 0;
        }
        player.seekTo(position);
        // The views show the target at once, before the player reports it; then the activity is
        // asked to refresh.
        updateViews(position, duration);
        activity.requestProgressUpdate();
    }

    private void scheduleHide(int timeoutMs) {
        handler.removeMessages(FADE_OUT);
        // Only a playing player gets a timed hide; after the removal above, a paused player has
        // none queued.
        if (player != null && player.isPlaying()) {
            handler.sendEmptyMessageDelayed(FADE_OUT, timeoutMs);
        }
    }

    /**
     * Sets the time texts and the seek bar from the player, and keeps the activity's updates going
     * while the controls show and the player plays.
     */
    private void refreshProgress() {
        // While seeking this returns without requesting another update, so the update chain stops
        // until resumeAfterSeek or another caller asks again.
        if (player == null || seeking) {
            return;
        }
        updateViews(player.getCurrentPosition(), player.getDuration());
        // The chain continues only while both conditions hold; hiding or pausing ends it on its
        // own.
        if (showing && player.isPlaying()) {
            activity.requestProgressUpdate();
        }
    }

    private void updateViews(int position, int duration) {
        if (duration > 0) {
            // The long arithmetic avoids int overflow for positions past about 35 minutes. For
            // example, 30000 of 120000 ms gives 250. A duration of 0 is skipped to avoid dividing
            // by zero.
            holder.setProgress((int) ((long) PROGRESS_MAX * position / duration));
        }
        // The title text holds the total time and the time text holds the current position.
        holder.setTitleText(formatTime(this, duration));
        holder.setTimeText(formatTime(this, position));
    }

    private void hideRequested() {
        // A paused player keeps its controls (and the pause indicator) on screen.
        if (player != null && !player.isPlaying()) {
            return;
        }
        activity.requestHideControls();
    }

    private static class ControlsHandler extends Handler {

        /**
         * Static class with a weak reference, so queued messages do not keep the controller alive;
         * once the controller is collected, messages are dropped.
         */
        private final WeakReference<PlaybackController> controllerRef;

        ControlsHandler(PlaybackController controller) {
            // Tied to the main looper, so messages run on the UI thread whichever thread built the
            // controller.
            super(Looper.getMainLooper());
            this.controllerRef = new WeakReference<PlaybackController>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            PlaybackController controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            switch (msg.what) {
            case FADE_OUT: {
                controller.hideRequested();
                break;
            }
            case SHOW_PROGRESS: {
                controller.refreshProgress();
                break;
            }
            // Other message codes are ignored.
            default:
                break;
            }
        }
    }
}
