package com.ellelia.plugin;

import java.util.Enumeration;
import java.util.Vector;

/** The plug-ins of an application, in the order they were added. */
public class PlugInSet {

    private final Vector<PlugIn> plugIns = new Vector<PlugIn>();

    public synchronized void addPlugIn(PlugIn p) {
        if (!plugIns.contains(p)) {
            plugIns.addElement(p);
        }
    }

    public synchronized void removePlugIn(PlugIn p) {
        plugIns.removeElement(p);
    }

    public int size() {
        return plugIns.size();
    }

    public PlugIn getPlugInAt(int i) {
        return plugIns.elementAt(i);
    }

    public Enumeration<PlugIn> elements() {
        return new Vector<PlugIn>(plugIns).elements();
    }

    /** The first plug-in that is an instance of the type, or null. */
    public synchronized PlugIn findPlugIn(Class type) {
        for (int i = 0; i < plugIns.size(); i++) {
            PlugIn p = plugIns.elementAt(i);
            if (type.isInstance(p)) {
                return p;
            }
        }
        return null;
    }

    /** The plug-in of exactly that class name, or null. */
    public synchronized PlugIn findPlugIn(String className) {
        for (int i = 0; i < plugIns.size(); i++) {
            PlugIn p = plugIns.elementAt(i);
            if (p.getClass().getName().equals(className)) {
                return p;
            }
        }
        return null;
    }
}
