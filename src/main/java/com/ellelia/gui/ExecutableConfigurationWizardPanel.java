/*
 * Builds the page for an ExecutableConfigurationWizardState: each list of the state becomes a
 * group row in a tree, with one leaf per choice, and a descriptions panel sits under the tree.
 * Choosing a leaf passes the choice to the state and its detailed description to the descriptions
 * panel. Choosing a group or clearing the selection passes null to both. isReady reads the state's
 * selection back, so the page is ready exactly when a choice is selected.
 */
package com.ellelia.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

import com.ellelia.gui.wizard.ReadyProvidingContainer;

/** The page of an ExecutableConfigurationWizardState: its choices in a tree, and a description. */
public class ExecutableConfigurationWizardPanel extends WizardPanel implements ReadyProvidingContainer {
    private ExecutableConfigurationWizardState state;
    private DescriptionsPanel descriptions = new DescriptionsPanel();

    public ExecutableConfigurationWizardPanel(ExecutableConfigurationWizardState state) {
        this.state = state;
        setLayout(new BorderLayout());
        // The root has no user object and is hidden below, so the groups show as the top rows.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        Vector lists = state.getLists();
        for (int i = 0; i < lists.size(); i++) {
            ExecutableListConfiguration list = (ExecutableListConfiguration)lists.elementAt(i);
            // A DefaultMutableTreeNode labels itself with its user object's toString, so each
            // group row shows its list's name.
            DefaultMutableTreeNode group = new DefaultMutableTreeNode(list);
            Vector configs = list.getConfigurations();
            for (int j = 0; j < configs.size(); j++) {
                // Each choice becomes a leaf that may not take children.
                group.add(new DefaultMutableTreeNode(configs.elementAt(j), false));
            }
            root.add(group);
        }
        final JTree tree = new JTree(root);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // getRowCount grows as rows expand, so the loop also walks the new child rows, where
        // expanding a leaf does nothing, and every group ends open. With two groups of three
        // choices the count goes from 2 to 5 after row 0 and to 8 after row 4.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel,
                    boolean expanded, boolean leaf, int row, boolean focus) {
                // Keeps the default text and selection look and swaps only the icon where the
                // choice has one. Group rows and choices without icons keep the renderer's own
                // icon.
                JLabel label = (JLabel)super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, focus);
                Object o = ((DefaultMutableTreeNode)value).getUserObject();
                if (o instanceof ExecutableConfiguration && ((ExecutableConfiguration)o).getIcon() != null) {
                    label.setIcon(((ExecutableConfiguration)o).getIcon());
                }
                return label;
            }
        });
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                Object o = null;
                // The new lead path is null when the selection is cleared, so o stays null then.
                if (e.getNewLeadSelectionPath() != null) {
                    o = ((DefaultMutableTreeNode)e.getNewLeadSelectionPath().getLastPathComponent()).getUserObject();
                }
                // Group nodes hold an ExecutableListConfiguration, so selecting a group also
                // yields null here.
                ExecutableConfiguration config = o instanceof ExecutableConfiguration ? (ExecutableConfiguration)o : null;
                descriptions.updateDescription(config == null ? null : config.getDetailedDescription());
                // This selection is what isReady, canFinish and finish read.
                ExecutableConfigurationWizardPanel.this.state.setSelected(config);
            }
        });
        add(new JScrollPane(tree), BorderLayout.CENTER);
        add(descriptions, BorderLayout.SOUTH);
    }

    public boolean isReady() {
        return state.getSelected() != null;
    }
}
