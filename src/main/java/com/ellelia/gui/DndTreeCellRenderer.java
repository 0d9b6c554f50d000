package com.ellelia.gui;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Renders the nodes of a DndActiveTree, marking the node that a drag would drop on. */
public class DndTreeCellRenderer extends DefaultTreeCellRenderer {
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        boolean target = tree instanceof DndActiveTree && ((DndActiveTree)tree).getDragSource() != null
            && ((DndActiveTree)tree).dropCandidate == value;
        return super.getTreeCellRendererComponent(tree, value, sel || target, expanded, leaf, row,
            hasFocus || target);
    }
}
