/*
 * Static helpers for a JTree: expanding or collapsing every row, revealing a path, and searching
 * node text. makeSnapshot records the expanded and selected TreePaths. applySnapshot later passes
 * each recorded path through a TreePathMapper, and expands or selects only the paths that map to a
 * non-null result. search walks the whole model, including collapsed parts, and replaces the
 * selection with every match.
 */
package com.ellelia.swing;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/** Helpers for trees: expand or collapse all, keep and restore what is open, search by name. */
public class TreeUtil {
    private TreeUtil() {
    }

    public static void expand(JTree tree) {
        // getRowCount is read again on each pass, so rows revealed by expanding row i are expanded
        // too, and the whole tree opens.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
    }

    public static void collapse(JTree tree) {
        // Collapses from the last row up, so collapsing a row never shifts the indexes still to be
        // visited.
        for (int i = tree.getRowCount() - 1; i >= 0; i--) {
            // Row 0 is skipped only when the root is shown, so the root stays open and its
            // children stay listed.
            if (i > 0 || !tree.isRootVisible()) {
                tree.collapseRow(i);
            }
        }
    }

    public static void scrollToVisible(JTree tree, TreePath path) {
        // makeVisible expands the ancestors first, so that the path has a row to scroll to.
        tree.makeVisible(path);
        tree.scrollPathToVisible(path);
    }

    /** What is expanded and selected in the tree now. */
    public static TreeSnapshot makeSnapshot(JTree tree) {
        TreeSnapshot snapshot = new TreeSnapshot();
        Object root = tree.getModel().getRoot();
        if (root != null) {
            // JTree answers null when the root path is not expanded, which is why the loop checks
            // e.
            Enumeration e = tree.getExpandedDescendants(new TreePath(root));
            while (e != null && e.hasMoreElements()) {
                snapshot.addExpanded((TreePath)e.nextElement());
            }
        }
        snapshot.setSelected(tree.getSelectionPaths());
        return snapshot;
    }

    public static void applySnapshot(JTree tree, TreeSnapshot snapshot) {
        applySnapshot(tree, snapshot, new TreePathMapper(tree));
    }

    /** Expands and selects again what the snapshot holds, matching the nodes with the mapper. */
    public static void applySnapshot(JTree tree, TreeSnapshot snapshot, TreePathMapper mapper) {
        Vector expanded = snapshot.getExpanded();
        for (int i = 0; i < expanded.size(); i++) {
            TreePath path = mapper.map((TreePath)expanded.elementAt(i));
            // A path the mapper cannot match comes back as null and is skipped.
            if (path != null) {
                tree.expandPath(path);
            }
        }
        TreePath[] selected = snapshot.getSelected();
        if (selected != null) {
            Vector paths = new Vector();
            for (int i = 0; i < selected.length; i++) {
                TreePath path = mapper.map(selected[i]);
                if (path != null) {
                    paths.addElement(path);
                }
            }
            // When no selected path maps, the tree keeps its current selection.
            if (!paths.isEmpty()) {
                TreePath[] array = new TreePath[paths.size()];
                paths.copyInto(array);
                tree.setSelectionPaths(array);
                tree.scrollPathToVisible(array[0]);
            }
        }
    }

    /**
     * Selects the nodes whose text holds the name, case ignored, and opens the tree to show them;
     * answers how many there are.
     */
    public static int search(JTree tree, String name) {
        Vector found = new Vector();
        TreeModel model = tree.getModel();
        Object root = model.getRoot();
        // A null root or null name leaves found empty, so the empty array below clears the
        // selection and 0 is returned.
        if (root != null && name != null) {
            search(model, new TreePath(root), name.toLowerCase(), found);
        }
        TreePath[] paths = new TreePath[found.size()];
        found.copyInto(paths);
        tree.setSelectionPaths(paths);
        for (int i = 0; i < paths.length; i++) {
            tree.makeVisible(paths[i]);
        }
        if (paths.length > 0) {
            tree.scrollPathToVisible(paths[0]);
        }
        return paths.length;
    }

    private static void search(TreeModel model, TreePath path, String name, Vector found) {
        Object node = path.getLastPathComponent();
        // Both sides are lowercased, so the name "ab" matches a node whose text is "xABy".
        if (String.valueOf(node).toLowerCase().indexOf(name) >= 0) {
            found.addElement(path);
        }
        int n = model.getChildCount(node);
        for (int i = 0; i < n; i++) {
            // The walk is depth-first with the parent before its children, so paths[0] is the
            // first match in that order.
            search(model, path.pathByAddingChild(model.getChild(node, i)), name, found);
        }
    }
}
