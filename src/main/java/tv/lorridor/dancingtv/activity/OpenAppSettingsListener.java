/*
 * Dialog button handler that opens the system application-management settings screen and then
 * dismisses the dialog.
 */
package tv.lorridor.dancingtv.activity;

import android.content.DialogInterface;
import android.content.Intent;

class OpenAppSettingsListener implements android.content.DialogInterface.OnClickListener {
    final MainActivity activity;

    OpenAppSettingsListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
            activity.startActivity(intent);
            return;
        } catch (Exception exception) {
            return;
        } finally {
            dialog.dismiss();
        }
    }
}
