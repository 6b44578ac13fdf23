/*
 * Builds the playback control bar for the activity's controller. createHolder makes a fresh
 * PlaybackControls, inflates the control layout and binds its pause image, two text views and seek
 * bar into it. It also keeps the result in the public holder field, so the most recently created
 * bar stays reachable from outside.
 */
package tv.lorridor.dancingtv.playback;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import tv.lorridor.dancing.R;

/**
 * 控制条布局工厂
 *
 */
class ControlHolderFactory implements PlaybackController.ControlHolderProvider {


    final VideoPlayActivity activity;

    /**
     * 播放条
     */
    public PlaybackControls holder;

    ControlHolderFactory(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public PlaybackControls createHolder() {
        holder = new PlaybackControls();

        // The holder is filled before it is returned, so the controller receives it with its views
        // already bound.
        bindViews(holder);

        return holder;
    }

    private void bindViews(PlaybackControls viewHolder) {
        // Inflated with a null parent, so the root view is detached and whoever uses container
        // must attach it.
        View root = LayoutInflater.from(activity).inflate(
                R.layout.video_native_controlholder, null);
        viewHolder.container = root;

        // init thumbnail
        viewHolder.thumbnailView = (ImageView) root.findViewById(R.id.tv_image_pause_indicator);

        // init description
        viewHolder.titleView = (TextView) root.findViewById(R.id.public_activity_videoplayer_totaltime);
        viewHolder.timeView = (TextView) root.findViewById(R.id.public_activity_videoplayer_currenttime);

        // init progress bar
        viewHolder.progressBar = (SeekBar) root.findViewById(R.id.public_activity_videoplayer_seekbar);
    }


}
