/*
 * Downloads URLs one at a time through a DataDownloader on a worker thread that starts on first
 * use, and reports each outcome to a DownloadCallback. enqueue ignores a URL that is already
 * waiting or downloading, pushes it to the front of pendingUrls and wakes the worker through lock.
 * The worker sleeps 100 ms per pass and waits on lock when nothing is pending. stop cancels
 * pending URLs through onCancelled, ends the loop and interrupts the worker, which then runs the
 * stop callback.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import java.util.Hashtable;
import java.util.LinkedList;

public class DownloadQueue implements Runnable {
    private Thread thread;
    private boolean running;
    private Object lock;
    private Runnable onStopped;
    private DataDownloader executor;

    private DownloadCallback listener;
    private LinkedList<String> pendingUrls = new LinkedList<String>();
    /**
     * Holds each URL from enqueue until its fetch finishes, so a URL that is waiting or
     * downloading is not added twice.
     */
    private Hashtable<String, Boolean> queuedUrls = new Hashtable<String, Boolean>();

    public DownloadQueue() {
        lock = new Object();
    }

    public void setExecutor(DataDownloader executor) {
        this.executor = executor;
    }

    public void setListener(DownloadCallback l) {
        listener = l;
    }

    /**
     * onStopped is stored before running is cleared and the thread interrupted, so the worker
     * finds it once its loop ends; the interrupt cuts short its sleep or wait.
     */
    public void stop(Runnable run) {
        clearQueue();
        onStopped = run;
        running = false;

        if (thread != null) {
            thread.interrupt();
        }
    }

    public void clearQueue() {
        synchronized (pendingUrls) {
            for (int i = 0; i < pendingUrls.size(); ++i) {
                String url = pendingUrls.get(i);
                listener.onCancelled(url);
            }

            pendingUrls.clear();
        }

        queuedUrls.clear();
    }

    private void startThread() {
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    public void enqueue(String url) {
        if (!running) {
            startThread();
        }

        if (!queuedUrls.containsKey(url)) {
            synchronized (pendingUrls) {
                // addFirst makes the queue last-in-first-out: enqueuing A then B fetches B before
                // A.
                pendingUrls.addFirst(url);

            }
            queuedUrls.put(url, true);

            synchronized (lock)
            {
                lock.notify();
            }
        }
    }

    @Override
    public void run() {
        while (running) {
            try {
                Thread.sleep(100);

                String url = pollUrl();
                if (url == null) {
                    // Rechecking emptiness while holding lock stops a wakeup from being lost:
                    // enqueue notifies under lock, so a URL added after pollUrl either shows up
                    // here or its notify arrives after wait has begun.
                    synchronized (lock) {
                        if (pendingUrls.isEmpty()) {
                            lock.wait();
                        }
                    }
                } else {
                    fetch(url);
                }

            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }

        if (onStopped != null) {
            onStopped.run();
        }

    }

    private String pollUrl() {
        synchronized (pendingUrls) {
            return pendingUrls.isEmpty() ? null : pendingUrls.removeFirst();
        }
    }

    private void fetch(String url) {
        try {
            byte[] data = executor.download(url);
            notifyResult(url, data);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            notifyResult(url, null);
        }

        // The URL is removed only after the callback, so it can be enqueued again once done, and
        // duplicates sent during the download are ignored.
        queuedUrls.remove(url);
    }

    private void notifyResult(String url, byte[] data) {
        if (listener != null) {
            // A null result from the downloader is reported as a failure, the same as an exception
            // in fetch.
            if (data == null) {
                listener.onFailed(url);
            } else {
                listener.onDownloaded(url, data);
            }
        }
    }
}
