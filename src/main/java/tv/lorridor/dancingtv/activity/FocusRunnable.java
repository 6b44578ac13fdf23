/*
 * Runnable that requests focus for the view it was created with, so the focus change can wait
 * until the runnable is run.
 */
package tv.lorridor.dancingtv.activity;

import android.view.View;

class FocusRunnable implements Runnable {
    final MainActivity activity;
    final View view;

    FocusRunnable(MainActivity mainActivity, View targetView) {
        activity = mainActivity;

        view = targetView;
    }

    @Override
    public void run() {
        view.requestFocus();
    }
}
