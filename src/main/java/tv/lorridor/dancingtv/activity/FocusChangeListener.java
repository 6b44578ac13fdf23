/*
 * Keeps TopicActivity's cursor view in step with focus. A view that gains focus goes to
 * setFocusView, and a view that loses it goes to setUnFocusView.
 */
package tv.lorridor.dancingtv.activity;

import android.view.View;

class FocusChangeListener implements android.view.View.OnFocusChangeListener {
    final TopicActivity activity;

    FocusChangeListener(TopicActivity topicActivity) {
        activity = topicActivity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus)
            activity.cursorView.setFocusView(view);
        else
            activity.cursorView.setUnFocusView(view);
    }
}
