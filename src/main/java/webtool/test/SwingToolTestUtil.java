package webtool.test;

import com.ellelia.gui.OutputMutableTreeNode;
import com.ellelia.tool.NamedOutputProvider;
import com.ellelia.tool.OutputProvider;
import com.ellelia.util.Util;

import java.util.Enumeration;

import webtool.diff.DiffTool;
import webtool.diff.DiffToolControl;

/**
 * Utilities for tool tests.
 */
public class SwingToolTestUtil {
	/**
	 * Finds an existing diff tool control for the given output.
	 * 
	 * @param n
	 *                   The parent tree node holding the diff.
	 * @param o
	 *                   The output producer whose output is under test.
	 * @return The diff tool control for the output.
	 * @throws InterruptedException
	 * 
	 */
	@SuppressWarnings("deprecation")
	static DiffToolControl findExistingDiffToolControl(TestTreeNode n, OutputProvider o) throws InterruptedException {
		// Stays null for providers that are not named, so the comparison below is made against
		// null.
		String outName = null;
		if (o instanceof NamedOutputProvider) {
			outName = ((NamedOutputProvider) o).getOutputProviderName();
		}
		DiffToolControl ret = null;
		// Check for existing diff tool node.
		Enumeration e = n.children();
		while (e.hasMoreElements()) {
			// Every child is cast to OutputMutableTreeNode, so a child of any other type throws
			// ClassCastException.
			OutputMutableTreeNode on = (OutputMutableTreeNode) e.nextElement();
			Object userObject = on.getUserObject();
			if (userObject instanceof DiffTool && Util.equals(on.getOutputSourceName(), outName)) {
				// A matching node without a control does not end the search. The method returns
				// null if no match has a control.
				ret = (DiffToolControl) on.getControl();
				if (ret != null) {
					break;
				}
			}
		}
		return ret;
	}

}
