package com.ellelia.gui;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;

import com.ellelia.app.App;
import com.ellelia.tool.ActionSet;
import com.ellelia.tool.ActionSetManager;
import com.ellelia.tool.AssortedBatch;
import com.ellelia.tool.ToolAction;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUsableEvent;

/**
 * A tree node that stands for an item tools can be run on: its popup offers the actions of the
 * tools that take the item, found in the application's ActionSetManager feature.
 */
public class ToolUsableTreeNode extends DefaultMutableTreeNode implements ToolUsable, ActiveNode {
    private static final String STR_TOOLS = GuiConstants.get("tools");

    public ToolUsableTreeNode() {
        super();
    }

    public ToolUsableTreeNode(Object userObject) {
        super(userObject);
    }

    /** The item the node stands for. */
    public Object getSpecific() {
        return getUserObject();
    }

    /** The value of the item for a key letter of a command line; none here. */
    public String getKeyValue(char key) {
        return null;
    }

    public boolean setFileAliasing(boolean aliasing) {
        return false;
    }

    private static Vector getMatchingActionSets(Object target) {
        ActionSetManager manager = (ActionSetManager)App.getAppFeature(ActionSetManager.class);
        return manager == null ? new Vector() : manager.getMatchingActionSets(target);
    }

    /** A popup with a menu of that title holding the actions of the tools that take the node, or null. */
    protected JPopupMenu addPopups(String title) {
        Vector sets = getMatchingActionSets(this);
        if (sets.isEmpty()) {
            return null;
        }
        JPopupMenu menu = new JPopupMenu();
        JMenu tools = new JMenu(title);
        for (int i = 0; i < sets.size(); i++) {
            JPopupMenu items = new JPopupMenu();
            ((ActionSet)sets.elementAt(i)).addMenuItems(items, this);
            Component[] c = items.getComponents();
            for (int j = 0; j < c.length; j++) {
                tools.add(c[j]);
            }
        }
        menu.add(tools);
        return menu;
    }

    /** The popup of the node. */
    protected JPopupMenu getPopupMenu() {
        return addPopups(STR_TOOLS);
    }

    /**
     * A menu of the tools that take every one of the nodes, grey while the application is locked;
     * choosing one runs it on all of them together. Null where no tool takes them all.
     */
    public static JMenu getMultiPopup(final ToolUsableTreeNode[] nodes) {
        if (nodes.length == 0) {
            return null;
        }
        Vector common = null;
        for (int i = 0; i < nodes.length; i++) {
            Vector actions = new Vector();
            Vector sets = getMatchingActionSets(nodes[i]);
            for (int j = 0; j < sets.size(); j++) {
                ActionSet set = (ActionSet)sets.elementAt(j);
                for (int k = 0; k < set.size(); k++) {
                    if (set.elementAt(k) instanceof ToolAction) {
                        actions.addElement(set.elementAt(k));
                    }
                }
            }
            if (common == null) {
                common = actions;
            } else {
                common.retainAll(actions);
            }
        }
        if (common == null || common.isEmpty()) {
            return null;
        }
        JMenu menu = new JMenu(STR_TOOLS);
        for (int i = 0; i < common.size(); i++) {
            final ToolAction action = (ToolAction)common.elementAt(i);
            JMenuItem item = new JMenuItem(action.toString());
            item.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    AssortedBatch batch = new AssortedBatch();
                    for (int j = 0; j < nodes.length; j++) {
                        batch.add(nodes[j]);
                    }
                    action.actionPerformed(new ToolUsableEvent(e.getSource(),
                        String.valueOf(action.getValue(Action.NAME)), batch));
                }
            });
            if (App.isAppLocked()) {
                item.setEnabled(false);
            }
            menu.add(item);
        }
        return menu;
    }

    public void doSelect(TreeSelectionEvent e) {
    }

    /** A double click runs nothing by itself; subclasses open their item. */
    public void doActivate() {
    }

    public void doPopup(Component invoker, MouseEvent event) {
        JPopupMenu menu = getPopupMenu();
        if (menu != null) {
            PopupUtil.show(menu, invoker, event.getX(), event.getY());
        }
    }
}
