/*
 * Builds its two children in code and sizes them from the display. The constructor adds a large
 * indeterminate ProgressBar and a white text line, then refreshLayout works out the indicator
 * size, text margin and text size from the shorter screen side. refreshLayout can be called again
 * later, with relayout and redraw, to apply new metrics.
 */
package tv.lorridor.dancingtv.view;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.lorridor.dancing.R;

/**
 * A spinning progress indicator with a "Loading" line under it, shown while a screen's data is
 * on its way. The parent places it (BaseActivity.addCenteredView fills a RelativeLayout with it
 * and centres its content through setGravity). Sizes follow the screen's shorter side.
 */
public class LoadingView extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView messageView;

    public LoadingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        messageView = new TextView(context);
        messageView.setText(R.string.txt_loading);
        messageView.setTextColor(Color.WHITE);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(messageView, textParams);
        // Sizing only; no layout pass or redraw is requested, since the view cannot yet be
        // attached during construction.
        refreshLayout(false, false);
    }

    /**
     * Sizes the indicator and text again for the current screen, as after a configuration
     * change. relayout asks for a new layout pass (needed when the view is already shown);
     * redraw also invalidates it at once.
     */
    public void refreshLayout(boolean relayout, boolean redraw) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int shortestSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        // A tenth of the shorter side, at least 32 px. A 1080 by 1920 screen gives 108 px, so a 27
        // px text margin and 36 px text. A 200 px side gives 32, 8 and 12.
        int indicatorSize = Math.max(shortestSide / 10, 32);

        // These casts rely on the addView calls in the constructor having set LinearLayout params.
        LayoutParams indicatorParams = (LayoutParams) progressBar.getLayoutParams();
        indicatorParams.width = indicatorSize;
        indicatorParams.height = indicatorSize;
        indicatorParams.gravity = Gravity.CENTER_HORIZONTAL;
        progressBar.setLayoutParams(indicatorParams);

        LayoutParams textParams = (LayoutParams) messageView.getLayoutParams();
        textParams.topMargin = indicatorSize / 4;
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        messageView.setLayoutParams(textParams);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(indicatorSize / 3, 12));

        if (relayout) {
            requestLayout();
        }
        if (redraw) {
            invalidate();
        }
    }
}
