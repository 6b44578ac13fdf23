package com.app.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that notices which direction it is scrolling and reports the upper and lower ends.
 */
public class DirectionalListView extends ListView{

    private ScrollEdgeListener directionListener;
    private boolean hasDirectionListener = false;
    private HeaderVisibilityListener headerListener;
    private boolean hasHeaderListener = false;

    private ScrollCallback scrollCallback;

    /**
     * The listener interface to notice when the list has reached top or end.
     */
    public interface ScrollEdgeListener {
        void onReachEnd();
        void onReachTop();
    }

    /**
     * The listener interface to notice when the header has become hidden or visible.
     */
    public interface HeaderVisibilityListener {
        void onHeaderHide();
        void onHeaderShow();
    }

    /**
     * Edge codes: stateUp means the end was reached, stateIdle the top, stateDown in between.
     * Starting at stateUp means the first onScroll does not report an end.
     */
    private final int stateIdle = 1;
    private final int stateUp = 2;
    private final int stateDown = 3;
    private int lastScrollState = stateUp;

    private final int stateHide = 1;
    private final int stateShow = 2;
    /**
     * Starting hidden means listeners hear only transitions, never an initial hide.
     */
    private int headerState = stateHide;
    private int headerPosition;
    private int headerOffset;

    private float lastX;
    private float lastY;
    private float totalDeltaX;
    private float totalDeltaY;

    private boolean horizontalScroll = true;

    /**
     * Instantiates a new directional list view.
     */
    public DirectionalListView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        setOnScrollListener(new ScrollListener());
    }

    /**
     * Instantiates a new directional list view.
     */
    public DirectionalListView(Context context, AttributeSet set) {
        super(context, set);
        setOnScrollListener(new ScrollListener());
    }

    /**
     * Instantiates a new directional list view.
     */
    public DirectionalListView(Context context) {
        super(context);
        setOnScrollListener(new ScrollListener());
    }

    /**
     * Sets the direction listener.
     *
     * @param listener the new direction listener
     */
    public void setDirectionListener(ScrollEdgeListener listener) {
        // The flag is set even for a null listener; the calls below check for null.
        hasDirectionListener = true;
        directionListener = listener;
    }

    /**
     * Sets the header listener.
     *
     * @param listener the new header listener
     * @param position the header position
     * @param offset how many pixels away the header should be for it to be shown as visible
     */
    public void setHeaderListener(HeaderVisibilityListener listener, int position, int offset) {
        hasHeaderListener = true;
        headerListener = listener;
        headerPosition = position;
        headerOffset = offset;
    }

    /**
     * Sets the callback listener for scroll events.
     * @param callback the callback listener
     */
    public void setScrollCallback(ScrollCallback callback) {
        scrollCallback = callback;
    }

    private void hideHeader() {
        if (headerState != stateHide) {
            if (headerListener != null) headerListener.onHeaderHide();
            headerState = stateHide;
        }
    }

    private void showHeader() {
        if (headerState != stateShow) {
            if (headerListener != null) headerListener.onHeaderShow();
            headerState = stateShow;
        }
    }

    /**
     * onInterceptTouchEvent is overridden to determine if this is a horizontal scroll.
     * A horizontal move is not intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent (MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts as vertical with zeroed totals.
                horizontalScroll = false;
                totalDeltaY = totalDeltaX = 0.0f;
                lastX = ev.getX();
                lastY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();
                // Absolute moves are summed, so back-and-forth motion counts. E.g. moves of (5,2)
                // and (3,4) give X 8 and Y 6, which is horizontal. From then on this move is left
                // to the children.
                totalDeltaX += Math.abs(x - lastX);
                totalDeltaY += Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                if (totalDeltaX > totalDeltaY) {
                    horizontalScroll = true;
                    return false;
                }
                horizontalScroll = false;
                break;
        }

        // Other actions and vertical moves fall back to ListView's own interception.
        return super.onInterceptTouchEvent (ev);
    }

    /**
     * Checks if is horizontal scroll.
     *
     * @return true, if is horizontal scroll
     */
    public boolean isHorizontalScroll() {
        return horizontalScroll;
    }

    /** Listener class for callbacks in this DirectionalListView */
    public class ScrollListener implements OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The callback gets every event before the edge and header logic runs.
            if (scrollCallback != null)
                scrollCallback.onScrollStateChanged(view, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (scrollCallback != null)
                scrollCallback.onScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount);

            /* Direction Callback */
            if (hasDirectionListener) {
                // The end counts as reached once the visible rows cover the last item; an empty
                // list (0+0 ≥ 0) also counts. Because this is checked first, a list that fits on
                // screen reports the end, not the top.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // Each edge fires only on entry. Passing through stateDown re-arms both edges.
                    if (lastScrollState != stateUp) {
                        if (directionListener != null) directionListener.onReachEnd();
                        lastScrollState = stateUp;
                    }
                } else if (firstVisibleItem == 0) {
                    if (lastScrollState != stateIdle) {
                        if (directionListener != null) directionListener.onReachTop();
                        lastScrollState = stateIdle;
                    }
                } else
                    lastScrollState = stateDown;
            }

            /* Header Visibility Callback */
            if (hasHeaderListener) {
                // Before headerPosition the header is hidden and after it shown. At it, the header
                // shows once the row's top is more than headerOffset px off screen. E.g. with an
                // offset of 50, a top of -60 shows and -30 hides.
                if (firstVisibleItem < headerPosition)
                    hideHeader();
                else if (firstVisibleItem == headerPosition) {
                    View v = view.getChildAt(0);
                    int offset = (v == null) ? 0 : Math.abs(v.getTop());
                    if (offset > headerOffset)
                        showHeader();
                    else
                        hideHeader();
                } else
                    showHeader();
            }
        }
    }

    /**
     * The interface to call back on all scroll events.
     */
    public interface ScrollCallback {
        void onScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
        void onScrollStateChanged(AbsListView view, int scrollState);
    }
}
