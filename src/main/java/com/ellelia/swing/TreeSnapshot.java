package com.ellelia.swing;

import java.util.Vector;

import javax.swing.tree.TreePath;

/** The expanded and selected paths of a tree at one moment, to be set on it again later. */
public class TreeSnapshot {
    private Vector expanded = new Vector();
    private TreePath[] selected;

    TreeSnapshot() {
    }

    void addExpanded(TreePath path) {
        expanded.addElement(path);
    }

    Vector getExpanded() {
        return expanded;
    }

    void setSelected(TreePath[] paths) {
        selected = paths;
    }

    TreePath[] getSelected() {
        return selected;
    }
}
