/*
 * Click handler that does not open search itself; it sends the searchVideoAction broadcast, and
 * whatever receiver is registered for that action handles it.
 */
package tv.lorridor.dancingtv.activity;

import android.content.Intent;
import android.view.View;

import tv.lorridor.dancingtv.constants.ExtraKeys;

class SearchClickListener implements android.view.View.OnClickListener {
    final MainActivity activity;

    SearchClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        activity.sendBroadcast(new Intent(ExtraKeys.searchVideoAction));
    }
}
