/*
 * Runnable that ShowItemRunnable posts to the current tab view. When run, it gives that view focus
 * after the posting task has finished its rebinding.
 */
package tv.lorridor.dancingtv.activity;

import android.view.View;

class FocusViewRunnable implements Runnable {
    final ShowItemRunnable parent;
    final View view;

    FocusViewRunnable(ShowItemRunnable showItemRunnable, View targetView) {
        parent = showItemRunnable;

        view = targetView;
    }

    @Override
    public void run() {
        view.requestFocus();
    }
}
