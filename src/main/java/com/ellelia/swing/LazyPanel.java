package com.ellelia.swing;

import javax.swing.JPanel;

import com.ellelia.gui.ControlFactory;

/** The empty stand-in of a lazy tab until the tab is first shown and its control made. */
public class LazyPanel extends JPanel {
    private ControlFactory factory;

    public LazyPanel(ControlFactory factory) {
        this.factory = factory;
    }

    public ControlFactory getFactory() {
        return factory;
    }
}
