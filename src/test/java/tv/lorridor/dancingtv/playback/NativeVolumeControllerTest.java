/*
 * Checks NativeVolumeController, which attaches itself to the given surface. Its host reports a
 * maximum of 15 and records every volume applied. The timed steps show that the view detaches
 * between 2.9 and 3.1 seconds after the last setVolume, and that a later setVolume attaches it
 * again.
 */
package tv.lorridor.dancingtv.playback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.*;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import tv.lorridor.dancing.R;

@RunWith(RobolectricTestRunner.class)
public class NativeVolumeControllerTest {

    @Test
    public void keepsTheBarAtZeroHidesAfterItsDelayAndShowsAgain() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout surface = new FrameLayout(activity);
        activity.setContentView(surface);
        final List<Integer> applied = new ArrayList<>();
        NativeVolumeController volume = new NativeVolumeController(activity, surface,
                new NativeVolumeController.VolumeHost() {
                    public int getMaxVolume() { return 15; }
                    public void applyVolume(int v) { applied.add(v); }
                });
        ProgressBar bar = (ProgressBar) volume.findViewById(R.id.volumeProgressBar);
        // The bar would stop at its own minimum of 0 anyway; below it, only the controller's clamp keeps it at 0.
        bar.setMin(-1000);
        assertSame(surface, volume.getParent());
        // Two seconds pass before setVolume: were the hide delay counted from construction, 2000 +
        // 2900 ms would already have detached it, so the checks below prove the delay restarts
        // with each setVolume.
        idle(2000);
        volume.setVolume(-2);
        // The host receives -2 unchanged while the bar shows 0: the clamp limits only what is
        // displayed.
        assertEquals("0 [-2]", bar.getProgress() + " " + applied);
        idle(2900);
        assertSame(surface, volume.getParent());
        idle(200);
        assertNull(volume.getParent());
        volume.setVolume(3);
        assertSame(surface, volume.getParent());
    }

    /**
     * Advances the main looper's clock, so hides posted with a delay run when due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
