/*
 * Draws a rounded frame around the focused cell of a grid and enlarges that cell. setFocusView
 * restores the previous cell, then raises and scales the new one through a ScaleAnimator whose
 * frames redraw this view; setUnFocusView and hide undo that state. onDraw recomputes the frame on
 * each draw by mapping the cell's corners and this view's origin into window coordinates. Redraws
 * come from animation frames, and from scroll and layout listeners registered while attached.
 * focusView, focusAnimator and frameShown are the shared state, and only one cell is marked at a
 * time.
 */
package tv.lorridor.dancingtv.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import tv.lorridor.dancing.R;

/**
 * The focus mark of a grid of cells. It lies over the grid (same place and size or larger) and
 * draws a frame around the focused cell; the cell itself is enlarged with a ScaleAnimator and
 * raised above its neighbours. The frame is computed on each draw from the cell's place in the
 * window relative to this view's own place, so it follows scrolling, layout and the scaling.
 */
public class MetroCursorView extends View implements ValueAnimator.AnimatorUpdateListener,
        ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The focused cell grows to 110 percent of its size.
     */
    private static final float FOCUS_SCALE = 1.1f;
    /**
     * translationZ in pixels; a higher Z draws the cell over its neighbours.
     */
    private static final float FOCUS_ELEVATION = 8f;
    /**
     * The stroke width, the gap between cell and frame, and the corner radius are all in pixels.
     */
    private static final float FRAME_WIDTH = 4f;
    private static final float FRAME_GAP = 2f;
    private static final float FRAME_RADIUS = 6f;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frameRect = new RectF();
    /**
     * Two corners of the cell, top-left then bottom-right, as x,y pairs; reused on every draw
     * rather than allocated each time.
     */
    private final float[] cellPoints = new float[4];
    /**
     * This view's own top-left corner in window coordinates.
     */
    private final float[] ownPoint = new float[2];

    /** The cell being marked, or null. */
    private View focusView;
    /** The scale animation of focusView while it runs. */
    private AnimatorSet focusAnimator;
    /** False after hide() until the next setFocusView. */
    private boolean frameShown;

    public MetroCursorView(Context context) {
        super(context);
        init();
    }

    public MetroCursorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(FRAME_WIDTH);
        framePaint.setColor(getResources().getColor(R.color.key_focused));
        // An overlay only: keys and touches go to the cells below.
        setFocusable(false);
        setClickable(false);
        setWillNotDraw(false);
    }

    /**
     * Marks the newly focused cell: the previous cell returns to normal, this one is enlarged
     * about its centre and framed.
     */
    public void setFocusView(View view) {
        if (view == null) {
            return;
        }
        // Cancelling first stops an earlier scale animation from still driving a cell that is
        // about to be restored.
        cancelAnimator();
        if (focusView != null && focusView != view) {
            // If the same cell is focused again, it is not reset before the new animation.
            restore(focusView);
        }
        focusView = view;
        frameShown = true;
        view.setTranslationZ(FOCUS_ELEVATION);

        ScaleAnimator animator = new ScaleAnimator(view);
        animator.setScale(FOCUS_SCALE);
        View cell = frameTarget(view);
        // Pivots are in the focused view's own coordinates. For a 200 by 260 wrapper holding a 200
        // by 200 item at its top, the pivot is (100, 100), the item's centre, rather than the
        // wrapper's (100, 130).
        int pivotX = view.getWidth() / 2;
        int pivotY = view.getHeight() / 2;
        if (cell != view) {
            pivotX = cell.getLeft() + cell.getWidth() / 2;
            pivotY = cell.getTop() + cell.getHeight() / 2;
        }
        animator.setPivotX(pivotX);
        animator.setPivotY(pivotY);
        // Set before start so configureAnimator attaches it; each animation frame then invalidates
        // this view, and the frame follows the growing cell.
        animator.setUpdateListener(this);
        // The returned set is kept so that a later focus change can cancel it.
        focusAnimator = animator.start();
        invalidate();
    }

    /**
     * Returns a cell that lost focus to normal size; when it is the marked cell, the frame goes.
     */
    public void setUnFocusView(View view) {
        if (view == null) {
            return;
        }
        if (view == focusView) {
            cancelAnimator();
            focusView = null;
        }
        // Restored even when it is not the marked cell, so a stale enlarged cell also returns to
        // normal.
        restore(view);
        invalidate();
    }

    /**
     * Hides the frame; the focused cell keeps its size. The next setFocusView shows it again.
     */
    public void hide() {
        // focusView stays set, so scrolling and layout still invalidate, but onDraw draws nothing
        // until setFocusView is called.
        frameShown = false;
        invalidate();
    }

    private void cancelAnimator() {
        if (focusAnimator != null) {
            focusAnimator.cancel();
            focusAnimator = null;
        }
    }

    /**
     * Any pivot set for the scale is left as it is; at scale 1 it has no visible effect.
     */
    private static void restore(View view) {
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setTranslationZ(0f);
    }

    /**
     * The frame goes around the item of a MetroLayout wrapper, not around the mirror space the
     * wrapper keeps below it.
     */
    private static View frameTarget(View view) {
        if (view instanceof ItemWrapper && ((ItemWrapper) view).getItem() != null) {
            return ((ItemWrapper) view).getItem();
        }
        return view;
    }

    /**
     * Maps points of a view to window coordinates, with the transforms (scale, translation) of
     * the view and of each parent, as View.getLocationInWindow does for its top-left corner.
     */
    private static void mapToWindow(View view, float[] points) {
        View current = view;
        while (true) {
            Matrix matrix = current.getMatrix();
            if (!matrix.isIdentity()) {
                // The matrix carries scale, rotation and translation about the pivot; applying it
                // and then the left/top offset moves the points into the parent's space.
                matrix.mapPoints(points);
            }
            offset(points, current.getLeft(), current.getTop());
            ViewParent parent = current.getParent();
            // The window's root has a parent that is not a View, which ends the walk.
            if (!(parent instanceof View)) {
                return;
            }
            current = (View) parent;
            // A parent's scroll shifts its children on screen, so it is subtracted.
            offset(points, -current.getScrollX(), -current.getScrollY());
        }
    }

    private static void offset(float[] points, float dx, float dy) {
        // Points are x,y pairs; a trailing odd value would be left unchanged.
        for (int i = 0; i + 1 < points.length; i += 2) {
            points[i] += dx;
            points[i + 1] += dy;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View view = focusView;
        // Draws nothing when the frame is hidden, no cell is marked, or the cell is detached, in
        // another window or not shown, so no frame is drawn for such a cell.
        if (!frameShown || view == null || !view.isAttachedToWindow()
                || view.getRootView() != getRootView() || !view.isShown()) {
            return;
        }
        View cell = frameTarget(view);
        cellPoints[0] = 0;
        cellPoints[1] = 0;
        cellPoints[2] = cell.getWidth();
        cellPoints[3] = cell.getHeight();
        mapToWindow(cell, cellPoints);
        ownPoint[0] = 0;
        ownPoint[1] = 0;
        mapToWindow(this, ownPoint);
        // min and max keep the rectangle ordered even if a transform flips the corners, and
        // subtracting ownPoint turns window coordinates into this view's. Example: a cell at
        // (100,50)-(320,270) with this view at (20,10) gives (80,40)-(300,260).
        frameRect.set(Math.min(cellPoints[0], cellPoints[2]) - ownPoint[0],
                Math.min(cellPoints[1], cellPoints[3]) - ownPoint[1],
                Math.max(cellPoints[0], cellPoints[2]) - ownPoint[0],
                Math.max(cellPoints[1], cellPoints[3]) - ownPoint[1]);
        // The stroke is centred on the rectangle's edge, so an outset of gap plus half the stroke
        // (4 px) leaves a 2 px clear gap around the cell. In the example this gives
        // (76,36)-(304,264).
        float outset = FRAME_GAP + FRAME_WIDTH / 2;
        frameRect.inset(-outset, -outset);
        canvas.drawRoundRect(frameRect, FRAME_RADIUS, FRAME_RADIUS, framePaint);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidate();
    }

    @Override
    public void onScrollChanged() {
        // Scrolling moves the cell without changing this view, so a redraw is needed to move the
        // frame.
        if (focusView != null) {
            invalidate();
        }
    }

    @Override
    public void onGlobalLayout() {
        if (focusView != null) {
            // Layout can move or resize the cell without any change to this view.
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewTreeObserver observer = getViewTreeObserver();
        // Registered only while attached, so the listeners follow this view's window.
        observer.addOnScrollChangedListener(this);
        observer.addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removal pairs with the registration in onAttachedToWindow, so a detached cursor no
        // longer redraws on the window's scrolls or layouts.
        ViewTreeObserver observer = getViewTreeObserver();
        observer.removeOnScrollChangedListener(this);
        observer.removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }
}
