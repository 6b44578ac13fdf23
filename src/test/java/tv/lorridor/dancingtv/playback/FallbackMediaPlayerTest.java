/*
 * Drives FallbackMediaPlayer under Robolectric with two sources of two segments each, where the
 * second segment of the first source is a path that fails. The listeners append to heard. The
 * expected list shows three things: a failure moves playback to the same segment index in the next
 * source, the error listener is not called for that failure, and completion fires once, after the
 * last segment.
 */
package tv.lorridor.dancingtv.playback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FallbackMediaPlayerTest {

    private static final String MEDIA = "http://www.videoservice.example/";

    private final List<String> heard = new ArrayList<String>();
    private FallbackMediaPlayer player;

    @Test
    public void anErrorGoesOnAtTheSameSegmentOfTheNextSourceAndOnlyTheLastSegmentCompletes() {
        // As VideoPlayActivity does: start each prepared segment.
        player = new FallbackMediaPlayer(
                mp -> {
                    // player is read inside the callback; it is already assigned, because
                    // prepareCurrent runs only after the constructor returns.
                    heard.add("prepared " + player.currentUrl());
                    mp.start();
                },
                (mp, what, extra) -> heard.add("error"),
                mp -> heard.add("completed"));
        player.setSources(new ArrayList<ArrayList<String>>(Arrays.asList(
                new ArrayList<String>(Arrays.asList(MEDIA + "media/a/0.mp4", MEDIA + "broken/a/1.mp4")),
                new ArrayList<String>(Arrays.asList(MEDIA + "media/b/0.mp4", MEDIA + "media/b/1.mp4")))));
        player.prepareCurrent();
        // a/0 plays its minute, broken/a/1 fails at once, b/1 plays its minute.
        for (int minute = 0; minute < 3; minute++) {
            // Each pass lets one one-minute segment end, with a second to spare.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        }
        // b/0 is never prepared and "error" never appears: the fallback absorbed the failure.
        assertEquals(Arrays.asList("prepared " + MEDIA + "media/a/0.mp4", "prepared " + MEDIA + "broken/a/1.mp4",
                "prepared " + MEDIA + "media/b/1.mp4", "completed"), heard);
    }
}
