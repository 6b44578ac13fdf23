/*
 * Does the same as ExpertFocusListener, but is attached to the item cells of the plain grid, which
 * has no expert panel.
 */
package tv.lorridor.dancingtv.fragment;

import android.view.View;

class TopicFocusListener implements View.OnFocusChangeListener {
    final VideoGridFragment fragment;

    TopicFocusListener(VideoGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            fragment.cursorView.setFocusView(v);
        } else {
            fragment.cursorView.setUnFocusView(v);
        }
    }
}
