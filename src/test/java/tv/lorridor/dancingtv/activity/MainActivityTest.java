/*
 * Runs the home screen against the test server through AppHost. Each test opens the home as the
 * splash does and waits for tabs loaded over the network. It then presses keys and inspects focus,
 * tile geometry, popups and the activities started. Helpers find tiles by their shown name, read
 * window boxes, detect the cursor's raised tile and report focus. Tests that must avoid the update
 * popup set the latest version first; the update tests register the Installer activity so the
 * install intent resolves.
 */
package tv.lorridor.dancingtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import tv.lorridor.dancing.R;
import tv.lorridor.dancingtv.constants.ExtraKeys;
import tv.lorridor.dancingtv.host.AppHost;
import tv.lorridor.dancingtv.link.DeepLinkConstants;
import tv.lorridor.dancingtv.model.DisplayItem;
import tv.lorridor.dancingtv.playback.VideoPlayActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final AppHost host = new AppHost();

    /** Stands for the box's package installer. */
    public static class Installer extends Activity {
    }

    @After
    public void stop() {
        host.stop();
    }

    /** Opens the home as the splash does and waits for its tabs. */
    private MainActivity home() {
        MainActivity main = (MainActivity) host.open(new Intent(Intent.ACTION_VIEW).setClass(host.app, MainActivity.class));
        // Tabs appear only after the catalogue request answers, so the test polls for up to 10 s
        // before settling pending work.
        assertTrue(host.waitFor(() -> main.tabWidget.getTabCount() > 0, 10000));
        host.settle();
        return main;
    }

    /** The tile whose name is shown, on the pages the ViewPager holds. */
    private static View tile(View root, String name) {
        if (root instanceof TextView && name.equals(((TextView) root).getText().toString())) {
            // Returns the name's parent, taken to be the tile; the search is depth-first, stops at
            // the first match and returns null when nothing matches.
            return (View) root.getParent();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = tile(((ViewGroup) root).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Left, top, width, height in the window. */
    private static List<Integer> box(View view) {
        int[] at = new int[2];
        // Window coordinates make boxes from different pages and wrappers comparable with each
        // other.
        view.getLocationInWindow(at);
        return Arrays.asList(at[0], at[1], view.getWidth(), view.getHeight());
    }

    /** MetroCursorView raises the marked tile (or its wrapper) above the others. */
    private static boolean marked(View tile) {
        return tile.getTranslationZ() > 0 || ((View) tile.getParent()).getTranslationZ() > 0;
    }

    private static View focused(Activity activity) {
        return activity.getWindow().getDecorView().findFocus();
    }

    private static String focusedText(Activity activity) {
        View focused = focused(activity);
        // Focus on a view other than a TextView is shown through String.valueOf, so having no
        // focus at all reads as "null".
        return focused instanceof TextView ? ((TextView) focused).getText().toString() : String.valueOf(focused);
    }

    @Test
    public void homeShowsAlbumTabsAndPlacedTilesMovesFocusAndOpensTileLink() {
        host.server.setLatestVersion("1.0");
        MainActivity main = home();
        // The home catalogue comes from the index request, and once it has loaded the loading view
        // is gone.
        assertTrue(host.server.requestLog().contains("GET http://api.example/index/index"));
        assertEquals(View.GONE, main.loadingView.getVisibility());
        List<String> tabs = new ArrayList<String>();
        for (int i = 0; i < main.tabWidget.getTabCount(); i++) {
            tabs.add(((TextView) main.tabWidget.getChildTabViewAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("Featured", "Teachers", "Videos"), tabs);
        assertEquals(3, main.viewPager.getAdapter().getCount());
        // Tile pictures load asynchronously, so the test polls for the picture request for up to 5
        // s.
        assertTrue(host.waitFor(() -> host.server.requestLog().contains("GET http://api.example/img/v1.png"), 5000));
        // The installed version is the latest: no update popup.
        assertTrue(host.server.requestLog().contains("GET http://api.example/device/getNewVersion"));
        assertNull(main.updatePopup);

        // Featured: v1 two rows high, t1 two columns wide on the top row, e1 and m1 below t1.
        View v1 = tile(main.viewPager, "Square Dance Basics");
        View t1 = tile(main.viewPager, "Square Dance Collection");
        View e1 = tile(main.viewPager, "Teacher Wang");
        List<Integer> v = box(v1), t = box(t1), e = box(e1), m = box(tile(main.viewPager, "Sunshine Dance Team"));
        assertEquals(v.get(1), t.get(1));
        // The strict inequalities with a factor of 2 hold whatever spacing lies between cells.
        assertTrue(v.get(3) > 2 * e.get(3) && t.get(2) > 2 * e.get(2));
        assertTrue(t.get(0) > v.get(0) && e.get(0).equals(t.get(0)) && e.get(1) > t.get(1) + t.get(3));
        assertEquals(e.get(1), m.get(1));
        assertTrue(m.get(0) > e.get(0) + e.get(2));

        assertEquals("Featured", focusedText(main));
        // On the tab row, right moves focus to the next tab, and the pager follows to the matching
        // page.
        host.pressKey("DPAD_RIGHT");
        assertEquals("Teachers", focusedText(main));
        assertEquals(1, main.viewPager.getCurrentItem());
        host.pressKey("DPAD_LEFT");
        // Down from the first tab enters its page at the tall tile, which the cursor marks.
        host.pressKey("DPAD_DOWN");
        assertSame(v1, focused(main));
        assertTrue(marked(v1));
        // Right from the tall tile reaches e1 on the lower row, and the mark moves off v1.
        host.pressKey("DPAD_RIGHT");
        assertSame(e1, focused(main));
        assertTrue(marked(e1) && !marked(v1));
        host.pressKey("DPAD_UP");
        assertSame(t1, focused(main));
        // Up from a tile goes to the tab of the page shown, not to the tab above the tile.
        host.pressKey("DPAD_UP");
        assertEquals("Featured", focusedText(main));
        assertEquals(0, main.viewPager.getCurrentItem());
        host.pressKey("DPAD_DOWN");
        assertSame(v1, focused(main));
        // The centre key opens the tile's link as a VideoPlayActivity that carries both the URI
        // and the item.
        host.pressKey("DPAD_CENTER");
        assertTrue(host.top() instanceof VideoPlayActivity);
        assertEquals("tv.lorridor://nsvideo/video/detail?id=v1", host.top().getIntent().getDataString());
        assertEquals("v1", ((DisplayItem) host.top().getIntent().getSerializableExtra("item")).id);
    }

    /** Makes the Installer answer the update's install intent, as the box's package installer does. */
    private void addInstaller() throws Exception {
        // Registers Installer with a view filter for file URIs of the APK type, so the install
        // intent has an activity to resolve to.
        ComponentName installer = new ComponentName(host.app, Installer.class);
        ShadowPackageManager pm = shadowOf(host.app.getPackageManager());
        pm.addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("file");
        filter.addDataType("application/vnd.android.package-archive");
        pm.addIntentFilterForActivity(installer, filter);
    }

    @Test
    public void newerVersionPopupConfirmDownloadsWithProgressAndStartsInstaller() throws Exception {
        // Without setLatestVersion, the server offers a newer version than the installed one, so
        // the popup shows as soon as the home opens.
        addInstaller();
        MainActivity main = home();
        assertTrue(main.updatePopup.isShowing());
        // popupState.showing must track the popup: it turns true with it and false once the popup
        // is dismissed.
        assertTrue(main.popupState.showing);
        View popup = main.updatePopup.getContentView();
        assertEquals(host.server.catalogue().update.get("changelog").getAsString(),
                ((TextView) popup.findViewById(R.id.tv_update_changelog)).getText().toString());
        // Focus starts on the confirm button, so the centre key below accepts the update.
        assertEquals(R.id.btn_update_confirm, popup.findFocus().getId());

        host.pressKeys("DPAD_CENTER");
        assertFalse(main.updatePopup.isShowing());
        assertFalse(main.popupState.showing);
        // Download and install run asynchronously, so the test waits until Installer is on top.
        assertTrue(host.waitFor(() -> host.top() instanceof Installer, 10000));
        assertTrue(host.server.requestLog().contains("GET http://api.example/download/dancingtv-1.1.apk"));
        // The progress dialog ends at 100%, and the file handed to the installer holds 64 × 1024 =
        // 65536 bytes.
        assertEquals("100%", ((TextView) main.updateDialog.getContentView().findViewById(R.id.progress_txt)).getText().toString());
        Intent install = host.top().getIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(64 * 1024, new File(install.getData().getPath()).length());
    }

    @Test
    public void aFailedUpdateDownloadToastsAndStartsNoInstaller() throws Exception {
        addInstaller();
        MainActivity main = home();
        // Connections are refused only after the home has loaded, so the catalogue and popup come
        // up normally and only the download fails.
        host.server.refuseConnections();
        try {
            host.pressKeys("DPAD_CENTER");
            String failed = host.app.getString(R.string.procress_down_error);
            assertTrue(host.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 10000));
            host.settle();
            assertSame(main, host.top());
        } finally {
            // Restored in finally, so the server proxies again even when an assertion fails.
            host.server.useAsProxy();
        }
    }

    @Test
    public void backOpensExitDialogWhoseConfirmFinishesHomeAndCancelStays() {
        host.server.setLatestVersion("1.0");
        MainActivity main = home();
        // BACK opens ExitActivity; cancel leaves the home running, while confirm finishes it and
        // leaves no activity on top.
        host.pressKeys("BACK");
        assertTrue(host.top() instanceof ExitActivity);
        host.top().findViewById(R.id.btn_exit_cancel).performClick();
        host.settle();
        assertSame(main, host.top());
        assertFalse(main.isFinishing());

        host.pressKeys("BACK");
        host.top().findViewById(R.id.btn_exit_confirm).performClick();
        host.settle();
        assertTrue(main.isFinishing());
        assertNull(host.top());
    }

    @Test
    public void searchButtonBroadcastOpensSearchScreen() {
        host.server.setLatestVersion("1.0");
        MainActivity main = home();
        main.searchButton.performClick();
        host.settle();
        // The click must both send the search broadcast and end on SearchActivity, opened with the
        // search URI.
        assertTrue(shadowOf(host.app).getBroadcastIntents().stream()
                .anyMatch(i -> ExtraKeys.searchVideoAction.equals(i.getAction())));
        assertTrue(host.top() instanceof SearchActivity);
        assertEquals(DeepLinkConstants.SEARCH_URI, host.top().getIntent().getDataString());
    }
}
