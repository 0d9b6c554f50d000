/*
 * Keeps monitors in the order they were added. add allows duplicates, and remove drops only the
 * first equal entry.
 */
package com.ellelia.monitor;

import java.util.Iterator;
import java.util.Vector;

/** The monitors of a load-test configuration. */
public class MonitorContainer {

    private final Vector<Monitor> monitors = new Vector<Monitor>();

    public void add(Monitor monitor) {
        monitors.addElement(monitor);
    }

    public void remove(Monitor monitor) {
        monitors.removeElement(monitor);
    }

    public Iterator<Monitor> getMonitors() {
        return monitors.iterator();
    }
}
