/*
 * Checks that a loaded topic is kept and handed out again when the loader restarts, while a failed
 * load is not kept and is fetched again. loadTwice() starts a TopicLoader, waits for one delivery,
 * stops it, starts it again and waits for a second, collecting both results in order. count()
 * tallies logged requests ending with a suffix.
 */
package tv.lorridor.dancingtv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.lorridor.dancingtv.host.AppHost;
import tv.lorridor.dancingtv.loader.TopicLoader;
import tv.lorridor.dancingtv.model.DisplayItem;
import tv.lorridor.dancingtv.model.GenericTopic;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    /**
     * A delivered object is kept: a restart hands the same object out again without a request.
     * A failure (an unknown id: the server answers 404) keeps nothing, and a restart fetches again.
     */
    @Test
    public void aRestartHandsOutTheKeptObjectAndRetriesAFailure() {
        // Both deliveries are the same object, and only one detail request was made for t1.
        List<GenericTopic> topic = loadTwice("t1");
        assertEquals("Square Dance Collection", topic.get(0).data.name);
        assertSame(topic.get(0), topic.get(1));
        assertEquals(1, count("/video/topic/detail?id=t1"));

        // The unknown id gets a 404, null is delivered both times, and each start sends its own
        // request, two in all.
        List<GenericTopic> missing = loadTwice("nope");
        assertNull(missing.get(0));
        assertNull(missing.get(1));
        assertEquals(2, count("/video/topic/detail?id=nope"));
    }

    private List<GenericTopic> loadTwice(String id) {
        DisplayItem item = new DisplayItem();
        item.type = "topic";
        item.id = id;
        TopicLoader loader = new TopicLoader(host.app, item);
        final List<GenericTopic> got = new ArrayList<GenericTopic>();
        // The listener records every delivery, null included, so the wait counts failures as well.
        loader.registerListener(1, (l, data) -> got.add(data));
        loader.startLoading();
        assertTrue(host.waitFor(() -> got.size() == 1, 10000));
        // Stopping and then starting again is the restart whose second delivery is checked.
        loader.stopLoading();
        loader.startLoading();
        assertTrue(host.waitFor(() -> got.size() == 2, 10000));
        // Settling lets any request still running reach the log before the requests are counted.
        host.settle();
        return got;
    }

    private int count(String suffix) {
        int n = 0;
        for (String request : host.server.requestLog()) {
            // Matching on the end of the URL ignores the method and host, and counts the t1 and
            // nope requests apart.
            if (request.endsWith(suffix)) {
                n++;
            }
        }
        return n;
    }
}
