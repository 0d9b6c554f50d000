package com.ellelia.gui;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import junit.framework.TestCase;

/**
 * A right click on a node of a tree shows the node's own popup; one on empty space shows the popup
 * of the tree's listeners.
 */
public class ActiveTreeTest extends TestCase
{
	public void testNodeShowsItsOwnPopup()
	{
		final Vector shown = new Vector();
		ActiveMutableTreeNode root = new ActiveMutableTreeNode("root") {
			public void doPopup(Component invoker, MouseEvent event)
			{
				shown.add("node");
			}
		};
		ActiveTree tree = new ActiveTree(root);
		tree.addPopupListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				shown.add("tree");
			}
		});
		tree.setSize(200, 200);
		Rectangle row = tree.getRowBounds(0);
		click(tree, row.x + 1, row.y + 1);
		click(tree, 100, 150);
		assertEquals("[node, tree]", shown.toString());
	}

	/** A tree of plain nodes, such as the file tree, shows its own popup for the node clicked. */
	public void testTreeShowsPopupOfPlainNode()
	{
		final Vector shown = new Vector();
		ActiveTree tree = new ActiveTree(new DefaultMutableTreeNode("file")) {
			public void doPopup(Object node, MouseEvent event)
			{
				shown.add(node.toString());
			}
		};
		tree.setSize(200, 200);
		Rectangle row = tree.getRowBounds(0);
		click(tree, row.x + 1, row.y + 1);
		assertEquals("[file]", shown.toString());
	}

	private static void click(ActiveTree tree, int x, int y)
	{
		tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.META_DOWN_MASK, x, y, 1, true));
	}
}
