/*
 * Drives the search screen with its on-screen keyboard and the D-pad under Robolectric, then
 * checks the query box, the requests logged by the host's server, the result grid and its paging.
 * Each test opens the screen by deep link and types with key(), which finds a key by its label
 * among the focusable views and settles the host after the click, so the search request and the
 * grid update finish before any assertion. The grid helpers read cells either from the views on
 * screen or from the adapter. select() calls the grid's item-selected listener directly, so the
 * tests can time a selection against a page that is still loading.
 */
package tv.lorridor.dancingtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.lorridor.dancing.R;
import tv.lorridor.dancingtv.host.AppHost;
import tv.lorridor.dancingtv.model.DisplayItemSmall;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * JUnit makes a new test instance for each test, so every test gets a fresh host, and stop()
     * shuts it down afterwards.
     */
    private final AppHost host = new AppHost();
    private Activity search;

    @After
    public void stop() {
        host.stop();
    }

    /** Opens the screen through the link the home's search button uses. */
    private void open() {
        search = host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("tv.lorridor://nsvideo/search")));
        // Settling lets the request the screen sends on opening finish before the test reads the
        // grid or the log.
        host.settle();
    }

    private View button(String label) {
        // Only focusable views are searched, so the keys of a panel set to GONE are skipped; the
        // first button whose text equals the label wins.
        for (View v : search.getWindow().getDecorView().getFocusables(View.FOCUS_FORWARD)) {
            if (v instanceof Button && ((Button) v).getText().toString().equals(label)) {
                return v;
            }
        }
        // Fails the test with the label that was asked for, not with a null pointer later on.
        throw new AssertionError("no key " + label);
    }

    /** Clicks the on-screen key labelled so. */
    private void key(String label) {
        button(label).performClick();
        host.settle();
    }

    /** Moves from the keyboard's right edge into the results, on their first cell. */
    private void enterResults() {
        // Focus starts on "F" because D-pad right from that key lands on the first result cell.
        button("F").requestFocus();
        host.pressKeys("DPAD_RIGHT");
    }

    private String text(int id) {
        View view = search.findViewById(id);
        // A view that is not visible reads as "(hidden)", so an assertion can tell a hidden view
        // from one showing empty text; the view must be a TextView.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "(hidden)";
    }

    private int focus() {
        return search.getWindow().getDecorView().findFocus().getId();
    }

    private GridView grid() {
        return (GridView) search.findViewById(R.id.gv_search_result);
    }

    /** The name and type icon of a result cell on screen. */
    private String cell(int position) {
        // Child indexes are relative to the first visible position: with position 16 and first
        // visible 15, child 1 is read, so only cells on screen can be checked.
        View cell = grid().getChildAt(position - grid().getFirstVisiblePosition());
        ImageView icon = (ImageView) cell.findViewById(R.id.iv_video_use);
        return ((TextView) cell.findViewById(R.id.tv_item_name)).getText() + " "
                + search.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    private String result(int position) {
        // Reads the adapter rather than the views, so positions off screen, such as 15 after a
        // page is appended, can be checked too.
        return ((DisplayItemSmall) grid().getItemAtPosition(position)).name;
    }

    private boolean requested(String query) {
        // The match is exact, parameter order included: "py" carries the typed letters, "start"
        // the offset and "size" the page size of 15.
        return host.server.requestLog().contains("GET http://api.example/video/search/tvPinyin?" + query);
    }

    /** Selects the cells at these positions one after another, as moving along a row does. */
    private void select(int... positions) {
        for (int p : positions) {
            // Each position is passed as both the position and the id, with the child at that
            // index as the view.
            grid().getOnItemSelectedListener().onItemSelected(grid(), grid().getChildAt(p), p, p);
        }
    }

    @Test
    public void keyboardEditsTheQueryAndEachChangeSearches() {
        open();
        key("S");
        assertEquals("S", text(R.id.et_search_content));
        // Every keystroke sends a new search for the first page, start 0 and size 15.
        assertTrue(requested("py=S&start=0&size=15"));

        // Pressing centre on the digit key hides the letter panel and moves focus to the key that
        // switches back.
        search.findViewById(R.id.key_123).requestFocus();
        host.pressKeys("DPAD_CENTER");
        assertEquals(View.GONE, search.findViewById(R.id.glyt_qwerty).getVisibility());
        assertEquals(R.id.key_abc, focus());
        key("1");
        assertEquals("S1", text(R.id.et_search_content));
        // Clicking "1" leaves focus on key_abc, so this centre press restores the letters and
        // focus goes to key_123.
        host.pressKeys("DPAD_CENTER");
        assertEquals(View.VISIBLE, search.findViewById(R.id.glyt_qwerty).getVisibility());
        assertEquals(R.id.key_123, focus());

        key("Del");
        assertEquals("S", text(R.id.et_search_content));
        key("Clear");
        assertEquals("", text(R.id.et_search_content));
        assertEquals("Type to search", text(R.id.tv_empty));
        // Once the query is empty, Del sends nothing, so the size of the request log stays the
        // same.
        int sent = host.server.requestLog().size();
        key("Del");
        assertEquals(sent, host.server.requestLog().size());

        // A query with no hits shows "No result" and leaves the total line empty.
        key("X");
        assertEquals("No result", text(R.id.tv_empty));
        assertEquals("", text(R.id.tv_total));
    }

    @Test
    public void resultsShowTypeIconsAndCountsAndOpenOnClick() {
        open();
        // Before anything is typed, the screen already sends a search with py=!R and shows a
        // prompt in place of the totals.
        assertTrue(requested("py=!R&start=0&size=15"));
        assertEquals("Type the initials of a dance", text(R.id.tv_total));
        assertEquals("Square Dance Basics ic_search_video", cell(0));
        assertEquals("Square Dance Collection ic_search_topic", cell(1));
        assertEquals("Teacher Wang ic_search_expert", cell(2));

        key("T");
        // The total line shows a count for each kind of result returned.
        assertEquals("Found: 18 videos, 2 experts", text(R.id.tv_total));
        key("Clear");
        key("S");
        assertEquals("Found: 2 videos, 1 experts, 1 albums", text(R.id.tv_total));
        Spanned total = (Spanned) ((TextView) search.findViewById(R.id.tv_total)).getText();
        // The total line carries three foreground colour spans.
        assertEquals(3, total.getSpans(0, total.length(), ForegroundColorSpan.class).length);
        assertEquals("Sunshine Dance Team ic_search_team", cell(1));

        // For the query "S" the first cell is the topic, so pressing centre on it opens
        // TopicActivity with that topic's name.
        enterResults();
        host.pressKeys("DPAD_CENTER");
        assertTrue(host.top() instanceof TopicActivity);
        assertEquals("Square Dance Collection", ((TextView) host.top().findViewById(R.id.tv_topic_name)).getText().toString());
    }

    @Test
    public void selectingTwoRowsFromTheBottomAppendsAPageAndANewQueryStartsAtTheTop() {
        open();
        key("B");
        key("S");
        enterResults();
        // Three presses of DPAD_DOWN reach the row that asks for the next page at offset 15, which
        // takes the adapter from 15 items to 30.
        host.pressKeys("DPAD_DOWN,DPAD_DOWN,DPAD_DOWN");
        assertTrue(requested("py=BS&start=15&size=15"));
        assertEquals(30, grid().getCount());
        assertEquals("Beginner Steps", result(0));
        assertEquals("Beginner Step 15", result(15));

        // A new query replaces the appended list and starts again from position 0.
        key("Del");
        assertEquals("Beginner Steps", result(0));
    }

    @Test
    public void movingAlongThePagingRowBeforeThePageArrivesAsksForItOnce() {
        open();
        key("B");
        key("S");
        enterResults();
        // Both selections fall while the offset-15 page is still loading; after it arrives no
        // request for offset 30 has gone out.
        select(9, 10);
        host.settle();
        assertFalse(requested("py=BS&start=30&size=15"));
        assertEquals("Beginner Step 15", result(15));
    }

    @Test
    public void typingBeforeTheNextPageArrivesStartsAFreshList() {
        open();
        key("B");
        key("S");
        enterResults();
        // The next page starts loading on selection, but Del sends a new query before it arrives,
        // so the grid holds only the new query's 15 results.
        select(9);
        key("Del");
        assertEquals(15, grid().getCount());
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgainFromTheSameRow() throws Exception {
        open();
        key("B");
        key("S");
        enterResults();
        // With connections refused the offset-15 request fails; once the proxy is back, a move
        // within the same row asks for that page again.
        host.server.refuseConnections();
        host.pressKeys("DPAD_DOWN,DPAD_DOWN,DPAD_DOWN");
        host.server.useAsProxy();
        host.pressKeys("DPAD_RIGHT");
        assertEquals(30, grid().getCount());
        assertEquals("Beginner Step 15", result(15));
    }
}
