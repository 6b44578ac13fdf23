/*
 * Creates MainActivity's DataLoaderCallbacks, stores them on the activity and starts the home
 * loader with them, so later loader calls can reuse the same callbacks.
 */
package tv.lorridor.dancingtv.activity;

import tv.lorridor.dancingtv.constants.MessageCodes;
import tv.lorridor.dancingtv.data.DataLoaderCallbacks;

class InitLoaderRunnable implements Runnable {
    final MainActivity activity;

    InitLoaderRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void run() {
        // initLoader reuses an existing loader with this id when there is one; otherwise it
        // creates one through these callbacks.
        activity.loaderCallbacks = new DataLoaderCallbacks(activity, activity);
        activity.getSupportLoaderManager().initLoader(MessageCodes.homeLoaderId, null, activity.loaderCallbacks);
    }
}
