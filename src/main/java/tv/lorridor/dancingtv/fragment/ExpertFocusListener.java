/*
 * Moves the fragment's cursor view onto a view that gains focus and off one that loses it. It is
 * attached to the item cells of the expert grid layout.
 */
package tv.lorridor.dancingtv.fragment;

import android.view.View;

class ExpertFocusListener implements View.OnFocusChangeListener {

    final VideoGridFragment fragment;

    ExpertFocusListener(VideoGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // cursorView is read on every focus event, so it must be set in onCreateView before
            // any item can take focus.
            fragment.cursorView.setFocusView(v);
        } else {
            fragment.cursorView.setUnFocusView(v);
        }
    }
}
