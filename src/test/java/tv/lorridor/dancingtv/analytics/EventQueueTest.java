/*
 * Checks the analytics path. The play screen sends one form POST to the stats server. Page start
 * and end calls are recorded in com.f.a.a.e.pages only while trackingEnabled is set.
 * EventQueue.paused follows the active network. EventParamBuilder drops null or empty fields, and
 * the startup event reports RAM. The tests change the network through the shadow of the system
 * ConnectivityManager and then call checkPauseFlag() so EventQueue re-reads it. Static state,
 * EventQueue's context included, lives across tests, so the one that clears it re-inits with the
 * app in finally.
 */
package tv.lorridor.dancingtv.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import tv.lorridor.dancingtv.LorridorTVApplication;
import tv.lorridor.dancingtv.host.AppHost;
import tv.lorridor.dancingtv.model.DisplayItem;

@RunWith(RobolectricTestRunner.class)
public class EventQueueTest {
    private final AppHost host = new AppHost();
    /**
     * Shadow of the same ConnectivityManager the app reads, so setActiveNetworkInfo changes what
     * EventQueue sees.
     */
    private final ShadowConnectivityManager network = shadowOf(host.app.getSystemService(ConnectivityManager.class));

    @After
    public void stop() {
        host.stop();
    }

    /** The play screen's event goes out as one POST whose form body carries the key and fields. */
    @Test
    public void playScreenPostsItsPlayEventToTheStatsServer() {
        open("video", "v1");
        // Waits for the first record, then settles so a second POST would also be logged before
        // the count is checked.
        assertTrue(host.waitFor(() -> !host.server.statsRecords().isEmpty(), 10000));
        host.settle();
        List<Map<String, String>> records = host.server.statsRecords();
        assertEquals(1, records.size());
        Map<String, String> r = records.get(0);
        assertEquals("POST", r.get("method"));
        assertEquals("stats.example", r.get("host"));
        assertEquals("event.video.play", r.get("param:key"));
        // Form fields go out as params[name]; the referer header stays empty because this event
        // names none.
        assertEquals("v1", r.get("param:params[videoId]"));
        assertEquals("http://www.videoservice.example/media/v1/0.mp4", r.get("param:params[playProgress]"));
        assertEquals("", r.get("header:x-referer"));
    }

    /** The page-statistics SDK sees the screens in the tracking build only. */
    @Test
    public void pageStatsOnlyWhileTrackingEnabled() {
        assertTrue(LorridorTVApplication.getInstance().trackingEnabled);
        openAndClose();
        // containsAll checks presence only, not order, and other entries may be present.
        assertTrue(com.f.a.a.e.pages.containsAll(Arrays.asList("start MutilpleActivity", "start VideoGridFragment",
                "end VideoGridFragment", "end MutilpleActivity")));

        LorridorTVApplication.getInstance().trackingEnabled = false;
        openAndClose();
        // Once tracking is off, a full open and close records nothing at all.
        assertEquals(Collections.emptyList(), com.f.a.a.e.pages);
    }

    @Test
    public void nothingIsPausedBeforeInit() {
        network.setActiveNetworkInfo(null);
        // With no context set, checkPauseFlag() leaves paused false even though there is no
        // network.
        EventQueue.init(null);
        try {
            EventQueue.checkPauseFlag();
            assertFalse(EventQueue.paused);
        } finally {
            EventQueue.init(host.app);
        }
    }

    /** No network, or one not connected, is type "0" and pauses the queue; any connection resumes it. */
    @Test
    public void pausesWithoutNetworkAndResumesOnAConnection() {
        network.setActiveNetworkInfo(null);
        EventQueue.checkPauseFlag();
        assertTrue(EventQueue.paused);
        // A Wi-Fi entry that is not connected still pauses; only a connected one, here Ethernet,
        // resumes.
        network.setActiveNetworkInfo(info(ConnectivityManager.TYPE_WIFI, false));
        EventQueue.checkPauseFlag();
        assertTrue(EventQueue.paused);
        network.setActiveNetworkInfo(info(ConnectivityManager.TYPE_ETHERNET, true));
        EventQueue.checkPauseFlag();
        assertFalse(EventQueue.paused);
    }

    @Test
    public void nullOrEmptyFieldsAreLeftOut() {
        EventParamBuilder builder = EventParamBuilder.getInstance();
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("key", "click.home.layout");
        expected.put("params[tabName]", "Featured");
        expected.put("params[uri]", "tv.lorridor://nsvideo/topic/detail?id=t1");
        // Fields given as "" or null are left out; "key" is always present, and the rest appear as
        // params[...].
        assertEquals(expected, builder.buildHomeLayoutParams("Featured", "", null, "tv.lorridor://nsvideo/topic/detail?id=t1"));
        assertEquals(Collections.singletonMap("key", "event.video.load_failed"), builder.buildVideoLoadFailedParams(null, ""));
    }

    @Test
    public void theStartupEventReportsTheTotalRam() {
        String ram = EventParamBuilder.getInstance().buildStartupParams().get("params[RAM]");
        // The value is passed as the assertion message, so a failure shows what was reported.
        assertTrue(ram, ram != null && ram.startsWith("MemTotal:"));
    }

    private void openAndClose() {
        com.f.a.a.e.pages.clear();
        // Finishing and settling runs the pause and stop callbacks, so both the start and the end
        // entries get recorded.
        open("team", "m1").finish();
        host.settle();
    }

    private android.app.Activity open(String type, String id) {
        DisplayItem item = new DisplayItem();
        item.ns = "nsvideo";
        item.type = type;
        item.subType = "detail";
        item.id = id;
        item.name = id;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tv.lorridor://nsvideo/" + type + "/detail?id=" + id));
        // The screen gets both a detail URI and the item as a serializable "item" extra.
        android.app.Activity activity = host.open(intent.putExtra("item", item));
        host.settle();
        return activity;
    }

    private static NetworkInfo info(int type, boolean connected) {
        // The arguments are the detailed state, the network type, subtype 0, available, and the
        // matching connected or disconnected state.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }
}
