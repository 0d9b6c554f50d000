package com.ellelia.print;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/** The expanded rows of a tree as indented text, for printing. */
public class PrintTree {

    private static final String INDENT = "    ";

    private JTree tree;

    public PrintTree(JTree tree) {
        this.tree = tree;
    }

    /** One line a visible row, indented by its depth. */
    public String getText() {
        StringBuffer sb = new StringBuffer();
        TreeModel model = tree.getModel();
        int rootDepth = tree.isRootVisible() ? 1 : 2;
        for (int row = 0; row < tree.getRowCount(); row++) {
            javax.swing.tree.TreePath path = tree.getPathForRow(row);
            for (int i = rootDepth; i < path.getPathCount(); i++) {
                sb.append(INDENT);
            }
            Object node = path.getLastPathComponent();
            sb.append(tree.convertValueToText(node, false, tree.isExpanded(path), model.isLeaf(node), row, false));
            sb.append('\n');
        }
        return sb.toString();
    }
}
