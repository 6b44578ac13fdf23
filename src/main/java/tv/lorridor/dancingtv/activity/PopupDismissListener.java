/*
 * Clears MainActivity's popupState.showing flag when the popup closes, so the activity's state
 * shows that no popup is open.
 */
package tv.lorridor.dancingtv.activity;

class PopupDismissListener implements android.widget.PopupWindow.OnDismissListener {
    final MainActivity activity;

    PopupDismissListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onDismiss() {
        activity.popupState.showing = false;
    }
}
