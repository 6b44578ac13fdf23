/*
 * Hides the playback controls when the control bar is clicked, except while the activity's loading
 * layout is visible.
 */
package tv.lorridor.dancingtv.playback;

import android.view.View;

/**
 * 播放条点击监听
 *
 */
class ControlBarClickListener implements View.OnClickListener {


    final VideoPlayActivity activity;

    ControlBarClickListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.loadingLayout.getVisibility() != View.VISIBLE) {
            activity.controller.setShowing(false);
        }
    }

}
