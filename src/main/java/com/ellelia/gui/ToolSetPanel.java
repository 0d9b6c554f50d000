/*
 * Shows the application's tools in a tree on the left and, on the right, the settings control of
 * the tool selected. The constructor takes every Tool among the application's named objects, keeps
 * only those of one descriptor when one is given, and hangs them under one node per descriptor
 * unless oneLevel is set. Selecting a tool makes its control the first time and reuses it after
 * that. apply and isOkToClose work only on controls made so far. Names are recorded at
 * construction and at each apply so undoNameChanges can put them back.
 */
package com.ellelia.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.ellelia.app.App;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolDescriptor;
import com.ellelia.util.GroupMap;
import com.ellelia.util.NamedObjectProvider;

/**
 * The tools of the application in a tree, grouped by kind, beside the settings control of the
 * tool selected; names can be undone until applied.
 */
public class ToolSetPanel extends JPanel {
    private ActiveTree tree;
    private JPanel controlPanel = new JPanel(new BorderLayout());
    private JSplitPane split;
    /**
     * The control in the right pane; null when nothing is selected or a group node is selected.
     */
    private ToolControl current;
    /**
     * Every control made so far, at most one per tool, kept after another tool is selected so its
     * edits stay; tools never selected have no control here and are neither checked nor applied.
     */
    private Vector controls = new Vector();
    /**
     * Tool to the name it had at construction or at the last apply, so undoNameChanges can restore
     * it; a null name is stored as NO_NAME because a Hashtable takes no null values.
     */
    private Hashtable oldNames = new Hashtable();
    private static final Object NO_NAME = new Object();
    private Vector listeners = new Vector();
    /**
     * Given only through the one-kind constructor; null for the panel of all tools.
     */
    private GroupMap map;

    /** All tools of the application; with oneLevel, without the grouping by kind. */
    public ToolSetPanel(boolean oneLevel) {
        this(null, null, oneLevel);
    }

    /** The tools of one kind. */
    public ToolSetPanel(GroupMap map, ToolDescriptor descriptor) {
        this(map, descriptor, true);
    }

    private ToolSetPanel(GroupMap map, ToolDescriptor descriptor, boolean oneLevel) {
        super(new BorderLayout());
        this.map = map;
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(GuiConstants.get("tools"));
        Hashtable groups = new Hashtable();
        Object app = App.getApp();
        // When the application provides no named objects the tree has only its hidden root.
        if (app instanceof NamedObjectProvider) {
            for (Iterator it = ((NamedObjectProvider)app).getNamedObjects(); it.hasNext();) {
                Object o = it.next();
                if (!(o instanceof Tool)) {
                    continue;
                }
                Tool tool = (Tool)o;
                ToolDescriptor d = tool.getDescriptor();
                // Descriptors are compared by identity, so only tools holding that same descriptor
                // object are listed.
                if (descriptor != null && d != descriptor) {
                    continue;
                }
                oldNames.put(tool, tool.getName() == null ? NO_NAME : (Object)tool.getName());
                DefaultMutableTreeNode parent = root;
                // One group node per descriptor, made with its first tool, so groups follow the
                // order in which their first tools appear; a tool with no descriptor goes straight
                // under the root.
                if (!oneLevel && d != null) {
                    parent = (DefaultMutableTreeNode)groups.get(d);
                    if (parent == null) {
                        parent = new DefaultMutableTreeNode(d);
                        groups.put(d, parent);
                        root.add(parent);
                    }
                }
                // The false makes the tool's node a leaf that may hold no children.
                parent.add(new DefaultMutableTreeNode(tool, false));
            }
        }
        tree = new ActiveTree(root, true);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // The path is null when the selection is cleared; that, and a group node whose
                // object is a descriptor, both reach showTool with null, which empties the right
                // pane.
                TreePath path = e.getNewLeadSelectionPath();
                Object o = path == null ? null : ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
                showTool(o instanceof Tool ? (Tool)o : null);
            }
        });
        // getRowCount is read again on each pass, so rows opened by expanding a group are reached
        // too and every level ends up expanded.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
        split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), controlPanel);
        add(split, BorderLayout.CENTER);
    }

    public GroupMap getGroupMap() {
        return map;
    }

    private void showTool(Tool tool) {
        controlPanel.removeAll();
        current = null;
        if (tool != null) {
            // Searches by tool identity and stops at the first match.
            for (int i = 0; i < controls.size() && current == null; i++) {
                ToolControl c = (ToolControl)controls.elementAt(i);
                if (c.getTool() == tool) {
                    current = c;
                }
            }
            if (current == null) {
                // A new control is made only once per tool and remembered for later selections and
                // for apply.
                current = tool.getNewControl();
                controls.addElement(current);
            }
            Component c = current;
            if (current.embedInScrollPane()) {
                c = new JScrollPane(current);
            }
            controlPanel.add(c, BorderLayout.CENTER);
        }
        // The pane's children changed, so the layout must be redone before the new control shows.
        controlPanel.revalidate();
        controlPanel.repaint();
    }

    public ActiveTree getTree() {
        return tree;
    }

    public void addToolChangeListener(ToolChangeListener l) {
        listeners.addElement(l);
    }

    /** Whether every control shown has valid settings. */
    public boolean isOkToClose() {
        for (int i = 0; i < controls.size(); i++) {
            if (!((ToolControl)controls.elementAt(i)).isToolValid()) {
                return false;
            }
        }
        return true;
    }

    /** Applies every control shown; the names applied can no longer be undone. */
    public void apply() {
        for (int i = 0; i < controls.size(); i++) {
            ToolControl c = (ToolControl)controls.elementAt(i);
            c.apply();
            // The applied name becomes the one undo goes back to.
            oldNames.put(c.getTool(), c.getTool().getName() == null ? NO_NAME : (Object)c.getTool().getName());
        }
        tree.repaint();
    }

    /** Gives the tools back the names they had when last applied. */
    public void undoNameChanges() {
        // Covers every tool listed at construction, including tools that never got a control.
        for (Iterator it = oldNames.keySet().iterator(); it.hasNext();) {
            Tool tool = (Tool)it.next();
            Object name = oldNames.get(tool);
            tool.setName(name == NO_NAME ? null : (String)name);
        }
    }

    /** Splits the panel so that the tree shows whole. */
    public void adjustSize() {
        // For a tree 200 pixels wide the divider lands at 230.
        split.setDividerLocation(tree.getPreferredSize().width + 30);
    }

    /** Asks the user whether the tool of that name is to be deleted. */
    public static boolean getDeletionConfirmed(String name) {
        // Only a Yes returns true; No, or closing the dialog, returns false.
        return JOptionPane.showConfirmDialog(App.getAppConsole(),
            GuiConstants.get("delete.tool.compound", new Object[] {name}),
            GuiConstants.get("delete.tool"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }
}
