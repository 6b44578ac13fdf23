/*
 * Shares timing setup among view animations. Subclasses return their animators from
 * createAnimators, each passed through configureAnimator, and start wraps them in one AnimatorSet
 * that runs them in parallel. The update listener is state read by every later configureAnimator
 * call, so it must be set before start.
 */
package tv.lorridor.dancingtv.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the focus animations of one view (ScaleAnimator, TranslateAnimator): a subclass builds
 * its property animators in createAnimators and passes each through configureAnimator, which
 * gives them one duration and interpolator; start plays them together.
 */
public abstract class BaseViewAnimator {

    /**
     * In milliseconds; used for every configured animator.
     */
    public static final long DURATION = 200;

    private final View view;
    private ValueAnimator.AnimatorUpdateListener updateListener;

    public BaseViewAnimator(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    /**
     * Called on every frame of every animator configured after this call, e.g. to redraw a
     * cursor that follows the animated view.
     */
    public void setUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        updateListener = listener;
    }

    public void configureAnimator(ValueAnimator animator) {
        animator.setDuration(DURATION);
        // Each animator gets its own interpolator. The listener is added only if it was set
        // beforehand; one set later never reaches animators already configured.
        animator.setInterpolator(new DecelerateInterpolator());
        if (updateListener != null) {
            animator.addUpdateListener(updateListener);
        }
    }

    public abstract List<ValueAnimator> createAnimators();

    /**
     * Starts the animators of createAnimators together and returns their set, so the caller can
     * cancel it. An empty list gives a set that ends at once.
     */
    public AnimatorSet start() {
        List<ValueAnimator> animators = createAnimators();
        AnimatorSet set = new AnimatorSet();
        // Copied into a list of Animator because playTogether takes a Collection of Animator,
        // which a List of ValueAnimator is not under Java generics.
        set.playTogether(new ArrayList<Animator>(animators));
        set.start();
        return set;
    }
}
