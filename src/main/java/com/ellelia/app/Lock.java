package com.ellelia.app;

import com.ellelia.gui.LockWatcher;

import java.util.Vector;

/** Marks the application busy with a job; interrupting it stops the job. */
public class Lock {

    private String name;
    private LockWatcher watcher;
    private Thread owner;
    private boolean interrupted = false;
    private final Vector<Runnable> interruptActions = new Vector<Runnable>();

    public Lock(String name, LockWatcher watcher) {
        this.name = name;
        this.watcher = watcher;
    }

    public LockWatcher getWatcher() {
        return watcher;
    }

    /** The thread that took the lock; interrupt interrupts it. */
    void setOwner(Thread t) {
        owner = t;
    }

    /** Runs the action when the lock is interrupted, at once if it already was. */
    public void addInterruptAction(Runnable r) {
        boolean now;
        synchronized (this) {
            now = interrupted;
            if (!now) {
                interruptActions.addElement(r);
            }
        }
        if (now) {
            r.run();
        }
    }

    /** Stops the job: runs the interrupt actions and interrupts the thread that took the lock. */
    public void interrupt() {
        Object[] actions;
        synchronized (this) {
            if (interrupted) {
                return;
            }
            interrupted = true;
            actions = interruptActions.toArray();
            interruptActions.removeAllElements();
        }
        for (int i = 0; i < actions.length; i++) {
            ((Runnable) actions[i]).run();
        }
        if (owner != null && owner != Thread.currentThread()) {
            owner.interrupt();
        }
    }

    public String toString() {
        return name;
    }
}
