/*
 * A RelativeLayout that claims every touch gesture for itself, so its children never receive touch
 * events.
 */
package com.app.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 拦截所有触摸事件，不再分发给子视图
 */
public class InterceptLayout extends RelativeLayout {
    public InterceptLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InterceptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true even on ACTION_DOWN sends the whole gesture to this layout's own touch
        // handling.
        return true;
    }
}
