/*
 * Forwards a play button click to showControlsIfLoaded, the same call the D-pad center key
 * triggers.
 */
package tv.lorridor.dancingtv.playback;

import android.view.View;

/**
 * 播放按钮按下事件
 *
 */
class PlayButtonListener implements View.OnClickListener {


    final VideoPlayActivity activity;

    PlayButtonListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showControlsIfLoaded();
    }
}
