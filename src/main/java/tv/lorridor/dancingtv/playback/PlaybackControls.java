/*
 * Holds references to the views of a playback control bar, all optional, and pushes visibility,
 * text, progress, enabled state and click listeners into whichever ones were set. Setters only
 * store references, while every action method null-checks its view first, so a layout can omit any
 * of them. Extra views can be registered to follow the same visibility changes. The position,
 * duration, volume, brightness and showing values are stored state with no effect on any view
 * here.
 */
package tv.lorridor.dancingtv.playback;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PlaybackControls {

    public ImageView thumbnailView;

    public TextView titleView;

    public TextView timeView;
    public SeekBar progressBar;
    public TextView infoView;

    public View container;

    /**
     * Created by addExtraView on first use; stays null until then.
     */
    private List<View> extraViews;


    public ImageButton playButton;

    public ImageButton nextButton;

    public ImageButton prevButton;

    public ImageButton rewindButton;

    public ImageButton forwardButton;

    public ImageButton fullscreenButton;
    
    public View overlayView;
    
    public ImageView iconView;
    
    /**
     * Plain public state; nothing in this class reads these values back.
     */
    public int positionValue;
    public int durationValue;
    public int volumeValue;
    public int brightnessValue;

    /**
     * Applies one visibility constant, such as View.GONE, to the container, title, time, progress,
     * info, play, next and previous views and to every non-null extra view. thumbnailView, the
     * rewind, forward and fullscreen buttons, overlayView and iconView are left as they are.
     */
    public void setControlsVisibility(int visibility) {
        if (container != null) {
            container.setVisibility(visibility);
        }

        if (titleView != null) {
            titleView.setVisibility(visibility);
        }
        if (timeView != null) {
            timeView.setVisibility(visibility);
        }
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }

        if (infoView != null) {
            infoView.setVisibility(visibility);
        }
        
        if (playButton != null) {
            playButton.setVisibility(visibility);
        }
        if (nextButton != null) {
            nextButton.setVisibility(visibility);
        }
        if (prevButton != null) {
            prevButton.setVisibility(visibility);
        }

        if (extraViews != null) {
            for (View view : this.extraViews) {
                if (view != null) {
                    view.setVisibility(visibility);
                }
            }
        }
    }

    public void setThumbnailView(ImageView view) {
        this.thumbnailView = view;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public void setTimeView(TextView timeView) {
        this.timeView = timeView;
    }

    public void setProgressBar(SeekBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setInfoView(TextView infoView) {
        this.infoView = infoView;
    }

    public void setContainer(View container) {
        this.container = container;
    }
    

    public void setPlayButton(ImageButton playButton) {
        this.playButton = playButton;
    }

    public void setNextButton(ImageButton nextButton) {
        this.nextButton = nextButton;
    }

    public void setPrevButton(ImageButton prevButton) {
        this.prevButton = prevButton;
    }

    public void setPositionValue(int val) {
        this.positionValue = val;
    }

    /**
     * Writes the same field as setProgressBar, so whichever of the two is called last wins.
     */
    public void setSeekBar(SeekBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setDurationValue(int val) {
        this.durationValue = val;
    }

    /**
     * Only stored and returned; setting it changes no view's visibility.
     */
    private boolean showing;

    public void setShowing(boolean val) {
        this.showing = val;
    }

    public boolean isShowing() {
        return this.showing;
    }

    /**
     * Null views may be added, since setControlsVisibility skips them. Adding the same view twice
     * keeps both entries.
     */
    public void addExtraView(View view) {
        if (extraViews == null) {
            extraViews = new ArrayList<View>();
        }
        extraViews.add(view);
    }

    public void setInfoText(String text) {
        if (infoView != null) {
            infoView.setText(text);
        }
    }
    
    public void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }
    public void setTimeText(String text) {
        if (timeView != null) {
            timeView.setText(text);
        }
    }
    
    /**
     * The SeekBar clamps the value to its own range: with a max of 100, a value of 150 shows as
     * full.
     */
    public void setProgress(int val) {
        if(progressBar != null ) {
            progressBar.setProgress(val);
        }
    }
    
    public void setSecondaryProgress(int val) {
        if(progressBar != null ) {
            progressBar.setSecondaryProgress(val);
        }
    }
    
    
    
    public void setSeekEnabled(boolean val) {
        if(progressBar != null ) {
            progressBar.setEnabled(val);
        }
    }
    
    /**
     * Does nothing if no play button has been set yet, so call setPlayButton first. A later
     * setPlayButton does not carry the listener over to the new button. The next and previous
     * setters below follow the same rule.
     */
    public void setPlayClickListener(View.OnClickListener clickListener) {
        if(playButton != null ) {
            playButton.setOnClickListener(clickListener);
        }
    }
    
    public void setNextClickListener(View.OnClickListener clickListener) {
        if(nextButton != null ) {
            nextButton.setOnClickListener(clickListener);
        }
    }
    
    public void setPrevClickListener(View.OnClickListener clickListener) {
        if(prevButton != null ) {
            prevButton.setOnClickListener(clickListener);
        }
    }
}
