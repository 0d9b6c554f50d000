package com.ellelia.swing;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/** Finds, in a tree, the path that matches a path of an older tree, node by node. */
public class TreePathMapper {
    private JTree tree;

    public TreePathMapper(JTree tree) {
        this.tree = tree;
    }

    /**
     * Whether a node of the tree matches a node of the old path: the same node, equal nodes, or
     * nodes of equal user objects.
     */
    public boolean match(Object node, Object oldNode) {
        if (node == oldNode || (node != null && node.equals(oldNode))) {
            return true;
        }
        if (node instanceof DefaultMutableTreeNode && oldNode instanceof DefaultMutableTreeNode) {
            Object a = ((DefaultMutableTreeNode)node).getUserObject();
            Object b = ((DefaultMutableTreeNode)oldNode).getUserObject();
            return a != null && a.equals(b);
        }
        return false;
    }

    /** The matching path of the tree, or null where some node has no match. */
    public TreePath map(TreePath old) {
        TreeModel model = tree.getModel();
        Object node = model.getRoot();
        if (node == null || !match(node, old.getPathComponent(0))) {
            return null;
        }
        TreePath path = new TreePath(node);
        for (int i = 1; i < old.getPathCount(); i++) {
            Object found = null;
            int n = model.getChildCount(node);
            for (int j = 0; j < n && found == null; j++) {
                Object child = model.getChild(node, j);
                if (match(child, old.getPathComponent(i))) {
                    found = child;
                }
            }
            if (found == null) {
                return null;
            }
            node = found;
            path = path.pathByAddingChild(node);
        }
        return path;
    }
}
