/*
 * Runs VideoPlayActivity end to end through AppHost, opening it from a link or a tile. It checks
 * segment playback, fallback between sources, the loading animation, D-pad seeking, pausing and
 * volume, resuming after being covered, and the statistics events sent on failure. The helpers
 * wait for playback with the controls up and read the time labels. pass advances the main looper
 * clock, which moves both the shadow media player and the activity's timed UI updates. After each
 * test the host is stopped.
 */
package tv.lorridor.dancingtv.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import tv.lorridor.dancing.R;
import tv.lorridor.dancingtv.activity.ExitActivity;
import tv.lorridor.dancingtv.host.AppHost;
import tv.lorridor.dancingtv.link.DeepLinkLauncher;
import tv.lorridor.dancingtv.model.DisplayItemSmall;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    private static final String MEDIA = "http://www.videoservice.example/";

    /**
     * JUnit builds a new test instance per test, so each test gets its own host and its own server
     * records.
     */
    private final AppHost host = new AppHost();
    private VideoPlayActivity screen;

    @After
    public void stop() {
        host.stop();
    }

    /** Opens the player from a video link. */
    private void open(String id) {
        // The result of host.open is cast, so the link must resolve to VideoPlayActivity.
        screen = (VideoPlayActivity) host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("tv.lorridor://nsvideo/video/detail?id=" + id)));
    }

    /** Waits until a segment plays with the controls up. */
    private void awaitPlaying() {
        // Three conditions must hold at once: a player exists, it is playing, and the controls are
        // visible; the wait gives up after 10 seconds.
        assertTrue(host.waitFor(() -> screen.mediaPlayer != null && screen.mediaPlayer.isPlaying()
                && controls().getVisibility() == View.VISIBLE, 10000));
    }

    private View controls() {
        // The controls are found as the seekbar's parent, so that parent's visibility stands for
        // the whole control strip.
        return (View) screen.findViewById(R.id.public_activity_videoplayer_seekbar).getParent();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String currentTime() {
        return text(R.id.public_activity_videoplayer_currenttime);
    }

    private static int seconds(String time) {
        // Parses "MM:SS", for example "01:05" gives 1 * 60 + 5 = 65; it expects two-digit minutes.
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
    }

    private String url() {
        return ((FallbackMediaPlayer) screen.mediaPlayer).currentUrl();
    }

    private static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Moves playback to a position, as if the video had played so far. */
    private void seek(int ms) {
        screen.mediaPlayer.seekTo(ms);
        // idle runs the work the seek posted, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first record whose given param equals the value, or null. It searches a copy of
     * the server's records, so it can be called again while events arrive.
     */
    private Map<String, String> event(String param, String value) {
        for (Map<String, String> record : host.server.statsRecords()) {
            if (value.equals(record.get("param:" + param))) {
                return record;
            }
        }
        return null;
    }

    @Test
    public void playsTheSegmentsInTurnThenFinishesWithTheVideoId() {
        DisplayItemSmall tile = new DisplayItemSmall();
        tile.ns = "nsvideo";
        tile.type = "video";
        tile.subType = "detail";
        tile.id = "v1";
        tile.name = "Square Dance Basics";
        // The tile's ns, type, subType and id open the same play screen as the link does; its name
        // becomes the title.
        DeepLinkLauncher.getInstance().openDisplayItem(host.app, null, tile);
        assertTrue(host.waitFor(() -> host.top() != null, 5000));
        screen = (VideoPlayActivity) host.top();
        awaitPlaying();
        assertTrue(host.server.requestLog().contains("GET http://api.example/video/video/play?id=v1"));
        assertEquals("Square Dance Basics", text(R.id.video_textview_titlebase));
        assertEquals(MEDIA + "media/v1/0.mp4", url());

        // 61 seconds ends the one-minute first segment; the second must start without finishing
        // the activity.
        pass(61000);
        assertEquals(MEDIA + "media/v1/1.mp4", url());
        assertTrue(screen.mediaPlayer.isPlaying());
        assertFalse(screen.isFinishing());

        pass(61000);
        assertTrue(screen.isFinishing());
        // After the last segment the activity finishes with DEFAULT_RESULT_CODE and puts the video
        // id under "videoId".
        assertEquals(VideoPlayActivity.DEFAULT_RESULT_CODE, shadowOf(screen).getResultCode());
        assertEquals("v1", shadowOf(screen).getResultIntent().getStringExtra("videoId"));
    }

    @Test
    public void aBrokenSourceFallsBackToTheNextWithARetryEvent() {
        open("v4");
        awaitPlaying();
        assertEquals(MEDIA + "media/v4/0.mp4", url());
        // The event is sent in the background, hence the wait. Its url param is the source now
        // playing, and the reason -1004 is the value of MediaPlayer.MEDIA_ERROR_IO.
        assertTrue(host.waitFor(() -> event("url", MEDIA + "media/v4/0.mp4") != null, 10000));
        assertEquals("-1004", event("url", MEDIA + "media/v4/0.mp4").get("param:retry reason"));
    }

    @Test
    public void theLoadingAnimationShowsUntilPreparedThenTheControlsFollowPlayback() {
        // A slow stream: two seconds to prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 2000));
        open("v2");
        View loading = screen.findViewById(R.id.video_loading_progressbar);
        AnimationDrawable animation = (AnimationDrawable) ((ImageView) screen.findViewById(R.id.video_loading_img)).getDrawable();
        // A url means a source has been chosen; with two seconds to prepare it is not yet
        // prepared, so the loader must still be showing.
        assertTrue(host.waitFor(() -> url() != null, 5000));
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(animation.isRunning());

        awaitPlaying();
        assertEquals(View.GONE, loading.getVisibility());
        assertFalse(animation.isRunning());
        // The total time matches the 60000 ms given to the media info provider.
        assertEquals("01:00", text(R.id.public_activity_videoplayer_totaltime));
        // The time and the bar follow playback once a second: the second update shows one second more.
        seek(20000);
        pass(1000);
        int first = seconds(currentTime());
        // The first tick can land on either side of the 21-second mark, so both readings are
        // accepted; only the step between the two ticks is fixed.
        assertTrue(first == 20 || first == 21);
        pass(1000);
        assertEquals(first + 1, seconds(currentTime()));
        // The bar counts thousandths of the minute.
        assertEquals((first + 1) * 1000 / 60f, ((SeekBar) screen.findViewById(R.id.public_activity_videoplayer_seekbar)).getProgress(), 17);
    }

    @Test
    public void theDpadSeeksPausesAndStepsTheVolume() {
        open("v3");
        awaitPlaying();
        // Four idle seconds hide the controls, so the key press below must show them again.
        pass(4000);
        assertEquals(View.GONE, controls().getVisibility());
        seek(30000);
        // From 30 s, RIGHT steps 10 s forward to 00:40, and LEFT steps back to 00:30.
        host.pressKey("DPAD_RIGHT");
        assertEquals(View.VISIBLE, controls().getVisibility());
        assertEquals("00:40", currentTime());
        host.pressKey("DPAD_LEFT");
        assertEquals("00:30", currentTime());

        View paused = screen.findViewById(R.id.tv_image_pause_indicator);
        // CENTER toggles pause, and the pause indicator is visible only while paused.
        host.pressKey("DPAD_CENTER");
        assertFalse(screen.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, paused.getVisibility());
        host.pressKey("DPAD_CENTER");
        assertTrue(screen.mediaPlayer.isPlaying());
        assertEquals(View.GONE, paused.getVisibility());

        AudioManager audio = screen.getSystemService(AudioManager.class);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // UP and DOWN change STREAM_MUSIC by one step; the bar shows it in thousandths of the
        // maximum, so with a maximum of 15, volume 6 gives 1000 * 6 / 15 = 400.
        host.pressKey("DPAD_UP");
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        ProgressBar bar = (ProgressBar) screen.findViewById(R.id.volumeProgressBar);
        assertTrue(bar.isShown());
        assertEquals(1000 * (volume + 1) / max, bar.getProgress());
        host.pressKey("DPAD_DOWN");
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(1000 * volume / max, bar.getProgress());
    }

    @Test
    public void theNextButtonStepsForward() {
        open("v3");
        awaitPlaying();
        // The layout has no next or previous button: this bar gets both.
        ImageButton next = new ImageButton(screen);
        PlaybackController bar = new PlaybackController(screen);
        bar.setUIGenerator(() -> {
            // The generator supplies the controls: a holder from ControlHolderFactory with the
            // test's own next and previous buttons.
            PlaybackControls holder = new ControlHolderFactory(screen).createHolder();
            holder.setNextButton(next);
            holder.setPrevButton(new ImageButton(screen));
            return holder;
        });
        bar.initControls();
        // mediaController connects the bar to the screen's player, so the click below acts on that
        // player.
        bar.setMediaPlayer(screen.mediaController);
        seek(30000);
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.mediaPlayer.isPlaying());
        // Next from 30 s lands near 40 s, within half a second, and playback continues.
        assertEquals(40000, screen.mediaPlayer.getCurrentPosition(), 500);
    }

    @Test
    public void pauseAndResumeGoBackTenSecondsBeforeTheSavedPosition() {
        open("v6");
        awaitPlaying();
        // Resume goes back ten seconds from where the pause happened: 25 s resumes near 15 s,
        // while 5 s resumes at 0 rather than at a negative position.
        assertEquals(15000, positionAfterPauseAt(25000), 1500);
        assertEquals(0, positionAfterPauseAt(5000), 1500);
    }

    /** A dialog covers the player at the given position, then closes. */
    private int positionAfterPauseAt(int position) {
        seek(position);
        // Opening ExitActivity over the player pauses it; BACK closes it and resumes playback.
        host.open(new Intent(host.app, ExitActivity.class));
        assertFalse(screen.mediaPlayer.isPlaying());
        host.pressKey("BACK");
        assertTrue(screen.mediaPlayer.isPlaying());
        return screen.mediaPlayer.getCurrentPosition();
    }

    @Test
    public void theLoadFailedEventGoesToTheStatsServer() {
        open("v1");
        awaitPlaying();
        // Injects a player error after playback has started with play info present; the activity
        // finishes within 500 ms and logs load_failed, naming the segment that was playing.
        shadowOf(screen.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        pass(500);
        assertTrue(screen.isFinishing());
        assertTrue(host.waitFor(() -> event("key", "event.video.load_failed") != null, 10000));
        assertEquals(MEDIA + "media/v1/0.mp4", event("key", "event.video.load_failed").get("param:params[videoUrl]"));
    }

    @Test
    public void aPlayerErrorWithoutPlayInfoToastsAndFinishes() {
        // v404 gets no play info; settle lets that request finish before the error is injected.
        open("v404");
        host.settle();
        shadowOf(screen.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertEquals("视频加载失败。", ShadowToast.getTextOfLatestToast());
        pass(500);
        assertTrue(screen.isFinishing());
        // Without play info the result is RESULT_CANCELED, unlike DEFAULT_RESULT_CODE on normal
        // completion.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void seekingStaysWithinTheVideo() {
        open("v5");
        awaitPlaying();
        seek(55000);
        // Paused at 55 s, a 10-second step would pass the end; it stops at 01:00, with the bar at
        // its maximum of 1000.
        host.pressKey("DPAD_CENTER");
        host.pressKey("DPAD_RIGHT");
        assertEquals("01:00", currentTime());
        assertEquals(1000, ((SeekBar) screen.findViewById(R.id.public_activity_videoplayer_seekbar)).getProgress());
    }
}
