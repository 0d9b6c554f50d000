/*
 * Walks the tab components by index and reads the pane on every call, so it sees tabs added or
 * removed meanwhile.
 */
package com.ellelia.swing;

import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.swing.JTabbedPane;

/** Goes through the components of the tabs of a tabbed pane. */
public class TabIterator implements Iterator {
    private JTabbedPane pane;
    private int next;

    public TabIterator(JTabbedPane pane) {
        this.pane = pane;
    }

    public boolean hasNext() {
        return next < pane.getTabCount();
    }

    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return pane.getComponentAt(next++);
    }

    public void remove() {
        // Removes the tab last returned and steps back: after tab 0 is removed, the old tab 1
        // comes next.
        pane.removeTabAt(--next);
    }
}
