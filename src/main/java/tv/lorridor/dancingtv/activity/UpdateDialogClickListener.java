/*
 * Click handler that passes its UpdateInfo to MainActivity.startUpdate and then dismisses
 * updatePopup, in that order, so the update starts before the popup goes away.
 */
package tv.lorridor.dancingtv.activity;

import android.view.View;

import tv.lorridor.dancingtv.model.UpdateInfo;

class UpdateDialogClickListener implements android.view.View.OnClickListener {
    final MainActivity activity;
    final UpdateInfo updateInfo;

    UpdateDialogClickListener(MainActivity mainActivity, UpdateInfo info) {
        activity = mainActivity;

        updateInfo = info;
    }

    @Override
    public void onClick(View view) {
        MainActivity.startUpdate(activity, updateInfo);
        activity.updatePopup.dismiss();
    }
}
