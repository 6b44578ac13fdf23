/*
 * Exercises MetroLayout placed in a LinearLayout next to a Button, so focus can leave the layout
 * and come back. Items are added with a layout type and a row, 0 for the top and 1 for the bottom.
 * After a short run of the looper, the tests read positions relative to the first item. They also
 * check which items get an ItemWrapper parent, where the 1.1 focus scale goes, the focus helpers,
 * and the range limits of the animators.
 */
package tv.lorridor.dancingtv.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static tv.lorridor.dancingtv.view.MetroLayout.*;

import android.app.Activity;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MetroLayoutTest {

    /**
     * These fields and the initializer below run per test instance, so every test starts with an
     * empty layout with 16/12 padding, already on screen.
     */
    final Activity activity = Robolectric.setupActivity(Activity.class);
    final MetroLayout layout = new MetroLayout(activity);
    final Button outside = new Button(activity);
    int hides;

    {
        LinearLayout root = new LinearLayout(activity);
        root.addView(outside);
        layout.setPadding(16, 12, 16, 12);
        root.addView(layout);
        activity.setContentView(root);
    }

    View add(int type, int row) {
        View v = new View(activity);
        layout.addItem(v, type, row);
        return v;
    }

    /**
     * Advances the main looper's clock, so posted layout passes and animations complete.
     */
    static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Place relative to the first item, and size. */
    static String at(View v, View first) {
        int[] p = new int[2], o = new int[2];
        v.getLocationInWindow(p);
        first.getLocationInWindow(o);
        // Result is "dx,dy WxH", for example "266,0 526x170".
        return (p[0] - o[0]) + "," + (p[1] - o[1]) + " " + v.getWidth() + "x" + v.getHeight();
    }

    @Test
    public void placesItemsInTwoRowsWrappingVerticalAndBottomOnes() {
        View v = add(LAYOUT_VERTICAL, 0), h0 = add(LAYOUT_HORIZONTAL, 0), n1 = add(LAYOUT_NORMAL, 1);
        View n0 = add(LAYOUT_NORMAL, 0), h1 = add(LAYOUT_HORIZONTAL, 1);
        run(10);
        String at = "";
        for (View item : new View[]{v, h0, n1, n0, h1}) {
            at += at(item, v) + " ";
        }
        // The spacing is 6 px: a normal cell is 260x170, a horizontal one 2 * 260 + 6 = 526 wide,
        // and the vertical one 2 * 170 + 6 = 346 tall. v fills both rows at column 0; h0 starts
        // the top row at 266; n1 goes below h0; n0 continues the top row at 266 + 526 + 6 = 798;
        // h1 takes the bottom row at 532.
        assertEquals("0,0 260x346 266,0 526x170 266,176 260x170 798,0 260x170 532,176 526x170 ", at);
        // The vertical item and bottom-row items get an ItemWrapper, while the top-row horizontal
        // item is a direct child; v's wrapper is 20 px taller than v.
        assertTrue(v.getParent() instanceof ItemWrapper && n1.getParent() instanceof ItemWrapper);
        assertEquals(366, ((View) v.getParent()).getHeight());
        assertSame(layout, h0.getParent());
    }

    @Test
    public void focusIsMarkedByTheCursorOrByScalingTheItem() {
        layout.setMetroCursorView(new MetroCursorView(activity));
        View top = add(LAYOUT_NORMAL, 0), bottom = add(LAYOUT_NORMAL, 1);
        View wrapper = (View) bottom.getParent();
        run(10);
        bottom.requestFocus();
        run(300);
        // With a cursor view set, focusing the bottom item scales its wrapper; moving focus away
        // returns the wrapper to 1, and the top item is scaled itself.
        assertEquals(1.1f, wrapper.getScaleX(), 0.001f);
        top.requestFocus();
        run(300);
        assertEquals(1f, wrapper.getScaleX(), 0.001f);
        assertEquals(1.1f, top.getScaleY(), 0.001f);

        // With no cursor view, the focused item itself scales and the previously focused one
        // returns to 1.
        layout.setMetroCursorView(null);
        bottom.requestFocus();
        run(300);
        assertEquals(1f, top.getScaleX(), 0.001f);
        assertEquals(1.1f, bottom.getScaleX(), 0.001f);
    }

    @Test
    public void focusGoesToDefaultAnchorAndLastItemAndTheCursorHidesAtTheEdge() {
        layout.setMetroCursorView(new MetroCursorView(activity) {
            @Override public void hide() { hides++; }
        });
        View first = add(LAYOUT_NORMAL, 1), a = add(LAYOUT_NORMAL, 0), b = add(LAYOUT_NORMAL, 0);
        run(10);
        // Default focus goes to the first item added, even though it sits in row 1; anchor focus
        // goes to the last item added.
        layout.requestDefaultFocus();
        assertTrue(first.isFocused());
        layout.requestAnchorFocus();
        assertTrue(b.isFocused());
        a.requestFocus();
        outside.requestFocus();
        // restoreFocus and a plain requestFocus on the layout both return to the item focused
        // before focus left.
        layout.restoreFocus();
        assertTrue(a.isFocused());
        outside.requestFocus();
        layout.requestFocus();
        assertTrue(a.isFocused());

        first.requestFocus();
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN}) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        // Over the three moves UP, RIGHT and DOWN from the bottom item, the cursor's hide runs
        // exactly once.
        assertEquals(1, hides);
    }

    @Test
    public void restoreFocusAfterResetGoesToTheNewFirstItem() {
        add(LAYOUT_NORMAL, 0).requestFocus();
        // reset drops the remembered item, so restoreFocus goes to the first item added
        // afterwards.
        layout.reset();
        View first = add(LAYOUT_NORMAL, 0);
        run(10);
        layout.restoreFocus();
        assertTrue(first.isFocused());
    }

    @Test
    public void animatorsKeepValuesInRangeAndAnimateTheView() {
        View v = add(LAYOUT_NORMAL, 0);
        run(10);
        ScaleAnimator scale = new ScaleAnimator(v);
        scale.setScale(3.5f);
        scale.setPivotX(301);
        // Out-of-range values are refused and the previous ones kept: a scale of 3.5 leaves 1.1
        // and a pivot x of 301 leaves 0, while 2 and 300 below are accepted.
        assertEquals("1.1 0 200", scale.getScale() + " " + scale.getPivotX() + " " + scale.getPivotY());
        scale.setScale(2f);
        scale.setPivotX(300);
        TranslateAnimator move = new TranslateAnimator(v);
        move.setOffsetX(-301);
        // An offset of -301 is likewise out of range and yields no animators; -300 is accepted.
        assertTrue(move.createAnimators().isEmpty());
        move.setOffsetX(-300);
        float x = v.getX();
        scale.start();
        move.start();
        run(300);
        // After 300 ms the view has scale 2, pivot x 300, and has moved 300 px left.
        assertEquals("2.0 300.0 -300.0", v.getScaleX() + " " + v.getPivotX() + " " + (v.getX() - x));
    }
}
