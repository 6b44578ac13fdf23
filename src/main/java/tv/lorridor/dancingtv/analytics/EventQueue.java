/*
 * Keeps a static list of pending analytics events and sends them one by one from a worker thread
 * that starts when the class loads. enqueue appends an event and wakes the worker. The worker
 * waits on the sendThread object while the list is empty or paused is set; otherwise it removes
 * the head and calls sendEvent. init must run first, because until then sendEvent discards each
 * event it is given.
 */
package tv.lorridor.dancingtv.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventQueue {

    // event queuing service
    private static Context appContext = null;
    /**
     * Once 1000 events are waiting, enqueue drops each new one.
     */
    private static final int maxQueueSize = 1000;

    /* pending actions */
    static List<QueuedEvent> pendingEvents = new CopyOnWriteArrayList<QueuedEvent>();

    static Thread sendThread = startThread();


    /* when set, the worker stops sending */
    static volatile boolean paused = false;

    private static Thread startThread() {
        Thread sendThread = new Thread(new QueueWorker(), "eventSendTask");
        sendThread.start();
        return sendThread;
    }

    public static void init(Context context) {
        appContext = context;
    }

    static private void enqueue(Map<String, String> params, String source) {

        if (pendingEvents.size() < maxQueueSize) {
            QueuedEvent event = new QueuedEvent(params, source);
            pendingEvents.add(event);
            notifyThread();
        } else {
            // queue is full, just ignore the request
        }
    }

    private static void notifyThread() {
        // notify needs the same monitor that QueueWorker waits on. A worker whose interrupt flag
        // is set is replaced by a newly started thread instead of being notified.
        synchronized (sendThread) {
            try {
                if (sendThread.isInterrupted()) {
                    sendThread = startThread();
                } else {
                    sendThread.notify();
                }
            } catch (Exception e) {
            }
        }
    }

    public static void checkPauseFlag() {
        if (appContext == null)
            return;
        // A network type of 0 sets paused; any other value clears it and wakes the worker so that
        // queued events flow again.
        String network = NetworkUtils.getNetworkType(appContext);
        if (Integer.parseInt(network) == 0) {
            if (!paused) {
                paused = true;
            }
        } else {
            if (paused) {
                paused = false;
                notifyThread();
            }
        }
    }

    public static void sendEvent(Map<String, String> params, String source) {

        // send event here...
        if (appContext == null)
            return;
        // A new uploader is made for each event, because send stores the context on the instance.
        EventUploader uploader = new EventUploader();
        uploader.send(appContext, params, source);
    }

    static class QueuedEvent {
        public Map<String, String> params;
        public String source;

        public QueuedEvent(Map<String, String> params, String source) {
            this.params = params;
            this.source = source;
        }
    }

    public static void debugWarn(String[] args) {
        synchronized (new Object()) {
            Object op2 = new Object();
            System.out.println("this could be wrong");

        }
    }
}
