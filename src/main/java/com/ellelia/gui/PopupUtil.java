package com.ellelia.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/** Shows popup menus so that they stay on the screen. */
public class PopupUtil {
    private PopupUtil() {
    }

    /** Shows the menu at x, y of the invoker, moved left or up where it would leave the screen. */
    public static void show(JPopupMenu menu, Component invoker, int x, int y) {
        Dimension size = menu.getPreferredSize();
        Point p = new Point(x, y);
        SwingUtilities.convertPointToScreen(p, invoker);
        GraphicsConfiguration gc = invoker.getGraphicsConfiguration();
        Rectangle screen = gc != null ? gc.getBounds()
            : new Rectangle(invoker.getToolkit().getScreenSize());
        if (p.x + size.width > screen.x + screen.width) {
            x -= p.x + size.width - (screen.x + screen.width);
        }
        if (p.y + size.height > screen.y + screen.height) {
            y -= p.y + size.height - (screen.y + screen.height);
        }
        menu.show(invoker, x, y);
    }

    /**
     * Shows the menu on a tree; with select, the row under the mouse is selected first, and
     * with keep, a row already among the selection leaves the selection as it is.
     */
    public static void show(JPopupMenu menu, JTree tree, int x, int y, boolean select, boolean keep) {
        if (select) {
            TreePath path = tree.getPathForLocation(x, y);
            if (path != null && !(keep && tree.isPathSelected(path))) {
                tree.setSelectionPath(path);
            }
        }
        show(menu, tree, x, y);
    }
}
