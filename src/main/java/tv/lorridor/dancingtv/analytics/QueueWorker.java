package tv.lorridor.dancingtv.analytics;

/**
 * Runs forever. It waits on EventQueue.sendThread while the queue is empty or paused, otherwise it
 * removes and sends the head event.
 */
final class QueueWorker implements Runnable {
    @Override
    public void run() {
        while (true) {
            if (EventQueue.pendingEvents.size() <= 0 || EventQueue.paused) {
                try {
                    synchronized (EventQueue.sendThread) {
                        // Checked again under the lock, so an enqueue or resume since the check
                        // above is not missed.
                        if (EventQueue.pendingEvents.size() <= 0 || EventQueue.paused) {
                            EventQueue.sendThread.wait();
                        }
                    }
                } catch (InterruptedException e) {

                    // An interrupt is only logged, and the loop continues.
                    e.printStackTrace();
                }
            } else {
                // remove head from queue, deliver content action
                EventQueue.QueuedEvent ev = EventQueue.pendingEvents.remove(0);
                EventQueue.sendEvent(ev.params, ev.source);
            }
        }
    }
}
