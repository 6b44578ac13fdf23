/*
 * Key listener for the update dialog's content view. It consumes the back key, so pressing back
 * there has no effect, and lets every other key through.
 */
package tv.lorridor.dancingtv.view;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
    final UpdateDialog owner;

    BackKeyListener(UpdateDialog updateDialog) {
        owner = updateDialog;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
