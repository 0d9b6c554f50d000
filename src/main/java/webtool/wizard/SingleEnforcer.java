/*
 * Enforcer that forwards each operation to one enforcer client held as its target. Reset, elements
 * and collector triggering do nothing, or return an empty enumeration, while no target is set.
 * Printing, searching, clearing references and showing the tree call the target directly, so they
 * need a target to be set.
 */
package webtool.wizard;

import com.ellelia.swing.TreeUtil;
import com.ellelia.util.EmptyEnumeration;

import java.awt.Dimension;
import java.util.Enumeration;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public class SingleEnforcer implements Enforcer {
	protected EnforcerClient target;

	protected SingleEnforcer() {
		target = null;
	}

	protected SingleEnforcer(EnforcerClient target) {
		setTarget(target);
	}

	public void setTarget(EnforcerClient target) {
		this.target = target;
	}

	public EnforcerClient getTarget() {
		return target;
	}

	public void print() {
		target.print();
	}

	public void reset() {
		if (target != null) target.resetSetClients();
	}

	public Enumeration elements() {
      if (target == null)
         return new EmptyEnumeration();
		return target.elements();
	}

	public void doCollectors() throws InterruptedException {
		if (target != null) target.triggerSetClients();
	}

	public void search(Object inData) throws InterruptedException {
		// Calls the accept that ignores triggers; set clients are triggered separately through
		// doCollectors.
		getTarget().acceptIgnoringTriggers(inData);
	}

	/**	Shows the target's client tree in a dialog. */

	public void showClientTree() {
		DefaultMutableTreeNode node = target.getTreeNode();
		TreeModel treeModel     = new DefaultTreeModel(node);
		JTree     tree          = new JTree(treeModel);
		JScrollPane scroller    = new JScrollPane(tree);
		TreeUtil.expand(tree);
	
		JDialog dialog = new JDialog();
		// The dialog title is the number of direct children of the root node.
		dialog.setTitle(Integer.toString(tree.getModel().getChildCount(node)));
		dialog.setSize(new Dimension(780, 580));
		dialog.getContentPane().add(scroller);
		dialog.setVisible(true);
	}

   public void clearAllNodeReferences() {
      getTarget().clearAllNodeReferences();
   }
}
