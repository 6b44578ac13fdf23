package tv.lorridor.dancingtv.playback;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlaybackControllerTest {

    @Test
    public void formatTimeShowsMinutesAndSecondsAndHoursFromOneHourOn() {
        assertEquals("00:00", PlaybackController.formatTime(null, -3000));
        assertEquals("00:59", PlaybackController.formatTime(null, 59999));
        assertEquals("01:05", PlaybackController.formatTime(null, 65000));
        assertEquals("59:59", PlaybackController.formatTime(null, 3599000));
        assertEquals("1:01:01", PlaybackController.formatTime(null, 3661000));
    }
}
