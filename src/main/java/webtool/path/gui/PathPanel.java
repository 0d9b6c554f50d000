/*
 * Builds a fully expanded JTree of the chain of nodes leading to a given node. Each node is nested
 * under the one before it and lists its path items' display strings as leaf children.
 */
package webtool.path.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import webtool.path.BrowserItem;
import webtool.path.PathItem;

/**
 * Shows the path to a node: each node from the root down, with the steps it loads.
 */
public class PathPanel extends JPanel {
  public PathPanel(BrowserItem item) {
    super(new BorderLayout());
    DefaultMutableTreeNode top = null;
    DefaultMutableTreeNode parent = null;
    BrowserItem[] path = item.getPath();
    for (int i = 0; i < path.length; i++) {
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(path[i].displayString());
      PathItem[] items = path[i].getPathItems();
      for (int j = 0; items != null && j < items.length; j++) {
        node.add(new DefaultMutableTreeNode(items[j].displayString()));
      }
      // The first node of the path becomes the tree root, and each later node nests under its
      // predecessor, so the tree is a single chain.
      if (parent == null) {
        top = node;
      } else {
        parent.add(node);
      }
      parent = node;
    }
    JTree tree = new JTree(top == null ? new DefaultMutableTreeNode() : top);
    // getRowCount grows as rows expand, so this loop opens the whole chain down to the last node.
    for (int row = 0; row < tree.getRowCount(); row++) {
      tree.expandRow(row);
    }
    add(new JScrollPane(tree), BorderLayout.CENTER);
  }
}
