/*
 * Full-screen player that loads play information for one item through a support loader, plays it
 * on a SurfaceView through a FallbackMediaPlayer, and drives a PlaybackController for on-screen
 * controls and key-driven seeking. Playback needs both a player, created by surfaceCreated or
 * onResume, and a loaded videoPlay, since startPlayback returns early without either. Player
 * callbacks post messages to a main-thread Handler that shows controls, refreshes progress, hides
 * controls or finishes. Lifecycle methods pause, save and release the player and report loading
 * and watching time, and finish returns the played video id to the caller.
 */
package tv.lorridor.dancingtv.playback;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import tv.lorridor.dancing.R;
import tv.lorridor.dancingtv.activity.BaseActivity;
import tv.lorridor.dancingtv.analytics.EventParamBuilder;
import tv.lorridor.dancingtv.analytics.EventQueue;
import tv.lorridor.dancingtv.constants.MessageCodes;
import tv.lorridor.dancingtv.data.DataManager;
import tv.lorridor.dancingtv.loader.VideoPlayInfoLoader;
import tv.lorridor.dancingtv.model.DisplayItem;
import tv.lorridor.dancingtv.model.GenericVideoPlayInfo;
import tv.lorridor.dancingtv.model.VideoPlay;

public class VideoPlayActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<GenericVideoPlayInfo>, PlaybackController.Callback {

    /**
     * Passed to setResult in finish, together with a videoId extra, when a VideoPlay was loaded.
     */
    static public final int DEFAULT_RESULT_CODE = 200;
    
    /**
     * Codes handled by PlaybackHandler. Each sender removes pending messages with the same code
     * first, so at most one of each is queued.
     */
    private static final int MSG_FINISH = 0;
    private static final int MSG_SHOW_PLAYBACK = 1;
    private static final int MSG_PROGRESS = 2;
    private static final int MSG_HIDE_CONTROLS = 3;

    private final String logTag = "VideoPlayActivity";

    protected PlaybackController controller;
    
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    LinearLayout loadingLayout;
    private ImageView loadingImage;
    TextView titleView;

    MediaPlayer mediaPlayer;
    AudioManager audioManager;
    protected NativeVolumeController volumeDialog;
    
    protected DataManager<GenericVideoPlayInfo> itemLoader;

    /**
     * Set only in finish; once it is true, onPause, onStop and surfaceDestroyed skip
     * pausePlayback.
     */
    private boolean finishing;
    /**
     * Set in onPrepared. It decides whether pausing saves the position or stops the player,
     * whether onPause releases the player, and whether keys and onResume act on it.
     */
    boolean prepared;
    boolean mediaReady;


    /**
     * Wall-clock milliseconds from onCreate and onPrepared; onStop reports the gap between them as
     * loading time.
     */
    private long createTime = 0;
    private long prepareTime = 0;
    private long startPosition = 0;
    /**
     * Built with the no-argument Handler constructor while the activity is constructed on the main
     * thread, so its messages run there and may touch views.
     */
    private Handler handler = new PlaybackHandler();

 /**
  * When prepared, saves the position in milliseconds before pausing and ignores any exception the
  * player throws. Before preparation, no position is saved and the player, if one exists, is
  * stopped instead.
  */
 public void pausePlayback() {
        if (prepared) {
            try {
                savedPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
            } catch (Exception e) {
            }
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        }
    }
   private class PlaybackHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_FINISH: {
                finish();
                break;
            }
            // Runs after the player has started. It hides the loading overlay, attaches the
            // controller to the player and the surface container, shows the controls and stops the
            // spinner.
            case MSG_SHOW_PLAYBACK: {
                loadingLayout.setVisibility(View.GONE);
                controller.setMediaPlayer(mediaController);
                controller.setAnchorView((FrameLayout) findViewById(R.id.video_surface_container));
                controller.show(false);
                controller.onPlayerReady();

                stopLoadingAnimation();
                break;
            }
            case MSG_PROGRESS: {
                controller.updateProgress();
                break;
            }
            case MSG_HIDE_CONTROLS: {
                controller.setShowing(false);
                break;
            }
            default:
                break;
            }
        }
    }

    /**
     * The item extra wins. Without it, the activity's launch intent must carry a data URI, whose
     * id query parameter becomes playId.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            item = (DisplayItem) intent.getSerializableExtra("item");
            
            if(item == null)
            {
                playId = this.getIntent().getData().getQueryParameter("id");
            }
        }
    }


    protected DisplayItem item;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        setContentView(R.layout.video_native_activity);

        // Runs before initLoader so that createLoader, reached through onCreateLoader, already
        // sees item or playId.
        parseIntent(getIntent());

        createTime = System.currentTimeMillis();

        surfaceView = (SurfaceView) findViewById(R.id.video_surface);
        surfaceHolder = surfaceView.getHolder();
        // The callback creates the player and attaches the surface once the surface exists.
        surfaceHolder.addCallback(new SurfaceCallback());

        surfaceView.setOnClickListener(new ControlBarClickListener(this));
        controller = new PlaybackController(this);
        controller.setUIGenerator(new ControlHolderFactory(this));
        controller.initControls();

        surfaceView.setOnClickListener(new PlayButtonListener(this));
        surfaceView.setOnKeyListener(new EnterKeyListener(this));
        titleView = (TextView) findViewById(R.id.video_textview_titlebase);
        loadingLayout = (LinearLayout) findViewById(R.id.video_loading_progressbar);
        loadingImage = (ImageView) findViewById(R.id.video_loading_img);
        startLoadingAnimation();
        // Leads to onCreateLoader with this id; results come back through onLoadFinished.
        getSupportLoaderManager().initLoader(MessageCodes.videoPlayInfoLoaderId, null, this);
    }

    public void startLoadingAnimation() {
        if (loadingImage != null) {
            // The layout must give loadingImage an AnimationDrawable for this cast to succeed; a
            // null drawable is skipped.
            AnimationDrawable animation = (AnimationDrawable) loadingImage.getDrawable();
            if (animation != null) {
                animation.start();
            }
        }
    }

    public void stopLoadingAnimation() {
        if (loadingImage != null) {
            AnimationDrawable animation = (AnimationDrawable) loadingImage.getDrawable();
            if (animation != null) {
                animation.stop();
            }
        }
    }

    VideoPlay videoPlay;

    PlaybackController.MediaPlayerControl mediaController = new PlayerControl(this);
    
    NativeVolumeController.VolumeHost volumeListener = new VolumeControl(this);

    class PlayerListener implements OnCompletionListener, OnErrorListener, OnInfoListener, OnPreparedListener {

        /**
         * Every error ends the screen. It shows a toast if nothing was loaded, reports the failing
         * URL to analytics when there were URLs to try, then finishes after 500 ms. Returning true
         * marks the error handled, so MediaPlayer does not go on to call onCompletion.
         */
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.d("VideoError", "what:" + what);
            switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                break;
            default:
                String errorCode = "其他错误，错误值" + extra;// 其他错误
                break;
            }
            if (prepared) {
            }

            if (videoPlay == null) {
                Toast.makeText(VideoPlayActivity.this, "视频加载失败。", Toast.LENGTH_SHORT).show();
            }

            if (videoPlay != null && videoPlay.videoUrls != null && videoPlay.videoUrls.size() > 0) {
                // The cast holds because startPlayer is the only place that assigns a player, and
                // it always builds a FallbackMediaPlayer.
                String playUrl = "Name:" + item.name + "," + ((FallbackMediaPlayer) mediaPlayer).currentUrl() + ";";
                MobclickAgent.reportError(VideoPlayActivity.this, "VideoPlayError what:" + what + "extra" + extra + " URL:" + playUrl);
                EventQueue.sendEvent(EventParamBuilder.getInstance().buildVideoLoadFailedParams(
                        ((FallbackMediaPlayer) mediaPlayer).currentUrl(), playUrl), "");
            }
            // Removing any queued finish before sending leaves a single pending MSG_FINISH, so a
            // second error restarts the 500 ms wait.
            Message message = handler.obtainMessage(MSG_FINISH);
            handler.removeMessages(MSG_FINISH);
            handler.sendMessageDelayed(message, 500);
            return true;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Shows the loading overlay and spinner while the player buffers and hides them when
            // buffering ends. Returning false leaves the event unhandled.
            switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                Log.d(logTag, "VIDEO: buffering start.");
                loadingLayout.setVisibility(View.VISIBLE);
                startLoadingAnimation();
                break;
            }
            case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                Log.d(logTag, "VIDEO: buffering end.");
                stopLoadingAnimation();
                loadingLayout.setVisibility(View.GONE);
                break;
            }
            }
            return false;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.d(logTag, "VIDEO: onPrepared.");
            // Starts playing at once, records prepareTime for the loading metric and hands the UI
            // work to the handler.
            prepared = true;
            mediaPlayer.start();
            prepareTime = System.currentTimeMillis();
            Message message = handler.obtainMessage(MSG_SHOW_PLAYBACK);
            handler.removeMessages(MSG_SHOW_PLAYBACK);
            handler.sendMessage(message);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // The end of the video finishes the screen through the handler without delay.
            Message message = handler.obtainMessage(MSG_FINISH);
            handler.removeMessages(MSG_FINISH);
            handler.sendMessage(message);
        }
    };

    private PlayerListener playerListener = new PlayerListener();

    /**
     * Called from surfaceCreated and from onResume when not prepared, so it can run more than
     * once; the null check keeps a single player.
     */
    final void startPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new FallbackMediaPlayer(playerListener, playerListener, playerListener);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        startPlayback();
    }
    boolean playbackDisabled;
    /**
     * Returns without effect when there is no player, no loaded videoPlay, or playbackDisabled is
     * set. Otherwise it hands the URL lists to the player, registers the listeners again, shows
     * the loading overlay and prepares the current source; onPrepared follows when the player is
     * ready.
     */
    public void startPlayback() {
        if (mediaPlayer == null) {
            return;
        }

        if (videoPlay == null)
            return;

        if (playbackDisabled)
            return;

        if (videoPlay != null) {
            if (videoPlay.videoUrls != null) {
                ((FallbackMediaPlayer) mediaPlayer).setSources(videoPlay.videoUrls);
            } else {
                Toast.makeText(this, "不能播放视频，没有播放地址", Toast.LENGTH_SHORT).show();
            }
        }

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnInfoListener(playerListener);
        mediaPlayer.setOnPreparedListener(playerListener);
        mediaPlayer.setOnErrorListener(playerListener);
        mediaPlayer.setOnCompletionListener(playerListener);

        loadingLayout.setVisibility(View.VISIBLE);
        ((FallbackMediaPlayer) mediaPlayer).prepareCurrent();
        if (videoPlay != null && mediaPlayer != null) {
            // The play event records the URL the player starts with.
            EventQueue.sendEvent(
                    EventParamBuilder.getInstance().buildVideoPlayParams(videoPlay.id,
                            ((FallbackMediaPlayer) mediaPlayer).currentUrl()), "");
        }
    }

    /**
     * Exceptions from release are ignored. Nulling the field makes the next startPlayer build a
     * fresh player.
     */
    private void releasePlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Position in milliseconds saved by pausePlayback; onResume seeks back from it.
     */
    private int savedPosition;

    @Override
    public void onPause() {
        Log.d(logTag, "VIDEO: onPause.");
        if (!finishing) {
            pausePlayback();
        }
        // An unprepared player is released, so onResume's startPlayer builds a new one and
        // prepares it from scratch.
        if (!prepared) {
            releasePlayer();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d(logTag, "VIDEO: onResume.");
        super.onResume();
        if (prepared) {
            Log.d("CurrentPosition:", savedPosition + "");
            mediaController.start();
            controller.updatePausePlay();
            // The seek target is savedPosition minus 10 000 ms, floored at 0: 25 000 gives 15 000,
            // and 4 000 gives 0.
            mediaPlayer.seekTo(0);
            // resume ten seconds before the saved position
            mediaPlayer.seekTo(savedPosition - (10 * 1000) > 0 ? savedPosition - (10 * 1000) : 0);
        } else {
            startPlayer();
        }
    }

    @Override
    public void onStop() {
        Log.d(logTag, "VIDEO: onStop.");
        HashMap<String, String> map = new HashMap<String, String>();
        if (prepareTime == 0)
            prepareTime = System.currentTimeMillis();
        if (videoPlay != null) {
            map.put("name", videoPlay.name + " Type : " + videoPlay.use);
            MobclickAgent.onEventValue(this, "onLoading", map, (int) (prepareTime - createTime));
        }
        if (videoPlay != null) {
            map.put("name", videoPlay.name + " Type : " + videoPlay.use);
            MobclickAgent.onEventValue(this, "PlayTime", map, (int) (System.currentTimeMillis() - prepareTime));
        }
        if (!finishing) {
            pausePlayback();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Pauses even while finishing, then releases the player.
        stopLoadingAnimation();
        pausePlayback();
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The videoId result is set only when the play information was loaded.
        if (this.videoPlay != null) {
        Intent data = new Intent();
        data.putExtra("videoId", videoPlay.id);
        setResult(DEFAULT_RESULT_CODE, data);
        }
        // Set before super.finish so the lifecycle callbacks that follow skip pausing.
        finishing = true;
        controller.release();
        super.finish();

    }

    String playId = "";
    
    protected void createLoader() {
        // Without an item extra, a bare DisplayItem carrying only playId gives the loader an id to
        // fetch.
        if (item == null) {
            item = new DisplayItem();
            item.id = playId;
        }
        itemLoader = new VideoPlayInfoLoader(this, this.item);
    }

    @Override
    public Loader<GenericVideoPlayInfo> onCreateLoader(int id, Bundle args) {
        DataManager<GenericVideoPlayInfo> loader = null;
        // Any other loader id returns null.
        switch (id) {
        case MessageCodes.videoPlayInfoLoaderId:
            createLoader();
            loader = itemLoader;
            break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<GenericVideoPlayInfo> loader, final GenericVideoPlayInfo data) {
        // Both outcomes are posted to a later pass of the main thread rather than run inside the
        // loader callback.
        if (data != null) {
            new Handler().post(new LoadFinishedRunnable(this, data));
        } else {
            new Handler().post(new NoOpRunnable(this));

        }
    }

    @Override
    public void onLoaderReset(Loader<GenericVideoPlayInfo> loader) {
    }

    class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(logTag, "VIDEO: surfaceCreated." + Thread.currentThread().getName());
            try {
                Log.d(logTag, "VIDEO: surfaceCreated. createMediaplayer");
                startPlayer();
                mediaPlayer.setDisplay(holder);

            } catch (Exception e) {
                Log.d("surfaceCreated", "The surface has been released");
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.d(logTag, "VIDEO: surfaceChanged.");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(logTag, "VIDEO: surfaceDestroyed  ");
            try {

                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            } catch (IllegalStateException e) {
                Log.d(logTag, "surfaceDestroyed:IllegalStateException");
            }
            if (!finishing) {
                pausePlayback();
            }

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("onKeyDown:keyCode", keyCode + ";getAction" + event.getAction() + ";getKeyCode" + event.getKeyCode() + ";");
        if (this.prepared) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                controller.show(false);
                controller.seekForward();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                controller.show(false);
                controller.seekBackward();
            } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                // While playing, Enter pauses with the controls shown; when paused, it resumes.
                if (mediaPlayer.isPlaying()) {
                    controller.show(true);
                } else {
                    controller.doPauseResume();
                }
                controller.updatePausePlay();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (volumeDialog == null) {
                    volumeDialog = new NativeVolumeController(this, (FrameLayout) findViewById(R.id.video_surface_container),
                            volumeListener);
                }
                volumeDialog.setVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (volumeDialog == null) {
                    volumeDialog = new NativeVolumeController(this, (FrameLayout) findViewById(R.id.video_surface_container),
                            volumeListener);
                }
                volumeDialog.setVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1);
            }

        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void requestProgressUpdate() {
        handler.removeMessages(MSG_PROGRESS);
        handler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
    }

    @Override
    public void requestHideControls() {
        handler.removeMessages(MSG_HIDE_CONTROLS);
        handler.sendEmptyMessage(MSG_HIDE_CONTROLS);

    }

    /**
     * The controls stay hidden while the loading overlay is visible.
     */
    final void showControlsIfLoaded() {
        if (loadingLayout.getVisibility() != View.VISIBLE) {
            controller.show(false);
        }
    }

}
