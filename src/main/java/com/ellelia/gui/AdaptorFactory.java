package com.ellelia.gui;

import javax.swing.tree.DefaultMutableTreeNode;

/** Makes the tree node for an entry of a folder by its name, or null to leave the entry out. */
public interface AdaptorFactory {
    public DefaultMutableTreeNode create(String name);
}
