package com.ellelia.plugin;

import com.ellelia.app.App;
import com.ellelia.app.AppExitListener;
import com.ellelia.app.Preferences;
import com.ellelia.gui.Console;
import com.ellelia.util.AppLogger;

import java.util.Enumeration;
import java.util.Vector;

/** Loads the plug-ins of an application by class name, starts them and connects them to the console. */
public class PlugInManager {

    private final App app;
    private final PlugInSet set;
    private final Vector<PlugInListener> listeners = new Vector<PlugInListener>();

    /** Uses the plug-in set of the application's preferences, so that plug-ins are saved with them. */
    public PlugInManager(App app) {
        this.app = app;
        Preferences prefs = app.getPreferences();
        PlugInSet s = prefs == null ? null : prefs.getPlugInSet();
        set = s == null ? new PlugInSet() : s;
        app.addExitListener(new AppExitListener() {
            public boolean isReadyToExit() {
                return PlugInManager.this.isReadyToExit();
            }
            public void appExiting() {
                shutDownAll();
            }
        });
    }

    public void addListener(PlugInListener l) {
        if (!listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    public PlugInSet getPlugInSet() {
        return set;
    }

    /** Starts the plug-ins that the preferences brought back. */
    public void startUp() {
        Enumeration<PlugIn> e = set.elements();
        while (e.hasMoreElements()) {
            start(e.nextElement(), false);
        }
    }

    private void start(PlugIn p, boolean firstTime) {
        p.startUp(app, firstTime);
        Object[] ls = listeners.toArray();
        for (int i = 0; i < ls.length; i++) {
            ((PlugInListener) ls[i]).afterStartUp(p);
        }
    }

    /**
     * Loads, adds and starts the plug-in of that class unless one is there already.
     *
     * @return the plug-in, or null when the class cannot be made into one
     */
    public PlugIn tryLoading(String className) {
        PlugIn p = set.findPlugIn(className);
        if (p != null) {
            return p;
        }
        try {
            Object o = loadClass(className).newInstance();
            if (!(o instanceof PlugIn)) {
                AppLogger.firewall(className + " is not a plug-in");
                return null;
            }
            p = (PlugIn) o;
        } catch (Exception e) {
            AppLogger.logException(e);
            return null;
        } catch (LinkageError e) {
            AppLogger.logException(e);
            return null;
        }
        set.addPlugIn(p);
        start(p, true);
        return p;
    }

    /** Connects every plug-in to the console once the licence check has passed. */
    public void doPostPassword() {
        Console console = app.getConsole();
        if (console == null) {
            return;
        }
        Enumeration<PlugIn> e = set.elements();
        while (e.hasMoreElements()) {
            e.nextElement().connect(console);
        }
    }

    public PlugIn findPlugIn(Class type) {
        return set.findPlugIn(type);
    }

    public PlugIn findPlugIn(String className) {
        return set.findPlugIn(className);
    }

    private boolean isReadyToExit() {
        Enumeration<PlugIn> e = set.elements();
        while (e.hasMoreElements()) {
            if (!e.nextElement().isReadyToExit()) {
                return false;
            }
        }
        return true;
    }

    /** Shuts every plug-in down as the application exits; they stay in the set to be saved. */
    private void shutDownAll() {
        Enumeration<PlugIn> e = set.elements();
        while (e.hasMoreElements()) {
            PlugIn p = e.nextElement();
            Object[] ls = listeners.toArray();
            for (int i = 0; i < ls.length; i++) {
                ((PlugInListener) ls[i]).beforeShutDown(p);
            }
            p.shutDown(true);
        }
    }

    public Class loadClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }
}
