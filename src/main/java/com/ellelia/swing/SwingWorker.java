/*
 * Makes its thread in the constructor but runs it only on start(). The thread stores construct()'s
 * result, clears the thread field, then queues finished(). get() and start() read the cleared
 * field as done, and the shared fields are used under the object's lock so other threads see them.
 */
package com.ellelia.swing;

import javax.swing.SwingUtilities;

/** Runs construct() on a thread of its own, then finished() on the Swing thread. */
public abstract class SwingWorker {
    private Object value;
    private Thread thread;

    public abstract Object construct();

    /** Called on the Swing thread when construct() has returned. */
    public void finished() {
    }

    protected synchronized Object getValue() {
        return value;
    }

    private synchronized void setValue(Object v) {
        value = v;
    }

    public SwingWorker() {
        final Runnable doFinished = new Runnable() {
            public void run() {
                finished();
            }
        };
        thread = new Thread(new Runnable() {
            public void run() {
                try {
                    setValue(construct());
                } finally {
                    // The field is cleared even when construct() throws, so get() stops waiting;
                    // finished() is then not queued, since the exception leaves run() first.
                    synchronized (SwingWorker.this) {
                        thread = null;
                    }
                }
                SwingUtilities.invokeLater(doFinished);
            }
        });
    }

    public void start() {
        Thread t;
        synchronized (this) {
            t = thread;
        }
        if (t != null) {
            t.start();
        }
    }

    public void interrupt() {
        Thread t;
        synchronized (this) {
            t = thread;
        }
        if (t != null) {
            t.interrupt();
        }
    }

    /** Waits for construct() to return and gives its value. */
    public Object get() {
        while (true) {
            Thread t;
            synchronized (this) {
                t = thread;
            }
            if (t == null) {
                return getValue();
            }
            try {
                t.join();
            } catch (InterruptedException e) {
                // An interrupt while waiting gives null and keeps the caller's interrupt flag set.
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }
}
