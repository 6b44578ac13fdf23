/*
 * Builds scale animators for a view around a configurable pivot. Setters keep scale and pivot in
 * range by silently ignoring out-of-range values. The pivot limits come from dimension resources
 * and are cached in statics by the first instance. createAnimators applies the pivot to the view
 * at once and returns paired scaleX and scaleY animators.
 */
package tv.lorridor.dancingtv.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.lorridor.dancing.R;

public class ScaleAnimator extends BaseViewAnimator {

    private static final float MIN_SCALE = 0.0f;
    private static final int MIN_PIVOT = 0;
    private static final float MAX_SCALE = 3.0f;
    private static final float DEFAULT_SCALE = 1.1f;
    /**
     * -1 means the limit is not yet loaded from resources; once loaded, all instances share it.
     */
    private static int maxPivotX;
    private static int maxPivotY;
    private float scale;
    private int pivotX;
    private int pivotY;

    static {
        maxPivotX = -1;
        maxPivotY = -1;
    }

    public ScaleAnimator(View view) {
        super(view);
        scale = DEFAULT_SCALE;
        pivotX = 0;
        pivotY = -1;
        if (maxPivotX == -1) {
            maxPivotX = view.getResources().getDimensionPixelSize(R.dimen.MAX_PIVOT_X);
            maxPivotY = view.getResources().getDimensionPixelSize(R.dimen.MAX_PIVOT_Y);
        }
        // The default vertical pivot is the largest allowed value, which replaces the -1 set
        // above.
        pivotY = maxPivotY;
    }

    public int getPivotX() {
        return pivotX;
    }

    public int getPivotY() {
        return pivotY;
    }

    public void setPivotX(int v) {
        if (v >= MIN_PIVOT && v <= maxPivotX) {
            pivotX = v;
        }
    }

    public void setPivotY(int v) {
        if (v >= MIN_PIVOT && v <= maxPivotY) {
            pivotY = v;
        }
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float v) {
        // Accepts (0, 3]: setScale(0) and setScale(3.01) are ignored, while setScale(3.0) is kept.
        if (!(v <= MIN_SCALE) && !(v > MAX_SCALE)) {
            scale = v;
        }
    }

    @Override
    public List<ValueAnimator> createAnimators() {
        List<ValueAnimator> list = new ArrayList<ValueAnimator>();
        // A scale of exactly 1.0 returns an empty list. Each animator gets one target value, so it
        // runs from the view's current scale to that value.
        if (scale != 1.0f) {
            getView().setPivotX(pivotX);
            getView().setPivotY(pivotY);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(getView(), "scaleX", new float[]{
                    scale
            });
            configureAnimator(scaleXAnimator);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(getView(), "scaleY", new float[]{
                    scale
            });
            configureAnimator(scaleYAnimator);
            list.add(scaleXAnimator);
            list.add(scaleYAnimator);
        }
        return list;
    }
}
