package tv.lorridor.dancingtv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.content.Loader;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.lorridor.dancingtv.constants.MessageCodes;
import tv.lorridor.dancingtv.host.AppHost;
import tv.lorridor.dancingtv.loader.TopicLoader;
import tv.lorridor.dancingtv.model.DisplayItem;
import tv.lorridor.dancingtv.model.GenericAlbum;
import tv.lorridor.dancingtv.model.GenericSubjectItem;
import tv.lorridor.dancingtv.model.GenericTopic;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    /** The home loader fetches the index through the proxy; its tiles arrive as DisplayItem objects. */
    @Test
    public void homeLoaderDeliversAlbumsOfDisplayItems() {
        final List<GenericSubjectItem<DisplayItem>> got = new ArrayList<GenericSubjectItem<DisplayItem>>();
        final DataLoaderCallbacks callbacks = new DataLoaderCallbacks(host.app, subject -> got.add(subject));
        Loader<GenericSubjectItem<DisplayItem>> loader = callbacks.onCreateLoader(MessageCodes.messageCode0x1501, null);
        loader.registerListener(MessageCodes.messageCode0x1501, callbacks::onLoadFinished);
        loader.startLoading();
        assertTrue(host.waitFor(() -> !got.isEmpty(), 10000));

        assertTrue(host.server.requestLog().contains("GET http://api.example/index/index"));
        GenericAlbum<DisplayItem> featured = got.get(0).data.get(0);
        assertEquals("Featured", featured.name);
        Object first = featured.items.get(0);
        assertTrue("tile parsed as " + first.getClass(), first instanceof DisplayItem);
        DisplayItem tile = (DisplayItem) first;
        assertEquals("v1", tile.id);
        assertEquals(2, tile._ui.layout.h);
        assertEquals("http://api.example/img/v1.png", tile.images.bg().url);
    }

    /**
     * A topic is parsed and kept: a restart hands the same object out again without a request.
     * An unknown id (the server answers 404) delivers null, and a restart fetches it again.
     */
    @Test
    public void topicLoaderDeliversObjectOrNullOnFailure() {
        List<GenericTopic> topic = loadTwice("t1");
        assertEquals("Square Dance Collection", topic.get(0).data.name);
        assertSame(topic.get(0), topic.get(1));
        assertEquals(1, count("/video/topic/detail?id=t1"));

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
        loader.registerListener(1, (l, data) -> got.add(data));
        loader.startLoading();
        assertTrue(host.waitFor(() -> got.size() == 1, 10000));
        loader.stopLoading();
        loader.startLoading();
        assertTrue(host.waitFor(() -> got.size() == 2, 10000));
        host.settle();
        return got;
    }

    private int count(String suffix) {
        int n = 0;
        for (String request : host.server.requestLog()) {
            if (request.endsWith(suffix)) {
                n++;
            }
        }
        return n;
    }
}
