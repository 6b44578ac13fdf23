/*
 * Draws the selected grid cell after every other child so an enlarged selection overlaps its
 * neighbours; the constructor turns on the custom drawing order that getChildDrawingOrder
 * supplies.
 */
package tv.lorridor.dancingtv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView whose selected cell is drawn last, so a selected cell that is enlarged (as the
 * search results are on focus) draws over its neighbours instead of under them.
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int selected = getSelectedItemPosition() - getFirstVisiblePosition();
        if (selected < 0 || selected >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return selected;
        }
        // With 5 children and selected 1, slots 0 to 4 draw children 0, 2, 3, 4, 1, so each child
        // is still drawn exactly once.
        return i >= selected ? i + 1 : i;
    }
}
