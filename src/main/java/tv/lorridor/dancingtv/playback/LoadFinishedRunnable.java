/*
 * Applies loaded play info on the activity: it stores the data, shows its name as the title and
 * starts the player. mediaReady is set only after startPlayer returns.
 */
package tv.lorridor.dancingtv.playback;

import android.util.Log;

import tv.lorridor.dancingtv.model.GenericVideoPlayInfo;

class LoadFinishedRunnable implements Runnable {
    final VideoPlayActivity activity;
    final GenericVideoPlayInfo info;

    LoadFinishedRunnable(VideoPlayActivity activity, GenericVideoPlayInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
            Log.d("VideoPlayActivity", "onLoadFinished createMediaplayer");
            activity.videoPlay = info.data;
            activity.titleView.setText(info.data.name);
            activity.startPlayer();
            activity.mediaReady = true;
    }
}
