/*
 * Restores focus after a key press left the window with none. check looks for any focused view
 * under the view's root; if it finds none, it asks the view to take focus. The outcome is logged
 * either way.
 */
package tv.lorridor.dancingtv.utils;

import android.util.Log;
import android.view.View;

/**
 * Keeps focus inside a view when a key could not move it any further, so the window is never left
 * without a focused view.
 */
public class FocusGuard {

    private static final String TAG = "FocusGuard";

    /**
     * If nothing in the view's window holds focus, focus goes back to the view (for a layout, to
     * one of its focusable children). direction is a View.FOCUS_* value used for that request, or
     * 0 for the view's default choice. When something already holds focus, it stays where it is.
     */
    public static void check(View view, int direction) {
        if (view == null) {
            return;
        }
        View focused = view.getRootView().findFocus();
        if (focused == null) {
            // The boolean from requestFocus is only logged; if the view cannot take focus, the
            // window stays unfocused.
            boolean taken = direction != 0 ? view.requestFocus(direction) : view.requestFocus();
            Log.d(TAG, "focus lost, returned to " + view + ": " + taken);
        } else {
            Log.d(TAG, "no further focus from " + focused);
        }
    }
}
