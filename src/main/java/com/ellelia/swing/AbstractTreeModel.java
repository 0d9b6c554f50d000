package com.ellelia.swing;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/** The base of a tree model of TreeNodes: it keeps the listeners and tells them of changes. */
public abstract class AbstractTreeModel implements TreeModel {
    private Vector listeners = new Vector();

    public void addTreeModelListener(TreeModelListener l) {
        listeners.addElement(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listeners.removeElement(l);
    }

    private Object[] getPath(TreeNode node) {
        Vector path = new Vector();
        for (TreeNode n = node; n != null; n = n.getParent()) {
            path.insertElementAt(n, 0);
        }
        return path.toArray();
    }

    private static final int CHANGED = 0;
    private static final int REMOVED = 1;
    private static final int STRUCTURE = 2;

    private void fire(int kind, TreeModelEvent e) {
        Vector v = (Vector)listeners.clone();
        for (int i = v.size() - 1; i >= 0; i--) {
            TreeModelListener l = (TreeModelListener)v.elementAt(i);
            if (kind == CHANGED) {
                l.treeNodesChanged(e);
            } else if (kind == REMOVED) {
                l.treeNodesRemoved(e);
            } else {
                l.treeStructureChanged(e);
            }
        }
    }

    /** Tells that the node itself changed. */
    public void nodeChanged(TreeNode node) {
        if (node == null) {
            return;
        }
        TreeNode parent = node.getParent();
        if (parent != null) {
            fire(CHANGED, new TreeModelEvent(this, getPath(parent), new int[] {parent.getIndex(node)},
                new Object[] {node}));
        } else {
            fire(CHANGED, new TreeModelEvent(this, getPath(node), null, null));
        }
    }

    /** Tells that the children at the indices, now gone, were removed from the node. */
    public void nodesWereRemoved(TreeNode node, int[] indices, Object[] removed) {
        fire(REMOVED, new TreeModelEvent(this, getPath(node), indices, removed));
    }

    /** Tells that everything under the node may have changed. */
    public void reload(TreeNode node) {
        fire(STRUCTURE, new TreeModelEvent(this, getPath(node)));
    }

    /** Tells that the whole tree may have changed. */
    public void reload() {
        Object root = getRoot();
        if (root instanceof TreeNode) {
            reload((TreeNode)root);
        } else if (root != null) {
            fire(STRUCTURE, new TreeModelEvent(this, new Object[] {root}));
        }
    }
}
