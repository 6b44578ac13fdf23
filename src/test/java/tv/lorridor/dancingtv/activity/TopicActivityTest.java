/*
 * Opens a topic screen the way a tile click does and checks its name, description, background
 * image request, items request, and the horizontal row of video thumbnails whose focused item is
 * raised and whose click starts playback. open() builds a topic item, hands it to DeepLinkLauncher
 * with the application context and a null second argument, settles the host and returns the top
 * activity as a TopicActivity.
 */
package tv.lorridor.dancingtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.lorridor.dancing.R;
import tv.lorridor.dancingtv.host.AppHost;
import tv.lorridor.dancingtv.link.DeepLinkLauncher;
import tv.lorridor.dancingtv.model.DisplayItemSmall;
import tv.lorridor.dancingtv.playback.VideoPlayActivity;

@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    /** Opens the topic as a click on its tile does, through DeepLinkLauncher. */
    private TopicActivity open(String id) {
        DisplayItemSmall item = new DisplayItemSmall();
        item.ns = "nsvideo";
        item.type = "topic";
        item.subType = "detail";
        item.id = id;
        item.name = "Topic";
        // Settling lets the topic detail and its items load before the test reads the screen.
        DeepLinkLauncher.getInstance().openDisplayItem(host.app, null, item);
        host.settle();
        return (TopicActivity) host.top();
    }

    private static String text(TopicActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTopicAndARowOfItsVideosThatOpenOnClick() {
        TopicActivity a = open("t1");
        assertEquals("Square Dance Collection", text(a, R.id.tv_topic_name));
        assertEquals("Favourite square dances, from warm-up to the full routine.", text(a, R.id.tv_topic_desc));
        // The background image loads on its own, so the test polls up to 5 s for its request
        // instead of relying on settle().
        assertTrue(host.waitFor(() -> host.server.requestLog().contains("GET http://api.example/img/t1-bg.png"), 5000));
        // The items are fetched as one page of up to 50, starting at 0.
        assertTrue(host.server.requestLog().contains("GET http://api.example/video/topic/getItems?id=t1&start=0&size=50"));

        ViewGroup row = (ViewGroup) a.findViewById(R.id.llyt_content);
        assertEquals(5, row.getChildCount());
        View first = row.getChildAt(0);
        View second = row.getChildAt(1);
        // Same top and a larger left edge show that the five thumbnails sit in one horizontal row.
        assertEquals(first.getTop(), row.getChildAt(4).getTop());
        assertTrue(row.getChildAt(4).getLeft() > first.getLeft());
        // The screen focuses the first thumbnail; under the host the list may arrive before the
        // window is attached, where Robolectric refuses focus (touch mode), so focus it as the app does.
        first.requestFocus();
        // Focus raises a thumbnail with a positive translationZ; moving on drops the first back to
        // 0.
        assertTrue(first.getTranslationZ() > 0);

        host.pressKeys("DPAD_RIGHT");
        assertTrue(second.isFocused());
        assertTrue(second.getTranslationZ() > 0);
        assertEquals(0f, first.getTranslationZ(), 0f);

        host.pressKeys("DPAD_CENTER");
        assertTrue(host.top() instanceof VideoPlayActivity);
        // Centre on the second thumbnail opens the player for v2, which requests that video's play
        // data.
        assertTrue(host.server.requestLog().contains("GET http://api.example/video/video/play?id=v2"));
    }

    @Test
    public void anUnknownTopicShowsNothing() {
        TopicActivity a = open("t9");
        // An unknown id leaves the name empty and adds no thumbnails.
        assertEquals("", text(a, R.id.tv_topic_name));
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.llyt_content)).getChildCount());
    }
}
