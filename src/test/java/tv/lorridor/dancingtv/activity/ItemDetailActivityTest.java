/*
 * Starts ItemDetailActivity through a fresh AppHost with a deep-link URI and a serialized
 * DisplayItem, then checks that it stays on top and checks the toast it shows.
 */
package tv.lorridor.dancingtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tv.lorridor.dancingtv.host.AppHost;
import tv.lorridor.dancingtv.model.DisplayItem;

@RunWith(RobolectricTestRunner.class)
public class ItemDetailActivityTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    /** Started with an item and a rid, it toasts the URI and album id. */
    @Test
    public void toastsTheUriAndAlbumId() {
        Uri uri = Uri.parse("tv.lorridor://nsvideo/album/detail?rid=a1");
        DisplayItem item = new DisplayItem();
        item.id = "a1";
        item.name = "Featured";
        host.open(new Intent(host.app, ItemDetailActivity.class).setData(uri).putExtra("item", item));
        assertEquals(ItemDetailActivity.class, host.top().getClass());
        String toast = ShadowToast.getTextOfLatestToast();
        // The URI's rid and the item's id are both a1, so either source gives the expected album
        // id; startsWith allows more text after it.
        assertTrue(toast, toast.startsWith(uri + " albumid=a1"));
    }
}
