/*
 * Passes lock and unlock on to the view the viewport holds, where that view is Lockable.
 */
package com.ellelia.gui;

import java.awt.Component;

import javax.swing.JScrollPane;

import com.ellelia.app.Lockable;

/** A scroll pane that locks and unlocks the view it holds. */
public class LockableScroll extends JScrollPane implements Lockable {
    public LockableScroll(Component view) {
        super(view);
    }

    public void lock() {
        // The view is looked up on each call, so a view set after construction is still reached.
        Component view = getViewport().getView();
        if (view instanceof Lockable) {
            ((Lockable)view).lock();
        }
    }

    public void unlock() {
        Component view = getViewport().getView();
        if (view instanceof Lockable) {
            ((Lockable)view).unlock();
        }
    }
}
