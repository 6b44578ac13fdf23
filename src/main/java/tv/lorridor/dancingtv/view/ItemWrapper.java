/*
 * A FrameLayout that holds exactly one item view and exposes it through getItem, so that code such
 * as MetroCursorView can find the item inside a wrapper.
 */
package tv.lorridor.dancingtv.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds one MetroLayout item. The item keeps its own size; the bottom margin MetroLayout sets on
 * its params (mirror_ref_height) stays as empty space below it inside the wrapper. The wrapper
 * itself never takes focus: the item does.
 */
public class ItemWrapper extends FrameLayout {

    private View item;

    public ItemWrapper(Context context) {
        super(context);
        // The item may be scaled on focus; let it draw past the wrapper's bounds.
        setClipChildren(false);
        // Together with setClipChildren(false), this keeps the padding from clipping an enlarged
        // item.
        setClipToPadding(false);
    }

    /**
     * Adds the item inside with the given params; the params object is kept, so margins set on
     * it afterwards still apply.
     */
    public void attach(View item, FrameLayout.LayoutParams params) {
        this.item = item;
        // item is recorded before adding, so getItem is valid once attach returns.
        addView(item, params);
    }

    public View getItem() {
        return item;
    }
}
