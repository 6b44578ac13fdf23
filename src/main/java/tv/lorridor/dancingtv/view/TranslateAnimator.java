/*
 * Builds move animators that shift a view by bounded x and y offsets from where it is when the
 * animators are created. The offset limits reuse the pivot-limit dimension resources, cached in
 * statics by the first instance. Setters ignore values outside minus to plus those limits.
 */
package tv.lorridor.dancingtv.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.lorridor.dancing.R;

public class TranslateAnimator extends BaseViewAnimator {

    private static final int MIN_OFFSET = 0;
    /**
     * -1 marks the limits as not yet read; after loading, every instance shares them.
     */
    private static int maxOffsetX;
    private static int maxOffsetY;
    private int offsetX;
    private int offsetY;

    static {
        maxOffsetX = -1;
        maxOffsetY = -1;
    }

    public TranslateAnimator(View view) {
        super(view);
        offsetX = 0;
        offsetY = 0;
        if (maxOffsetX == -1) {
            maxOffsetX = view.getResources().getDimensionPixelSize(R.dimen.MAX_PIVOT_X);
            maxOffsetY = view.getResources().getDimensionPixelSize(R.dimen.MAX_PIVOT_Y);
        }
    }

    public int getOffsetX() {
        return offsetX;
    }

    /**
     * Out-of-range values are dropped and the previous offset is kept; for example, with a limit
     * of 50, setOffsetX(-60) does nothing.
     */
    public void setOffsetX(int v) {
        if (v >= -maxOffsetX && v <= maxOffsetX) {
            offsetX = v;
        }
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int v) {
        if (v >= -maxOffsetY && v <= maxOffsetY) {
            offsetY = v;
        }
    }

    @Override
    public List<ValueAnimator> createAnimators() {
        List<ValueAnimator> list = new ArrayList<ValueAnimator>();
        // Only non-zero axes get an animator, so zero offsets give an empty list. For example, a
        // view at x=100 with offsetX=20 animates to x=120.
        if (offsetX != 0 || offsetY != 0) {
            if (offsetX != 0) {
                float x = getView().getX();
                ObjectAnimator xAnimator = ObjectAnimator.ofFloat(getView(), "x", new float[]{
                        x + offsetX
                });
                configureAnimator(xAnimator);
                list.add(xAnimator);
            }
            if (offsetY != 0) {
                float y = getView().getY();
                ObjectAnimator yAnimator = ObjectAnimator.ofFloat(getView(), "y", new float[]{
                        y + offsetY
                });
                configureAnimator(yAnimator);
                list.add(yAnimator);
            }
        }
        return list;
    }
}
