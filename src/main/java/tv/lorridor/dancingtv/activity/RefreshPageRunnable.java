package tv.lorridor.dancingtv.activity;

class RefreshPageRunnable implements Runnable {
    final MutilpleActivity activity;

    RefreshPageRunnable(MutilpleActivity mutilpleActivity) {
        activity = mutilpleActivity;
    }

    @Override
    public void run() {
        MutilpleActivity.loadVideos(activity, activity.pendingPage, activity.currentPage);
    }
}
