/*
 * The constructor builds one tree node per configuration, recursing into each one's children.
 * Selecting a node calls show, which fetches the control through getControl. A control is made
 * once with the panel's Branch and cached by key in a LinkedHashMap, in the order controls were
 * first made. apply, updateColumnNames and setEnabled reach only controls in that cache, with
 * apply and updateColumnNames looking inside a JScrollPane for its view. reload drops a subtree's
 * cached controls and rebuilds its nodes from the configuration.
 */
package com.ellelia.gui;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.GridBagConstraints;
import java.awt.Component;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import com.ellelia.app.Lockable;
import com.ellelia.data.DataSourceChangedListener;
import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.util.Branch;

/**
 * A tree of configurations beside the control of the one selected; controls are made when first
 * shown and are all applied together.
 */
public class ApplyableConfigurationPanel extends JPanel implements Applyable {
    /**
     * Passed to every createControl call.
     */
    private Branch parent;
    private JTree tree;
    private JSplitPane split;
    private JPanel controlPanel = new JPanel(new GridBagLayout());
    /** How the shown control is placed; subclasses adjust it in configureConstraints. */
    protected GridBagConstraints controlConstraints;
    /**
     * Key to control; a configuration whose createControl returned null has no entry.
     */
    private Map controls = new LinkedHashMap();
    /**
     * The configuration show last put up, whether or not it has a control.
     */
    private ApplyableConfiguration selected;

    public ApplyableConfigurationPanel(Vector configurations, Branch parent) {
        super(new BorderLayout());
        this.parent = parent;
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        addNodes(root, configurations);
        tree = new JTree(new DefaultTreeModel(root));
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // getRowCount grows as rows expand, since expanding row i inserts its children right after
        // it, so this loop also reaches and expands nested nodes. With the root hidden, row 0 is
        // the first top-level configuration.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // A cleared selection gives a null path and leaves the current control shown.
                TreePath path = e.getNewLeadSelectionPath();
                if (path != null) {
                    show((ApplyableConfiguration)((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject());
                }
            }
        });
        split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), controlPanel);
        add(split, BorderLayout.CENTER);
        // Runs after the listener is added, so the first configuration's control is shown at once;
        // an empty tree leaves the control area blank.
        if (tree.getRowCount() > 0) {
            tree.setSelectionRow(0);
        }
    }

    /**
     * A null vector of children makes a leaf. Each node's toString is overridden so the tree shows
     * getName rather than the configuration's own toString.
     */
    private static void addNodes(DefaultMutableTreeNode node, Vector configurations) {
        if (configurations == null) {
            return;
        }
        for (int i = 0; i < configurations.size(); i++) {
            ApplyableConfiguration config = (ApplyableConfiguration)configurations.elementAt(i);
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(config) {
                public String toString() {
                    return ((ApplyableConfiguration)getUserObject()).getName();
                }
            };
            node.add(child);
            addNodes(child, config.getApplyableConfigurations());
        }
    }

    /** Lets a subclass change how the control is placed before it is added. */
    protected void configureConstraints() {
    }

    private void show(ApplyableConfiguration config) {
        selected = config;
        Component c = getControl(config);
        controlPanel.removeAll();
        if (c != null) {
            // A fresh constraints object each time, so changes a subclass makes in
            // configureConstraints last for this control only.
            controlConstraints = new GridBagConstraints();
            controlConstraints.fill = GridBagConstraints.BOTH;
            controlConstraints.anchor = GridBagConstraints.NORTHWEST;
            controlConstraints.weightx = 1.0;
            controlConstraints.weighty = 1.0;
            configureConstraints();
            controlPanel.add(c, controlConstraints);
            // Brings a newly made or reshown control in line with the panel's current enabled
            // state.
            setEnabled(c, isEnabled());
        }
        // Needed because components changed inside a panel that may already be shown.
        controlPanel.revalidate();
        controlPanel.repaint();
    }

    private Component getControl(ApplyableConfiguration config) {
        Object key = config.getKey();
        Component c = (Component)controls.get(key);
        // A null result is not cached, so createControl is asked again the next time this
        // configuration is shown.
        if (c == null) {
            c = config.createControl(parent);
            if (c != null) {
                controls.put(key, c);
            }
        }
        return c;
    }

    private DefaultMutableTreeNode findNode(Object key) {
        // Breadth-first, so the shallowest match wins when keys repeat. The root holds no
        // configuration and is passed over by the instanceof check; a null key matches a
        // configuration whose key is null.
        Enumeration e = ((DefaultMutableTreeNode)tree.getModel().getRoot()).breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
            Object o = node.getUserObject();
            if (o instanceof ApplyableConfiguration) {
                Object k = ((ApplyableConfiguration)o).getKey();
                if (k == key || (k != null && k.equals(key))) {
                    return node;
                }
            }
        }
        return null;
    }

    /**
     * Shows anew the configurations under the one given, which changed, dropping the controls
     * made for it and them.
     */
    public void reload(ApplyableConfiguration config) {
        DefaultMutableTreeNode node = findNode(config.getKey());
        if (node == null) {
            return;
        }
        // The depth-first walk includes the node itself, so its own control is dropped along with
        // its descendants' and all of them are made anew.
        Enumeration e = node.depthFirstEnumeration();
        while (e.hasMoreElements()) {
            Object o = ((DefaultMutableTreeNode)e.nextElement()).getUserObject();
            if (o instanceof ApplyableConfiguration) {
                controls.remove(((ApplyableConfiguration)o).getKey());
            }
        }
        node.removeAllChildren();
        addNodes(node, config.getApplyableConfigurations());
        ((DefaultTreeModel)tree.getModel()).nodeStructureChanged(node);
        // show is also called directly, so the new control is put up even where setSelected raises
        // no selection event, as when the node is already selected.
        setSelected(config.getKey());
        show(config);
    }

    /** Selects the configuration with the key. */
    public void setSelected(Object key) {
        // A key not in the tree changes nothing; otherwise the selection listener shows that
        // configuration.
        DefaultMutableTreeNode node = findNode(key);
        if (node != null) {
            TreePath path = new TreePath(node.getPath());
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        }
    }

    public ApplyableConfiguration getSelected() {
        return selected;
    }

    public Component getSelectedControl() {
        // Returns only a cached control, so null where the selected configuration made none.
        return selected == null ? null : (Component)controls.get(selected.getKey());
    }

    /** The control of the configuration with the key, made where it was not shown yet. */
    public Component getApplyableConfigurationControl(Object key) {
        // A control made here enters the cache without being shown, so later apply and setEnabled
        // calls include it.
        Component c = (Component)controls.get(key);
        if (c == null) {
            DefaultMutableTreeNode node = findNode(key);
            if (node != null) {
                c = getControl((ApplyableConfiguration)node.getUserObject());
            }
        }
        return c;
    }

    /** The controls made so far, as entries of key and control. */
    public Iterator getConfigurationComponents() {
        // The iterator runs over the live cache, in the order the controls were first made.
        return controls.entrySet().iterator();
    }

    /** Applies every control made so far. */
    public void apply() {
        for (Iterator it = controls.values().iterator(); it.hasNext();) {
            Component c = (Component)it.next();
            // A control wrapped in a JScrollPane is reached through its view; controls that are
            // not Applyable are passed over.
            if (c instanceof JScrollPane) {
                c = ((JScrollPane)c).getViewport().getView();
            }
            if (c instanceof Applyable) {
                ((Applyable)c).apply();
            }
        }
    }

    /** Tells the controls made so far that listen for it that the data source columns changed. */
    public void updateColumnNames(ToolControlDataSourceUser user) {
        for (Iterator it = controls.values().iterator(); it.hasNext();) {
            Component c = (Component)it.next();
            if (c instanceof JScrollPane) {
                c = ((JScrollPane)c).getViewport().getView();
            }
            if (c instanceof DataSourceChangedListener) {
                ((DataSourceChangedListener)c).updateColumnNames(user);
            }
        }
    }

    public void setDividerLocation(int location) {
        split.setDividerLocation(location);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Controls made later take the panel's state when show puts them up.
        for (Iterator it = controls.values().iterator(); it.hasNext();) {
            setEnabled((Component)it.next(), enabled);
        }
    }

    private static void setEnabled(Component c, boolean enabled) {
        // Lockable controls are locked or unlocked instead of having setEnabled called.
        if (c instanceof Lockable) {
            if (enabled) {
                ((Lockable)c).unlock();
            } else {
                ((Lockable)c).lock();
            }
        } else {
            c.setEnabled(enabled);
        }
    }
}
