package com.ellelia.gui;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

/** A toolbar whose buttons are made anew from the configuration by rebuild(). */
public abstract class DroppableToolBar extends JToolBar implements Hideable {
    public DroppableToolBar(String name, int orientation) {
        super(name, orientation);
    }

    /** Adds the buttons of the current configuration. */
    protected abstract void addButtons();

    /** Adds a button for the action. */
    protected JButton addButton(Action action) {
        return add(action);
    }

    /** Makes the buttons anew so that they show the current icons. */
    public void iconsChanged() {
        rebuild(true);
    }

    /** Removes all buttons and adds them again; with show, the bar is laid out and painted anew. */
    public void rebuild(boolean show) {
        removeAll();
        addButtons();
        if (show) {
            revalidate();
            repaint();
        }
    }

    /** The toolbar is the first of the console's parts that can be hidden. */
    public int getIndex() {
        return 0;
    }

    public boolean disableHideable() {
        return false;
    }
}
