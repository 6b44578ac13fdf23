package tv.lorridor.dancingtv.activity;

import tv.lorridor.dancingtv.data.DataLoaderCallbacks;

class InitLoaderRunnable implements Runnable {
    final MainActivity activity;

    InitLoaderRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void run() {
        activity.loaderCallbacks = new DataLoaderCallbacks(activity, activity);
        // 5377 is the loader id
        activity.getSupportLoaderManager().initLoader(5377, null, activity.loaderCallbacks);
    }
}
