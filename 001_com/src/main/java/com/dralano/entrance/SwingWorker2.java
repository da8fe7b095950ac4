package com.dralano.entrance;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a worker thread of its own, then finished() on the event dispatch thread.
 * Subclass it, override construct() (and finished()), then call start().
 */
public abstract class SwingWorker2 {

    private Thread thread;

    /**
     * The work, run on the worker thread.
     */
    public abstract Object construct();

    /**
     * Runs on the event dispatch thread after construct() has returned.
     */
    public void finished() {
    }

    /**
     * Starts the worker thread.
     */
    public void start() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    construct();
                } finally {
                    clearThread();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            finished();
                        }
                    });
                }
            }
        });
        setThread(t);
        t.start();
    }

    /**
     * Interrupts the worker thread, if it is still running.
     */
    public void interrupt() {
        Thread t = getThread();
        if (t != null) {
            t.interrupt();
        }
        clearThread();
    }

    private synchronized Thread getThread() {
        return thread;
    }

    private synchronized void setThread(Thread t) {
        thread = t;
    }

    private synchronized void clearThread() {
        thread = null;
    }
}
