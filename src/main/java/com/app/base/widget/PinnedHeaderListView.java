package com.app.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * A ListView that maintains a header pinned at the top of the list.
 * The pinned header can be pushed up and dissolved as needed.
 */
public class PinnedHeaderListView extends DirectionalListView {

    private static final int OPAQUE_ALPHA = 255;

    private PinnedSectionAdapter adapter;
    private View pinnedHeader;

    /**
     * Instantiates a new pinned header list view.
     */
    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This replaces the listener set by the super constructor. Being a ScrollListener, it
        // still runs the edge and header callbacks.
        setOnScrollListener(new PinnedScrollListener());
    }

    /**
     * Instantiates a new pinned header list view.
     */
    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new PinnedScrollListener());
    }

    /**
     * Instantiates a new pinned header list view.
     */
    public PinnedHeaderListView(Context context) {
        super(context);
        setOnScrollListener(new PinnedScrollListener());
    }

    /**
     * Sets the direction listener.
     * @param listener the new direction listener
     */
    @Override
    public void setDirectionListener(ScrollEdgeListener listener) {
        super.setDirectionListener(listener);
    }

    /**
     * Sets the pinned header view.
     * @param header the new pinned header view
     */
    public void setPinnedHeaderView(View header) {
        pinnedHeader = header;
        // The fading edge is removed while a pinned header is set, and a cleared header is no
        // longer drawn; requestLayout makes onMeasure size the header.
        if (pinnedHeader != null)
            setFadingEdgeLength(0);
        else
            drawHeader = false;
        requestLayout();
    }

    /**
     * Sets the adapter.
     * @param ad the new adapter
     */
    @Override
    public void setAdapter(ListAdapter ad) {
        super.setAdapter(ad);
        // The adapter must implement PinnedSectionAdapter. Otherwise the cast throws after
        // super.setAdapter has already taken it.
        adapter = (PinnedSectionAdapter) ad;
    }

    private int headerWidth;
    private int headerHeight;
    private boolean drawHeader;

    /**
     * Measures the pinned header view size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeader != null) {
            // The header is not a child, so it is measured and laid out here by hand. Its size is
            // cached for the layout calls.
            measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
            headerWidth = pinnedHeader.getMeasuredWidth();
            headerHeight = pinnedHeader.getMeasuredHeight();
        }
    }

    /**
     * Lays out the pinned header view position.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeader != null) {
            pinnedHeader.layout(0, 0, headerWidth, headerHeight);
            // After every list layout, re-place the header for the current first row.
            updatePinnedHeader(getFirstVisiblePosition());
        }
    }

    /**
     * Update position of the pinned header view.
     * @param firstVisibleItem the first visible item in the list
     */
    public void updatePinnedHeader(int firstVisibleItem) {
        if (pinnedHeader != null) {
            // With no adapter, STATE_NONE hits the default branch and leaves drawHeader as it was.
            int state = (adapter != null) ? adapter.getPinnedState(firstVisibleItem) : PinnedSectionAdapter.STATE_NONE;
            switch (state) {
                default:
                    break;

                case PinnedSectionAdapter.STATE_GONE:
                    drawHeader = false;
                    break;

                case PinnedSectionAdapter.STATE_VISIBLE:
                    adapter.configureHeader(pinnedHeader, firstVisibleItem, OPAQUE_ALPHA);
                    // The header is relaid out only when it has moved, which avoids a layout on
                    // every scroll frame.
                    if (pinnedHeader.getTop() != 0)
                        pinnedHeader.layout(0, 0, headerWidth, headerHeight);
                    drawHeader = true;
                    break;

                case PinnedSectionAdapter.STATE_PUSHED: {
                    View firstView = getChildAt(0);
                    int bottom = (firstView == null) ? 0 : firstView.getBottom();
                    // This local shadows the field with the current laid-out height. The layout
                    // call below uses the measured field.
                    int headerHeight = pinnedHeader.getHeight();
                    int y;
                    int alpha;
                    // When the first row's bottom is above the header height, the header shifts up
                    // by the difference and fades in proportion. E.g. with height 40 and bottom
                    // 30: y = -10 and alpha = 255·30/40 = 191.
                    if (bottom < headerHeight) {
                        y = (bottom - headerHeight);
                        alpha = OPAQUE_ALPHA * (headerHeight + y) / headerHeight;
                    } else {
                        y = 0;
                        alpha = OPAQUE_ALPHA;
                    }
                    adapter.configureHeader(pinnedHeader, firstVisibleItem, alpha);
                    if (pinnedHeader.getTop() != y)
                        pinnedHeader.layout(0, y, headerWidth, this.headerHeight + y);
                    drawHeader = true;
                    break;
                }
            }
        }
    }

    /**
     * Draws the pinned header view.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The header is drawn after the children, so it appears over them, even though it is not
        // part of the hierarchy.
        if (drawHeader)
            drawChild(canvas, pinnedHeader, getDrawingTime());
    }

    /**
     * The interface for adapters to implement pinned header handling.
     */
    public interface PinnedSectionAdapter {
        /**
         * NONE leaves drawing unchanged, GONE hides the header, VISIBLE pins it opaque at the top,
         * and PUSHED places it from the first row's bottom.
         */
        public static final int STATE_NONE = -1;
        public static final int STATE_GONE = 0;
        public static final int STATE_VISIBLE = 1;
        public static final int STATE_PUSHED = 2;

        /**
         * Gets the pinned state.
         * @param position the position in the list
         * @return the pinned state
         */
        int getPinnedState(int position);

        /**
         * Configure the pinned header view for the given position.
         * @param v the pinned header view
         * @param position the position in the list
         * @param alpha the alpha of the header view
         */
        void configureHeader(View v, int position, int alpha);
    }

    /**
     * Listener class for callbacks in this PinnedHeaderListView
     */
    public class PinnedScrollListener extends ScrollListener {

        /**
         * Updates the pinned header position.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The header is updated before the parent's callbacks run.
            updatePinnedHeader(firstVisibleItem);
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
