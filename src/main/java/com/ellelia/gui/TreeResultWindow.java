package com.ellelia.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.Writer;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.tree.TreeModel;

/** A result window that shows a tree; its text is the tree, one node a line, indented by depth. */
public class TreeResultWindow extends ResultWindow {
    protected JScrollPane scrollPane;
    protected ActiveTree tree;

    public TreeResultWindow(String title, JScrollPane scrollPane) {
        super(title);
        this.scrollPane = scrollPane;
    }

    public void setTree(ActiveTree tree) {
        this.tree = tree;
        scrollPane.setViewportView(tree);
        tree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                handle(e);
            }

        });
    }

    /** Popups are the tree's own, through its popup listeners; clicks go to the window. */
    private void handle(MouseEvent e) {
        if (e.isPopupTrigger()) {
            return;
        }
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            if (e.getClickCount() >= 2) {
                doActivate(e);
            } else {
                doSingleClick(e);
            }
        }
    }

    /** Called on a double click; a tree window has no action of its own. */
    public void doActivate(MouseEvent e) {
    }

    /** Called on a single click; a tree window has no action of its own. */
    public void doSingleClick(MouseEvent e) {
    }

    /** The help page for the selection, or null for the general help. */
    protected String getHelp() {
        return null;
    }

    public JComponent getComponent() {
        return scrollPane;
    }

    public String getText() {
        if (tree == null) {
            return "";
        }
        StringBuffer buf = new StringBuffer();
        TreeModel model = tree.getModel();
        appendNode(buf, model, model.getRoot(), 0);
        return buf.toString();
    }

    private void appendNode(StringBuffer buf, TreeModel model, Object node, int depth) {
        if (node == null) {
            return;
        }
        if (depth > 0 || tree.isRootVisible()) {
            for (int i = 1; i < depth; i++) {
                buf.append("  ");
            }
            if (tree.isRootVisible() && depth > 0) {
                buf.append("  ");
            }
            buf.append(String.valueOf(node)).append('\n');
        }
        int n = model.getChildCount(node);
        for (int i = 0; i < n; i++) {
            appendNode(buf, model, model.getChild(node, i), depth + 1);
        }
    }

    public void write(Writer out) throws IOException {
        out.write(getText());
    }
}
