/*
 * Drives the app's custom widgets inside a live activity: a clearable text field, a list that
 * reports its edges and header visibility, a list with a pinned header and a layout that
 * intercepts touches. Listener callbacks append strings to the shared events list. Assertions then
 * compare that list with an exact expected order.
 */
package com.app.base.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    final Activity activity = Robolectric.setupActivity(Activity.class);
    final List<String> events = new ArrayList<>();

    /**
     * Runs everything queued on the paused main looper, so layout passes and posted callbacks
     * happen before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows 60 rows of 30 px, then scrolls to each position in turn. */
    void scroll(ListView list, int... positions) {
        // Setting the content and idling first gives the list a laid-out state before any
        // selection is made.
        list.setAdapter(new Rows());
        activity.setContentView(list);
        idle();
        for (int p : positions) {
            list.setSelection(p);
            idle();
        }
    }

    /**
     * One adapter serves every list test; each callback records itself, so the events list shows
     * both the order and the count of reports.
     */
    class Rows extends BaseAdapter implements PinnedHeaderListView.PinnedSectionAdapter,
            DirectionalListView.ScrollEdgeListener, DirectionalListView.HeaderVisibilityListener {
        public int getCount() { return 60; }
        public Object getItem(int p) { return p; }
        public long getItemId(int p) { return p; }
        public View getView(int p, View convert, ViewGroup parent) {
            TextView row = new TextView(activity);
            row.setLayoutParams(new AbsListView.LayoutParams(100, 30));
            return row;
        }
        /**
         * Rows 0 to 2 keep the header fully visible; from row 3 on, the header is in the pushed
         * state.
         */
        public int getPinnedState(int p) { return p < 3 ? STATE_VISIBLE : STATE_PUSHED; }
        public void configureHeader(View v, int p, int alpha) { events.add(p + "@" + alpha); }
        public void onReachEnd() { events.add("end"); }
        public void onReachTop() { events.add("top"); }
        public void onHeaderHide() { events.add("hide"); }
        public void onHeaderShow() { events.add("show"); }
    }

    @Test
    public void clearButtonShowsOnlyWithTextAndEmptiesTheField() {
        AutoCompleteTextView field = new AutoCompleteTextView(activity);
        field.setText("ab");
        ImageView clear = new ImageView(activity);
        // Built while the field already holds text, so the clear button starts out visible.
        ClearableInput input = new ClearableInput(field, clear);
        assertEquals(View.VISIBLE, clear.getVisibility());
        input.setText("");
        assertEquals(View.GONE, clear.getVisibility());
        field.setText(" dance ");
        // getText returns the field's text trimmed, and a change made directly on the field also
        // updates the button.
        assertEquals(View.VISIBLE + " dance", clear.getVisibility() + " " + input.getText());
        clear.performClick();
        assertEquals(View.GONE + " ", clear.getVisibility() + " " + field.getText());
    }

    @Test
    public void listReportsItsEndsAndHeaderOnlyOnChange() {
        DirectionalListView list = new DirectionalListView(activity);
        Rows listener = new Rows();
        list.setDirectionListener(listener);
        list.setHeaderListener(listener, 5, 0);
        // Selects position 59, then 59 again, then 0; the exact expected list fails on any
        // repeated or missing report.
        scroll(list, 59, 59, 0);
        assertEquals("[top, end, show, top, hide]", events.toString());
    }

    @Test
    public void pinnedHeaderAsksItsAdapterForTheState() {
        PinnedHeaderListView list = new PinnedHeaderListView(activity);
        TextView header = new TextView(activity);
        header.setLayoutParams(new AbsListView.LayoutParams(100, 40));
        list.setPinnedHeaderView(header);
        scroll(list);
        assertEquals("0@255", events.get(events.size() - 1));
        scroll(list, 3);
        // Row 3 is the first pushed row, so the header is configured with a reduced alpha and
        // moved partly above the list's top.
        assertEquals("3@191 -10", events.get(events.size() - 1) + " " + header.getTop());
    }

    @Test
    public void aClearedPinnedHeaderIsNoLongerDrawn() {
        PinnedHeaderListView list = new PinnedHeaderListView(activity);
        TextView header = new TextView(activity);
        header.setLayoutParams(new AbsListView.LayoutParams(100, 40));
        list.setPinnedHeaderView(header);
        scroll(list);
        list.setPinnedHeaderView(null);
        idle();
        // There is no assertion: the test passes if drawing after the header is cleared completes
        // without an exception.
        list.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void interceptLayoutKeepsTouchesFromItsChildren() {
        InterceptLayout layout = new InterceptLayout(activity);
        Button child = new Button(activity);
        child.setOnClickListener(v -> events.add("click"));
        layout.addView(child);
        activity.setContentView(layout);
        idle();
        // Down and up at (5, 5) fall on the child button, yet no click may be recorded.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertTrue(events.isEmpty());
    }
}
