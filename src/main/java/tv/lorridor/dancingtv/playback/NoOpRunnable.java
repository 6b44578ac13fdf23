/*
 * A Runnable whose run method does nothing; it only keeps the activity it was built with.
 */
package tv.lorridor.dancingtv.playback;

class NoOpRunnable implements Runnable {
    final VideoPlayActivity activity;

    NoOpRunnable(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
