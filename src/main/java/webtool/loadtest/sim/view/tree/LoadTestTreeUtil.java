package webtool.loadtest.sim.view.tree;

import com.ellelia.simulator.SimulatorConfiguration;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import webtool.loadtest.LoadTestNode;
import webtool.loadtest.LoadTestTab;
import webtool.loadtest.LoadTestTree;
import webtool.loadtest.MachinesNode;

/** Shows load-test configurations in the load-test tree: under the project node when a project is shown, else as the root. */
public class LoadTestTreeUtil {

    private LoadTestTreeUtil() {
    }

    private static LoadTestTree getTree() {
        LoadTestTab tab = LoadTestTab.getTab();
        return tab == null ? null : tab.getTree();
    }

    /** The first node below root, root included, that holds a configuration, or null. */
    static LoadTestConfigNode findConfigNode(TreeNode root) {
        if (root instanceof DefaultMutableTreeNode) {
            for (Enumeration e = ((DefaultMutableTreeNode) root).breadthFirstEnumeration(); e.hasMoreElements();) {
                Object node = e.nextElement();
                if (node instanceof LoadTestConfigNode) {
                    return (LoadTestConfigNode) node;
                }
            }
        }
        return null;
    }

    /** Shows the configuration in the tree, in place of any other, and shows the tab. */
    public static void addConfigToTree(SimulatorConfiguration config) {
        LoadTestTree tree = getTree();
        if (tree == null) {
            return;
        }
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        TreeNode root = (TreeNode) model.getRoot();
        LoadTestConfigNode old = findConfigNode(root);
        if (old != null && old.getConfig() == config) {
            return;
        }
        LoadTestConfigNode node = new LoadTestConfigNode(tree, config);
        if (root instanceof LoadTestNode && !(root instanceof LoadTestConfigNode)) {
            if (old != null) {
                model.removeNodeFromParent(old);
            }
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) root;
            model.insertNodeInto(node, parent, parent.getChildCount());
        } else {
            model.setRoot(node);
        }
        LoadTestTab.getTab().setVisible(true);
    }

    /** Takes the configuration out of the tree; with hide set, the tab is hidden when nothing is left to show. */
    public static void removeConfigFromTree(SimulatorConfiguration config, boolean hide) {
        LoadTestTree tree = getTree();
        if (tree == null) {
            return;
        }
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        LoadTestConfigNode node = findConfigNode((TreeNode) model.getRoot());
        if (node == null || node.getConfig() != config) {
            return;
        }
        if (node == model.getRoot()) {
            model.setRoot(new DefaultMutableTreeNode(""));
            if (hide) {
                LoadTestTab.getTab().setVisible(false);
            }
        } else {
            model.removeNodeFromParent(node);
        }
    }

    /** The configuration shown in the tree, or null. */
    public static SimulatorConfiguration getConfigFromTree() {
        LoadTestTree tree = getTree();
        if (tree == null) {
            return null;
        }
        LoadTestConfigNode node = findConfigNode((TreeNode) tree.getModel().getRoot());
        return node == null ? null : node.getConfig();
    }

    /** The configuration node the machines node belongs to: an ancestor, or the one shown beside it under the project. */
    public static LoadTestConfigNode getLoadTestConfigNode(MachinesNode machines) {
        for (TreeNode p = machines.getParent(); p != null; p = p.getParent()) {
            if (p instanceof LoadTestConfigNode) {
                return (LoadTestConfigNode) p;
            }
        }
        return findConfigNode(machines.getRoot());
    }
}
