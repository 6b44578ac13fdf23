/*
 * Places TV tiles into a two-row grid that grows to the right, and drives focus feedback for them.
 * Callers feed views through addItem. It sizes them from resource dimensions shared by every
 * instance, may wrap them in an ItemWrapper, advances per-row x offsets and registers this layout
 * as each view's focus listener. onFocusChange then either forwards focus and unfocus to an
 * attached MetroCursorView or scales the focused view itself. The last focused view is remembered,
 * so focus entering the layout returns to it. reset clears the grid state so that a new sequence
 * of addItem calls starts at x 0.
 */
package tv.lorridor.dancingtv.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.lorridor.dancing.R;
import tv.lorridor.dancingtv.utils.FocusGuard;

/**
 * 磁贴布局。
 * 适用TV端，
 * 支持磁贴焦点动画交互。
 */
public class MetroLayout extends FrameLayout implements View.OnFocusChangeListener {

    /**
     * Type codes for addItem: VERTICAL spans both rows, while HORIZONTAL and NORMAL fill the
     * single row chosen by position.
     */
    public static final int LAYOUT_VERTICAL = 0;
    public static final int LAYOUT_HORIZONTAL = 1;
    public static final int LAYOUT_NORMAL = 2;
    /**
     * Overwritten from resources by the first instance's loadDimensions; the three-argument
     * addItem uses it as the default gap.
     */
    static int dividerSize = 6;  //分割线大小
    /**
     * Static pixel sizes that stay -1 until the first instance loads them; itemVerticalWidth
     * doubles as the loaded flag, so every instance in the process shares one set.
     */
    private static int itemVerticalWidth = -1;
    private static int itemVerticalHeight = -1;
    private static int itemHorizontalWidth = -1;
    private static int itemHorizontalHeight = -1;
    private static int itemNormalWidth = -1;
    private static int itemNormalHeight = -1;
    private static int mirrorRefHeight = -1;
    /**
     * Running scale-up of the last focused view, used only when no cursorView is set; it is ended
     * before each new focus change is handled.
     */
    AnimatorSet focusAnimator;
    /**
     * 统一焦点变换实现监听
     */
    MetroCursorView cursorView;
    /**
     * First item given to addItem since construction or reset; target of requestDefaultFocus and
     * fallback of restoreFocus.
     */
    View defaultFocusView;
    /**
     * 锚点位置
     */
    View anchorView;
    /**
     * 上下两排当前的横向偏移
     */
    int[] columnOffsets = new int[2];
    /**
     * 是否对元素进行包装处理
     */
    boolean wrapItems = true;
    /**
     * One weak reference per addItem call, in call order, including items that were never placed;
     * getItem indexes into it.
     */
    List<WeakReference<View>> itemRefs = new ArrayList<WeakReference<View>>();
    /**
     * 当前获得焦点的View
     */
    private View currentFocusView;
    /**
     * Maps each wrapped original item to its wrapper; wrappers are never keys, which lets
     * onFocusChange tell the two apart.
     */
    HashMap<View, WeakReference<ItemWrapper>> wrapperMap = new HashMap<View, WeakReference<ItemWrapper>>();
    /**
     * Multiplier for every tile size and offset advance; loadDimensions sets it to 1 and no code
     * here changes it afterwards.
     */
    float scale = 1.0f;
    Context context;

    public MetroLayout(Context context) {
        super(context);
        this.context = context;
        loadDimensions();
    }

    public MetroLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadDimensions();
    }

    /**
     * Loads the shared dimensions once and turns off child and padding clipping, so that tiles
     * scaled to 1.1 on focus can draw past their parents' bounds.
     */
    private void loadDimensions() {
        /**
         * 初始化尺寸
         */
        if (itemVerticalWidth == -1) {
            dividerSize = getResources().getDimensionPixelSize(R.dimen.ITEM_DIVIDE_SIZE);
            itemVerticalWidth = getResources().getDimensionPixelSize(R.dimen.ITEM_V_WIDTH);
            itemVerticalHeight = getResources().getDimensionPixelSize(R.dimen.ITEM_V_HEIGHT);
            itemHorizontalWidth = getResources().getDimensionPixelSize(R.dimen.ITEM_H_WIDTH);
            itemHorizontalHeight = getResources().getDimensionPixelSize(R.dimen.ITEM_H_HEIGHT);
            itemNormalWidth = getResources().getDimensionPixelSize(R.dimen.ITEM_NORMAL_SIZE_WIDTH);
            itemNormalHeight = getResources().getDimensionPixelSize(R.dimen.ITEM_NORMAL_SIZE_HEIGHT);
            mirrorRefHeight = getResources().getDimensionPixelSize(R.dimen.mirror_ref_height);
        }
        scale = 1.0f;
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * Returns null when position is past the end or the referenced view has been collected;
     * position must be non-negative.
     */
    public View getItem(int position) {
        return position >= itemRefs.size() ? null : itemRefs.get(position).get();
    }

    /**
     * 添加元素
     */
    public View addItem(View item, int type, int position) {
        return addItem(item, type, position, dividerSize);
    }

    /**
     * cursorView is left as it is; the removed items' focus is forgotten.
     */
    public void reset() {
        // Children are removed and then the offsets, refs and maps are cleared, so the next
        // addItem starts at x 0 in both rows and becomes the new default focus.
        removeAllViews();
        currentFocusView = null;
        columnOffsets[0] = columnOffsets[1] = 0;
        itemRefs.clear();
        wrapperMap.clear();
        defaultFocusView = null;
        anchorView = null;
    }

    /**
     * Lays items out left to right in two rows. columnOffsets[0] is the next x of the top row,
     * columnOffsets[1] of the bottom row; divider is added both as the gap after an item and as
     * the gap between rows. Returns the wrapper when the item was wrapped, else the item. For
     * HORIZONTAL or NORMAL, a position other than 0 or 1 records the item in itemRefs and sets its
     * focus listener but adds nothing to the layout.
     */
    public View addItem(View item, int type, int position, int divider) {
        // Only the first item since reset becomes the default focus, while each item added with
        // position 0 replaces the anchor, so the anchor is the latest such item.
        if (defaultFocusView == null)
            defaultFocusView = item;
        if (position == 0)
            anchorView = item;
        // The item is made focusable and listened to before the type switch, so even an item that
        // is never placed still reports focus changes.
        item.setFocusable(true);
        item.setOnFocusChangeListener(this);
        itemRefs.add(new WeakReference<View>(item));
        switch (type) {
            case LAYOUT_VERTICAL: {
                LayoutParams layoutParams = new LayoutParams((int) (itemVerticalWidth * scale), (int) (itemVerticalHeight * scale));
                if (wrapItems) {
                    // A vertical item is wrapped at full column height, and the wrapper, not the
                    // item, becomes the child placed at the top row's offset.
                    ItemWrapper wrapper = new ItemWrapper(context);
                    wrapper.attach(item, layoutParams);
                    // The mirror reference height is set on the same params object already passed
                    // to attach, after that call.
                    layoutParams.bottomMargin = mirrorRefHeight;
                    LayoutParams wrapperLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    wrapperLayoutParams.leftMargin = columnOffsets[0];
                    wrapperLayoutParams.topMargin = getPaddingTop();
                    wrapperLayoutParams.rightMargin = getPaddingRight();
                    wrapper.setOnFocusChangeListener(this);
                    item.setTag(R.id.tag_view_postion, 0);
                    this.addView(wrapper, wrapperLayoutParams);
                    // Keyed by the original item, so that onFocusChange can move the cursor to the
                    // wrapper when the inner item gains focus.
                    wrapperMap.put(item, new WeakReference<ItemWrapper>(wrapper));
                    item = wrapper;
                } else {
                    item.setFocusable(true);
                    item.setOnFocusChangeListener(this);
                    item.setTag(R.id.tag_view_postion, 0);
                    layoutParams.leftMargin = columnOffsets[0];
                    layoutParams.topMargin = getPaddingTop();
                    layoutParams.rightMargin = getPaddingRight();
                    this.addView(item, layoutParams);
                }
                // A vertical item spans both rows, so both rows continue from its right edge.
                // Example: width 300, scale 1, divider 6, start 0: both offsets become 306.
                columnOffsets[0] += itemVerticalWidth * scale + divider;
                columnOffsets[1] = columnOffsets[0];
                break;
            }
            case LAYOUT_HORIZONTAL: {
                // A top-row item (position 0) is added bare even when wrapItems is true; only a
                // bottom-row item gets a wrapper.
                LayoutParams lp = new LayoutParams((int) (itemHorizontalWidth * scale), (int) (itemHorizontalHeight * scale));
                switch (position) {
                    case 0:
                        lp.leftMargin = columnOffsets[0];
                        lp.topMargin = getPaddingTop();
                        lp.rightMargin = getPaddingRight();
                        item.setFocusable(true);
                        item.setOnFocusChangeListener(this);
                        item.setTag(R.id.tag_view_postion, 0);
                        this.addView(item, lp);
                        // The compound assignment truncates the float sum to int: with width 200,
                        // scale 1.1 and divider 6, 0 plus 226.0 is stored as 226.
                        columnOffsets[0] += (itemHorizontalWidth * scale + divider);
                        break;
                    case 1:
                        if (wrapItems) {
                            ItemWrapper wrapper = new ItemWrapper(context);
                            wrapper.attach(item, lp);
                            lp.bottomMargin = mirrorRefHeight;
                            LayoutParams wrapperLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            //wrapper添加到下面一排，位移到paddingTop+itemNormalHeight+divider位置
                            wrapperLayoutParams.leftMargin = columnOffsets[1];
                            wrapperLayoutParams.topMargin = getPaddingTop();
                            wrapperLayoutParams.rightMargin = getPaddingRight();
                            // Bottom row top is paddingTop + itemNormalHeight * scale + divider,
                            // also for HORIZONTAL items, so the top row height is taken from the
                            // normal item height.
                            wrapperLayoutParams.topMargin += (itemNormalHeight * scale + divider);
                            item.setTag(R.id.tag_view_postion, 1);
                            this.addView(wrapper, wrapperLayoutParams);
                            wrapper.setOnFocusChangeListener(this);
                            wrapperMap.put(item, new WeakReference<ItemWrapper>(wrapper));
                            item = wrapper;
                        } else {
                            item.setFocusable(true);
                            item.setOnFocusChangeListener(this);
                            item.setTag(R.id.tag_view_postion, 1);
                            lp.leftMargin = columnOffsets[1];
                            lp.topMargin = getPaddingTop();
                            lp.rightMargin = getPaddingRight();
                            lp.topMargin += (itemNormalHeight * scale + divider);
                            this.addView(item, lp);
                        }
                        // Only the bottom-row offset moves, so the two rows can advance by
                        // different amounts until the next VERTICAL item realigns them.
                        columnOffsets[1] += (itemHorizontalWidth * scale + divider);
                        break;
                }
                break;
            }
            case LAYOUT_NORMAL: {
                // Same row logic as HORIZONTAL, but with the normal tile size for both width and
                // the advance.
                LayoutParams lp = new LayoutParams((int) (itemNormalWidth * scale), (int) (itemNormalHeight * scale));
                switch (position) {
                    case 0:
                        lp.leftMargin = columnOffsets[0];
                        item.setFocusable(true);
                        item.setOnFocusChangeListener(this);
                        item.setTag(R.id.tag_view_postion, 0);
                        lp.topMargin = getPaddingTop();
                        lp.rightMargin = getPaddingRight();
                        this.addView(item, lp);
                        columnOffsets[0] += (itemNormalWidth * scale + divider);
                        break;
                    case 1:
                        if (wrapItems) {
                            ItemWrapper wrapper = new ItemWrapper(context);
                            wrapper.attach(item, lp);
                            lp.bottomMargin = mirrorRefHeight;
                            LayoutParams wrapperLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            //wrapper添加到下面一排，位移到paddingTop+itemNormalHeight+divider位置
                            wrapperLayoutParams.leftMargin = columnOffsets[1];
                            wrapperLayoutParams.topMargin = getPaddingTop();
                            wrapperLayoutParams.rightMargin = getPaddingRight();
                            // Example: paddingTop 20, itemNormalHeight 150, scale 1 and divider 6
                            // put the bottom row at topMargin 176.
                            wrapperLayoutParams.topMargin += (itemNormalHeight * scale + divider);
                            this.addView(wrapper, wrapperLayoutParams);
                            item.setTag(R.id.tag_view_postion, 1);
                            wrapper.setOnFocusChangeListener(this);
                            wrapperMap.put(item, new WeakReference<ItemWrapper>(wrapper));
                            item = wrapper;
                        } else {
                            item.setFocusable(true);
                            item.setTag(R.id.tag_view_postion, 1);
                            item.setOnFocusChangeListener(this);
                            lp.leftMargin = columnOffsets[1];
                            lp.topMargin = getPaddingTop();
                            lp.rightMargin = getPaddingRight();
                            lp.topMargin += (itemNormalHeight * scale + divider);
                            this.addView(item, lp);
                        }
                        columnOffsets[1] += (itemNormalWidth * scale + divider);
                        break;
                }
                break;
            }
        }
        // The caller receives the wrapper when one was made, so further handling targets the
        // actual child of this layout.
        return item;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        boolean result = false;
        //优先把焦点恢复到之前记录的焦点位置上
        if(currentFocusView != null && currentFocusView.requestFocus(direction,previouslyFocusedRect)){
            result = true;
        }else {
            int index;
            int increment;
            int end;
            int count = getChildCount();
            // With the platform constants, FOCUS_DOWN (0x82) and FOCUS_RIGHT (0x42) share the
            // FOCUS_FORWARD bit (0x02) and scan from the first child, while FOCUS_UP, FOCUS_LEFT
            // and FOCUS_BACKWARD scan from the last.
            if ((direction & FOCUS_FORWARD) != 0) {
                index = 0;
                increment = 1;
                end = count;
            } else {
                index = count - 1;
                increment = -1;
                end = -1;
            }
            for (int i = index; i != end; i += increment) {
                View child = getChildAt(i);
                if (child.requestFocus(direction, previouslyFocusedRect)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    @Override
    public void onFocusChange(View itemOrWrapper, boolean hasFocus) {
        // Ending rather than cancelling jumps any running scale-up to its 1.1 end values before
        // the new change is handled.
        if (focusAnimator != null) {
            focusAnimator.end();
        }
        if (cursorView != null) {
            if (hasFocus) {
                // When the inner item of a wrapper gains focus, the lookup returns its wrapper and
                // the cursor frames the wrapper; a focused wrapper or an unwrapped view is not a
                // key and is framed as it is.
                if (wrapperMap.get(itemOrWrapper) != null) {
                    cursorView.setFocusView(wrapperMap.get(itemOrWrapper).get());
                } else {
                    cursorView.setFocusView(itemOrWrapper);
                }
                // The cursor is stored on the focused view under tag_view_focused_host_view;
                // currentFocusView records the item or wrapper exactly as it received focus.
                itemOrWrapper.setTag(R.id.tag_view_focused_host_view, cursorView);
                currentFocusView = itemOrWrapper;
            } else {
                if (wrapperMap.get(itemOrWrapper) != null) {
                    cursorView.setUnFocusView(wrapperMap.get(itemOrWrapper).get());
                } else {
                    cursorView.setUnFocusView(itemOrWrapper);
                }
            }
        } else if (hasFocus) {
            // Without a cursor, the focused view is raised above its siblings and scaled from 1 to
            // 1.1 on both axes over 200 ms.
            this.currentFocusView = itemOrWrapper;
            bringChildToFront(itemOrWrapper);
            invalidate();     //重新绘制显示
            ObjectAnimator itemScaleXAnimator = ObjectAnimator.ofFloat(itemOrWrapper, "ScaleX", 1, 1.1f).setDuration(200);
            ObjectAnimator itemScaleYAnimator = ObjectAnimator.ofFloat(itemOrWrapper, "ScaleY", 1, 1.1f).setDuration(200);
            focusAnimator = new AnimatorSet();
            focusAnimator.playTogether(itemScaleXAnimator, itemScaleYAnimator);
            focusAnimator.start();
        } else {
            // Losing focus snaps the scale back to 1 with no animation.
            itemOrWrapper.setScaleX(1.0f);
            itemOrWrapper.setScaleY(1.0f);
        }
    }

    /**
     * Should be set before focus changes arrive; once set, onFocusChange hands all visuals to it
     * and skips the scale animation.
     */
    public void setMetroCursorView(MetroCursorView cursorView) {
        this.cursorView = cursorView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int dir = 0;
        // Only key-down events are inspected. Arrow keys count only without modifiers, Tab maps to
        // forward without modifiers and to backward with Shift, and other keys leave dir at 0.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    dir = event.hasNoModifiers() ? View.FOCUS_UP : 0;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    dir = event.hasNoModifiers() ? View.FOCUS_DOWN : 0;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    dir = event.hasNoModifiers() ? View.FOCUS_LEFT : 0;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    dir = event.hasNoModifiers() ? View.FOCUS_RIGHT : 0;
                    break;
                case KeyEvent.KEYCODE_TAB:
                    if (event.hasNoModifiers()) {
                        dir = View.FOCUS_FORWARD;
                    } else if (event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
                        dir = View.FOCUS_BACKWARD;
                    }
                    break;
            }
            // When the focused descendant has no focus target in the vertical direction pressed,
            // FocusGuard.check runs and the cursor is hidden before normal dispatch.
            if (dir == View.FOCUS_DOWN || dir == View.FOCUS_UP) {
                View view = MetroLayout.this.findFocus();
                if (view != null && view.focusSearch(dir) == null) {
                    FocusGuard.check(this,0);
                    if (cursorView != null) {
                        cursorView.hide();
                    }
                }
            }
        }
        // The event is always passed on, so this method never consumes a key by itself.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Needs at least one addItem since construction or reset, because defaultFocusView is null
     * otherwise.
     */
    public void requestDefaultFocus() {
        defaultFocusView.requestFocus();
    }

    /**
     * Needs an addItem call with position 0 since construction or reset, because anchorView is
     * null otherwise.
     */
    public void requestAnchorFocus() {
        anchorView.requestFocus();
    }

    /**
     * Prefers the last view that gained focus through onFocusChange and falls back to the first
     * added item; currentFocusView is cleared only by reset.
     */
    public void restoreFocus() {
        if (currentFocusView != null) {
            currentFocusView.requestFocus();
        } else {
            defaultFocusView.requestFocus();
        }
    }

    /**
     * Public mutable pair of ints; as an inner class, each instance needs an enclosing
     * MetroLayout.
     */
    public class IntPair {
        public int first;
        public int second;

        public IntPair(int first, int second) {
            this.first = first;
            this.second = second;
        }
    }
}
