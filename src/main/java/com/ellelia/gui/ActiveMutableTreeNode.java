package com.ellelia.gui;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;

/** A mutable tree node of an ActiveTree; subclasses act on selection, activation and popup. */
public class ActiveMutableTreeNode extends DefaultMutableTreeNode implements ActiveNode {
    public ActiveMutableTreeNode() {
        super();
    }

    public ActiveMutableTreeNode(Object userObject) {
        super(userObject);
    }

    public ActiveMutableTreeNode(Object userObject, boolean allowsChildren) {
        super(userObject, allowsChildren);
    }

    /** Hands the selection on to a user object that is an active node itself. */
    public void doSelect(TreeSelectionEvent e) {
        if (userObject instanceof ActiveNode) {
            ((ActiveNode)userObject).doSelect(e);
        }
    }

    public void doActivate() {
        if (userObject instanceof ActiveNode) {
            ((ActiveNode)userObject).doActivate();
        }
    }

    /** Shows the popup of a user object that is an active node itself, else the node's own menu. */
    public void doPopup(Component invoker, MouseEvent event) {
        if (userObject instanceof ActiveNode) {
            ((ActiveNode)userObject).doPopup(invoker, event);
            return;
        }
        JPopupMenu menu = getPopupMenu();
        if (menu != null && menu.getComponentCount() > 0) {
            PopupUtil.show(menu, invoker, event.getX(), event.getY());
        }
    }

    /** The menu of the node, or null where it has none. */
    protected JPopupMenu getPopupMenu() {
        return null;
    }
}
