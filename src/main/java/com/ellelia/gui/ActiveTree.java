package com.ellelia.gui;

import javax.swing.tree.DefaultMutableTreeNode;
import com.ellelia.tool.Usable;
import com.ellelia.tool.UsableProvider;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A tree whose nodes act: a selected node is told of its selection, a double click activates it,
 * and a right click shows its popup; one on empty space shows the popup of the listeners added to
 * the tree.
 */
public class ActiveTree extends JTree implements UsableProvider {
    private static final String STR_EXPAND_ALL = GuiConstants.get("expand.all");
    private static final String STR_COLLAPSE_ALL = GuiConstants.get("collapse.all");

    private boolean popup = true;
    private Vector popupListeners = new Vector();

    public ActiveTree(TreeNode root) {
        super(root);
        init();
    }

    public ActiveTree(TreeNode root, boolean asksAllowsChildren) {
        super(root, asksAllowsChildren);
        init();
    }

    public ActiveTree(TreeModel model, boolean asksAllowsChildren) {
        super(model);
        if (model instanceof javax.swing.tree.DefaultTreeModel) {
            ((javax.swing.tree.DefaultTreeModel)model).setAsksAllowsChildren(asksAllowsChildren);
        }
        init();
    }

    private void init() {
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                doMousePressed(e);
                handleMouse(e);
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    handleMouse(e);
                }
            }
        });
        addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                TreePath path = e.getNewLeadSelectionPath();
                if (path != null) {
                    ActiveNode node = createActiveNode(path.getLastPathComponent());
                    if (node != null) {
                        node.doSelect(e);
                    }
                }
            }
        });
    }

    private void handleMouse(MouseEvent e) {
        TreePath path = getPathForLocation(e.getX(), e.getY());
        if (e.isPopupTrigger()) {
            if (!popup || !canPopup()) {
                return;
            }
            if (path != null && !isPathSelected(path)) {
                setSelectionPath(path);
            }
            if (path == null && !popupListeners.isEmpty()) {
                ActionEvent ae = new ActionEvent(e, ActionEvent.ACTION_PERFORMED, null);
                Vector v = (Vector)popupListeners.clone();
                for (int i = 0; i < v.size(); i++) {
                    ((ActionListener)v.elementAt(i)).actionPerformed(ae);
                }
            } else if (getSelectionCount() > 1) {
                doMultiPopup(this, e);
            } else if (path != null) {
                doPopup(path.getLastPathComponent(), e);
            }
        } else if (e.getClickCount() == 2 && path != null) {
            ActiveNode node = createActiveNode(path.getLastPathComponent());
            if (node != null) {
                node.doActivate();
            }
        }
    }

    /** Called on every mouse press before the tree acts on it. */
    protected void doMousePressed(MouseEvent e) {
    }

    /** Whether a right click shows a popup now. */
    protected boolean canPopup() {
        return true;
    }

    /** The active node for a tree node: the node itself or its user object, where either is one. */
    protected ActiveNode createActiveNode(Object o) {
        if (o instanceof ActiveNode) {
            return (ActiveNode)o;
        }
        if (o instanceof javax.swing.tree.DefaultMutableTreeNode) {
            Object user = ((javax.swing.tree.DefaultMutableTreeNode)o).getUserObject();
            if (user instanceof ActiveNode) {
                return (ActiveNode)user;
            }
        }
        return null;
    }

    /** The popup for one node: that of its active node; trees of other nodes show their own. */
    public void doPopup(Object o, MouseEvent e) {
        ActiveNode node = createActiveNode(o);
        if (node != null) {
            node.doPopup(this, e);
        }
    }

    /** The popup for several selected nodes; a plain tree offers expanding and collapsing. */
    protected void doMultiPopup(ActiveTree tree, MouseEvent event) {
        JPopupMenu menu = addExpandCollapsePopup(null);
        PopupUtil.show(menu, tree, event.getX(), event.getY());
    }

    /** The input the selected node stands for, or null. */
    public Usable getSelectedUsable() {
        TreePath path = getSelectionPath();
        return path == null ? null : createUsable(path.getLastPathComponent());
    }

    /** The input a tree node stands for: the node or its user object, where either is one. */
    protected Usable createUsable(Object node) {
        if (node instanceof Usable) {
            return (Usable) node;
        }
        if (node instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) node).getUserObject() instanceof Usable) {
            return (Usable) ((DefaultMutableTreeNode) node).getUserObject();
        }
        return null;
    }

    public void setPopup(boolean popup) {
        this.popup = popup;
    }

    public void addPopupListener(ActionListener l) {
        popupListeners.addElement(l);
    }

    public void removePopupListener(ActionListener l) {
        popupListeners.removeElement(l);
    }

    public void allowMultipleSelections() {
        getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    }

    /** Adds to the menu, or to a new one, items that expand or collapse the selected nodes fully. */
    public JPopupMenu addExpandCollapsePopup(JPopupMenu menu) {
        if (menu == null) {
            menu = new JPopupMenu();
        }
        JMenuItem expand = new JMenuItem(STR_EXPAND_ALL);
        expand.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                expandOrCollapse(true);
            }
        });
        menu.add(expand);
        JMenuItem collapse = new JMenuItem(STR_COLLAPSE_ALL);
        collapse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                expandOrCollapse(false);
            }
        });
        menu.add(collapse);
        return menu;
    }

    private void expandOrCollapse(boolean expand) {
        TreePath[] paths = getSelectionPaths();
        if (paths == null) {
            paths = new TreePath[] {new TreePath(getModel().getRoot())};
        }
        for (int i = 0; i < paths.length; i++) {
            expandAll(paths[i], expand);
        }
    }

    private void expandAll(TreePath path, boolean expand) {
        Object node = path.getLastPathComponent();
        TreeModel model = getModel();
        for (int i = 0; i < model.getChildCount(node); i++) {
            expandAll(path.pathByAddingChild(model.getChild(node, i)), expand);
        }
        if (expand) {
            expandPath(path);
        } else if (path.getPathCount() > 1 || isRootVisible()) {
            collapsePath(path);
        }
    }
}
