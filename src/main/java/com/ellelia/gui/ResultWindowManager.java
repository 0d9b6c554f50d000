package com.ellelia.gui;

import java.util.Iterator;
import java.util.Vector;

/**
 * Keeps the result windows of the program by id and title; with a console it has the console
 * show them, without one (command-line mode) it only keeps them so that their text stays at hand.
 */
public class ResultWindowManager {
    private Console console;
    private Vector ids = new Vector();
    private Vector windows = new Vector();

    public ResultWindowManager(Console console) {
        this.console = console;
    }

    public void setConsole(Console console) {
        this.console = console;
    }

    public Console getConsole() {
        return console;
    }

    /** Keeps the window under the id, in place of any window kept under it before. */
    public synchronized void addWindow(Object id, ResultWindow window) {
        int i = indexOfId(id);
        if (i >= 0) {
            ResultWindow old = (ResultWindow)windows.elementAt(i);
            ids.removeElementAt(i);
            windows.removeElementAt(i);
            if (old != window) {
                old.manager = null;
            }
        }
        int j = windows.indexOf(window);
        if (j >= 0) {
            ids.removeElementAt(j);
            windows.removeElementAt(j);
        }
        ids.addElement(id);
        windows.addElement(window);
        window.manager = this;
    }

    public synchronized ResultWindow getWindow(Object id) {
        int i = indexOfId(id);
        return i >= 0 ? (ResultWindow)windows.elementAt(i) : null;
    }

    /**
     * The window of the user, looked up by its result window id; with create, a missing one is
     * made by the user and kept.
     */
    public ResultWindow getWindow(ResultWindowUser user, boolean create) {
        Object id = user.getResultWindowID();
        ResultWindow window = getWindow(id);
        if (window == null && create) {
            window = user.createResultWindow(console);
            if (window != null) {
                addWindow(id, window);
            }
        }
        return window;
    }

    /** The window with the title, or null. */
    public synchronized ResultWindow lookupResultWindow(String title) {
        for (int i = windows.size() - 1; i >= 0; i--) {
            ResultWindow window = (ResultWindow)windows.elementAt(i);
            if (title != null && title.equals(window.getTitle())) {
                return window;
            }
        }
        return null;
    }

    /**
     * Brings the window kept under the id to the top and returns it; with a null id, returns
     * the window on top, the one added or raised last.
     */
    public synchronized ResultWindow top(Object id) {
        if (id == null) {
            return windows.isEmpty() ? null : (ResultWindow)windows.lastElement();
        }
        int i = indexOfId(id);
        if (i < 0) {
            return null;
        }
        Object key = ids.elementAt(i);
        ResultWindow window = (ResultWindow)windows.elementAt(i);
        ids.removeElementAt(i);
        windows.removeElementAt(i);
        ids.addElement(key);
        windows.addElement(window);
        return window;
    }

    /** Brings the window to the top. */
    public synchronized void raise(ResultWindow window) {
        int i = windows.indexOf(window);
        if (i >= 0) {
            Object key = ids.elementAt(i);
            ids.removeElementAt(i);
            windows.removeElementAt(i);
            ids.addElement(key);
            windows.addElement(window);
        }
    }

    /** Forgets the window and has the console drop it. */
    public void removeWindow(ResultWindow window) {
        synchronized (this) {
            int i = windows.indexOf(window);
            if (i < 0) {
                return;
            }
            ids.removeElementAt(i);
            windows.removeElementAt(i);
            window.manager = null;
        }
        if (console != null) {
            console.removeResults(window);
        }
    }

    void titleChanged(ResultWindow window) {
        if (console != null) {
            console.updateResultTitle(window);
        }
    }

    public synchronized int size() {
        return windows.size();
    }

    /** The windows, oldest first; a copy, so that windows may be closed while it is read. */
    public synchronized Iterator iterator() {
        return new Vector(windows).iterator();
    }

    public Iterator getNamedObjects() {
        return iterator();
    }

    private int indexOfId(Object id) {
        for (int i = 0; i < ids.size(); i++) {
            Object key = ids.elementAt(i);
            if (key == id || (key != null && key.equals(id))) {
                return i;
            }
        }
        return -1;
    }
}
