package tv.lorridor.dancingtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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

    /** Declared without a route of its own; started with an item and a rid, it toasts the URI and album id. */
    @Test
    public void toastsTheUriAndAlbumId() throws Exception {
        Uri uri = Uri.parse("tv.lorridor://nsvideo/album/detail?rid=a1");
        PackageManager pm = host.app.getPackageManager();
        pm.getActivityInfo(new ComponentName(host.app, ItemDetailActivity.class), 0);
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, uri), 0)) {
            assertTrue(!info.activityInfo.name.equals(ItemDetailActivity.class.getName()));
        }

        DisplayItem item = new DisplayItem();
        item.id = "a1";
        item.name = "Featured";
        host.open(new Intent(host.app, ItemDetailActivity.class).setData(uri).putExtra("item", item));
        assertEquals(ItemDetailActivity.class, host.top().getClass());
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith(uri + " albumid=a1"));
    }
}
