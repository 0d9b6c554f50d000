/*
 * Adds a DiffTool node under the tree node that provides a given output, and later removes that
 * node or renames the tool's control. addDiffToolNodeIfNecessary records the tool and the matching
 * node in fields. removeDiffToolIfNecessary depends on those fields and does nothing until a
 * matching node was found. Adding runs through invokeAndWait and so finishes before the method
 * returns, while removal is queued with invokeLater and happens afterwards.
 */
package webtool.test;

import com.ellelia.gui.OutputMutableTreeNode;
import com.ellelia.gui.ToolControl;
import com.ellelia.swing.SwingUtil;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.util.AppLogger;

import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import webtool.diff.DiffTool;

public class SwingRegressionControlCreator 
	extends AbstractRegressionControlCreator {

	/**
	 * Its node is the root from which providers and diff tools are searched.
	 */
	private ToolTest _toolTest;
	/**
	 * Set by addDiffToolNodeIfNecessary. It stays null when no node provides the output, and then
	 * removal is skipped.
	 */
	private TestTreeNode _node;
	private DiffTool _diffTool;

	public SwingRegressionControlCreator(ToolTest toolTest) {
		_toolTest = toolTest;
	}
	
    /**
     * Searches below the provider's node for the node whose user object is the recorded diff tool,
     * compared by identity. If none is found, it logs through firewall with an empty message.
     */
    protected void removeDiffToolIfNecessary() {
	    if (_node != null && _diffTool != null) {
		    final TestTreeNode diffNode = 
				findDescendent(_node, _diffTool);
			if (diffNode == null) {
				AppLogger.firewall("");	
			}
			else {
				SwingUtilities.invokeLater(
					new Runnable() { 
						public void run() { 
							diffNode.removeFromParent();
						} 
					});
			}
			
		}
	}
    
	// breadth-first search for the node holding the given user object
	private TestTreeNode findDescendent(TestTreeNode start, 
		Object userObject) {
		// Nodes are compared with ==, not equals. The first match in breadth-first order is
		// returned, or null if there is none.
		TestTreeNode ret = null;
		TestTreeNode node;
		Enumeration enumeration = start.breadthFirstEnumeration();
		while (enumeration.hasMoreElements()){
			node = (TestTreeNode)enumeration.nextElement();
			if (node.getUserObject() == userObject) {
				ret = node;
				break;
			}
		}
		return ret;
	}

	protected void addDiffToolNodeIfNecessary(DiffTool diffTool, 
		final OutputProvider outputProvider) {
		_diffTool = diffTool;
		// _diffTool is stored even when no node matches. In that case _node is null, so a later
		// removal does nothing.
		_node = findMatchingNode(outputProvider, _toolTest.getNode());
		if (_node != null) {
			try {
				// invokeAndWait blocks until the node is added and its source name is set. An
				// interruption or a failure inside run is only logged, so the caller carries on
				// either way.
				SwingUtil.invokeAndWait(new Runnable() {
						public void run() {
							OutputMutableTreeNode omt = _node.addNode(_diffTool);
							omt.updateSourceName(outputProvider);
						}
					});
			}
			catch (InterruptedException e) {
				AppLogger.logException(e);
			}
			catch (InvocationTargetException e) {
				AppLogger.logException(e);
			}
		}
		else {
			AppLogger.firewall("Could not find node!");
		}                                                       
	}

	// depth-first search for the node that provides the given output
	private TestTreeNode findMatchingNode(OutputProvider outputProvider, TestTreeNode node) {
		// Pre-order search: a node matches if its user object is an OutputProviderProvider listing
		// outputProvider, or is outputProvider itself, both by identity. Children are searched
		// only when the node itself does not match. For example, with children A and B where B
		// provides the output, all of A's subtree is searched before B.
		TestTreeNode ret = null;
		if (node.getUserObject() instanceof OutputProviderProvider) {
			OutputProviderProvider opp = (OutputProviderProvider)node.getUserObject();
			Iterator it = opp.getOutputProviders();
			while (it.hasNext()) {
				OutputProvider op = (OutputProvider)it.next();
				if (op == outputProvider) {
					ret = node;
					break;
				}
			}
					
		}
		else if (node.getUserObject() instanceof OutputProvider) {
			if (node.getUserObject() == outputProvider) {
				ret = node;
			}
		}
		if (ret == null) {
			Enumeration children = node.children();
			while (children.hasMoreElements()) {
				TestTreeNode n = (TestTreeNode)children.nextElement();
				ret = findMatchingNode(outputProvider, n);
				if (ret != null) {
					// found it
					break;
				}
			}
		}
		return ret;
	}
	
	protected void setDiffToolNameViaHack(String newName, DiffTool diffTool) {
		// The boolean result of the recursive search is not needed here and is discarded.
		setDiffToolNameViaHack(newName, diffTool, _toolTest.getNode() );
	}
	
	/**
	 * Returns true as soon as the node holding diffTool is found, which stops the search even when
	 * that node has no existing control. The rename happens only if a control exists.
	 */
	private boolean setDiffToolNameViaHack(String newName, DiffTool diffTool,
		TestTreeNode node) {
		boolean ret = false;
		if (node.getUserObject() == diffTool) {
			ToolControl control = node.getExistingToolControl();
			if (control != null) {
				control.setName(newName);
			}
			ret = true;
		}
		if (!ret) {
			Enumeration children = node.children();
			while (children.hasMoreElements()) {
				TestTreeNode n = (TestTreeNode)children.nextElement();
				ret = setDiffToolNameViaHack(newName, diffTool,	n );
				if (ret) {
					// found it
					break;
				}
			}
		}		
		return ret;
	}
	
}
