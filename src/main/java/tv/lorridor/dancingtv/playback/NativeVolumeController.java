/*
 * Shows a centered volume bar over a parent layout and removes it again after a delay. The view
 * inflates its layout once and adds itself to the parent when shown. It then schedules a hide
 * message on its own handler, and each show restarts that delay. setVolume shows the bar, scales
 * the level to the bar's 0 to 1000 range and passes the raw volume on to the VolumeHost. The
 * VolumeHost supplies the maximum and applies the change.
 */
package tv.lorridor.dancingtv.playback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

import tv.lorridor.dancing.R;

public class NativeVolumeController extends FrameLayout {

    private static final int MSG_HIDE = 1;
    /**
     * Milliseconds the bar stays visible after the last show or setVolume call.
     */
    private static final int AUTO_HIDE_DELAY_MS = 3000;
    private final String tag = "NativeVolumeController";
    /**
     * Created during field initialization, before the constructor body, so the show call in
     * initView can already post; the no-argument Handler binds to the constructing thread's
     * Looper.
     */
    private Handler handler = new VolumeHandler(this);
    // inflated content view
    private View container = null;
    // this is a progress bar.
    private ProgressBar volumeBar;
    // parent container
    private ViewGroup parent;
    private Context context;
    private VolumeHost volumeHost;
    /**
     * Whether this view is currently added to parent; it stops show from adding the view twice.
     */
    private boolean shown;

    public NativeVolumeController(Context context, ViewGroup layout, VolumeHost volumeHost) {
        super(context);
        this.context = context;
        this.volumeHost = volumeHost;
        initView(layout);
        Log.i(tag, "NativeVolumeController");
    }

    private void initView(ViewGroup layout) {
        // Without a context nothing is inflated, so parent, container and volumeBar stay null and
        // later show and hide calls touch no layout.
        if (context == null) {
            return;
        }
        this.parent = layout;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        removeAllViews();
        container = LayoutInflater.from(context).inflate(R.layout.video_native_volumectlholder, null);
        this.addView(container, lp);
        // progress bar.
        volumeBar = (ProgressBar) container.findViewById(R.id.volumeProgressBar);
        if (volumeBar != null) {
            // A fixed 0 to 1000 scale, so the bar's range does not depend on the host's maximum.
            volumeBar.setMax(1000);
        }
        show(AUTO_HIDE_DELAY_MS);
    }

    /**
     * Removes this view from its parent container.
     */
    public void hide() {
        if (parent == null) {
            return;
        }
        try {
            parent.removeView(this);
        } catch (IllegalArgumentException ex) {
            Log.w("MediaController", "already removed");
        }
        // Cleared even when removal threw, so the next show adds the view again.
        shown = false;
    }

    public void show(int timeout) {
        if (!shown && (parent != null)) {
            FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            parent.addView(this, tlp);
            shown = true;
        }

        Message msg = handler.obtainMessage(MSG_HIDE);
        // removeMessages first means only the latest timeout counts: calls at 0 s and 2 s with
        // 3000 ms hide the bar at 5 s. A timeout of 0 sends nothing and leaves any pending hide
        // queued.
        if (timeout != 0) {
            handler.removeMessages(MSG_HIDE);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    public void setVolume(int volume) {
        if (volumeHost == null) {
            return;
        }
        show(AUTO_HIDE_DELAY_MS);
        int level = volume;
        // Only the bar position is clamped; applyVolume below still receives the original value.
        if (level < 0) {
            level = 0;
        }
        // set volume progress
        int maxVolume = volumeHost.getMaxVolume();
        if (volumeBar != null && maxVolume > 0) {
            // Long arithmetic keeps 1000 times a large level from overflowing; with maxVolume 15
            // and level 7 the bar gets 7000 / 15 = 466. A maximum of 0 or less skips the bar.
            long progress = (1000L * level) / maxVolume;
            volumeBar.setProgress((int) progress);
        }
        // 音量控制
        volumeHost.applyVolume(volume);
    }

    public interface VolumeHost {

        int getMaxVolume();

        void applyVolume(int volume);
    }

    /**
     * Holds the controller weakly, so a pending hide message does not keep it reachable; once it
     * is collected, messages are dropped.
     */
    private static class VolumeHandler extends Handler {

        private final WeakReference<NativeVolumeController> controllerRef;

        VolumeHandler(NativeVolumeController controller) {
            this.controllerRef = new WeakReference<NativeVolumeController>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            NativeVolumeController controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            switch (msg.what) {
                case MSG_HIDE: {
                    controller.hide();
                }
                break;
                default: {
                }
            }
        }
    }
}
