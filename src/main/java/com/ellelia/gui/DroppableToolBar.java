package com.ellelia.gui;

import javax.swing.JToolBar;

/** A toolbar whose buttons are made anew from the configuration by rebuild(). */
public abstract class DroppableToolBar extends JToolBar {
    public DroppableToolBar(String name, int orientation) {
        super(name, orientation);
    }

    /** Adds the buttons of the current configuration. */
    protected abstract void addButtons();

    /** Removes all buttons and adds them again; with show, the bar is laid out and painted anew. */
    public void rebuild(boolean show) {
        removeAll();
        addButtons();
        if (show) {
            revalidate();
            repaint();
        }
    }
}
