/*
 * Turns a D-pad center key on the bound view into the activity's showControlsIfLoaded call and
 * consumes that key.
 */
package tv.lorridor.dancingtv.playback;

import android.view.KeyEvent;
import android.view.View;

/**
 * 确认键(方向键中心)监听
 *
 */
class EnterKeyListener implements View.OnKeyListener {


    final VideoPlayActivity activity;

    EnterKeyListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            activity.showControlsIfLoaded();
            return true;
        }
        // Other keys return false so the view's default key handling still runs.
        return false;
    }
}
