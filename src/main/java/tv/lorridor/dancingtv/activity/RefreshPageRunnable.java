/*
 * Calls loadVideoPage again with MutilpleActivity's current itemCount and loadSize, which repeats
 * the window that ExpertDataRunnable last set up.
 */
package tv.lorridor.dancingtv.activity;

class RefreshPageRunnable implements Runnable {
    final MutilpleActivity activity;

    RefreshPageRunnable(MutilpleActivity mutilpleActivity) {
        activity = mutilpleActivity;
    }

    @Override
    public void run() {
        activity.loadVideoPage(activity.itemCount, activity.loadSize);
    }
}
