package com.ellelia.gui;

import javax.swing.tree.DefaultTreeCellRenderer;

/** Renders tree cells that can show extra components given by a ComponentProvider. */
public class ExpandableCellRenderer extends DefaultTreeCellRenderer {
    protected ComponentProvider provider;

    public void setProvider(ComponentProvider provider) {
        this.provider = provider;
    }

    public ComponentProvider getProvider() {
        return provider;
    }
}
