/*
 * Popup dismiss listener that takes no action on dismissal; it only keeps the MainActivity it was
 * created with.
 */
package tv.lorridor.dancingtv.activity;

class EmptyDismissListener implements android.widget.PopupWindow.OnDismissListener {
    final MainActivity activity;

    EmptyDismissListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onDismiss() {
    }
}
