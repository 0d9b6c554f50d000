package wizard.node.gui;

import com.ellelia.gui.ActiveTree;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import wizard.node.AnyNode;
import wizard.node.GroupNode;
import wizard.node.NodeDictionary;

/**
 * A tree of the groups and node types of a dictionary, under a root named after it; each tree
 * node holds its AnyNode as user object. Several types can be selected at once.
 */
public class AnyNodeTree extends ActiveTree {
	protected NodeDictionary dictionary;
	protected NodeDocumentationManager docManager;

	protected AnyNodeTree(NodeDictionary dictionary, DefaultMutableTreeNode root) {
		super(new DefaultTreeModel(root), false);
		this.dictionary = dictionary;
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
	}

	/**
	 * A tree of the dictionary, every group expanded when showAllNodes is set; null without a
	 * dictionary.
	 */
	public static AnyNodeTree create(NodeDictionary dictionary, boolean showAllNodes) {
		if (dictionary == null)
			return null;
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(dictionary.getName());
		add(root, dictionary.getAnyNodes());
		AnyNodeTree tree = new AnyNodeTree(dictionary, root);
		if (showAllNodes) {
			for (int i = 0; i < tree.getRowCount(); i++)
				tree.expandRow(i);
		} else {
			tree.expandRow(0);
		}
		return tree;
	}

	private static void add(DefaultMutableTreeNode parent, Enumeration nodes) {
		while (nodes.hasMoreElements()) {
			AnyNode n = (AnyNode)nodes.nextElement();
			DefaultMutableTreeNode child = new DefaultMutableTreeNode(n);
			parent.add(child);
			if (n instanceof GroupNode)
				add(child, ((GroupNode)n).getChildren());
		}
	}

	public NodeDictionary getDictionary() {
		return dictionary;
	}

	/**
	 * The node type selected last, or null.
	 */
	public AnyNode getSelectedNode() {
		if (getSelectionPath() == null)
			return null;
		Object o = ((DefaultMutableTreeNode)getSelectionPath().getLastPathComponent()).getUserObject();
		return (o instanceof AnyNode) ? (AnyNode)o : null;
	}

	public void setDocManager(NodeDocumentationManager manager) {
		docManager = manager;
	}

	public NodeDocumentationManager getDocManager() {
		return docManager;
	}
}
