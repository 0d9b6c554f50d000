/*
 * Accepts a node when any type listed in its component matches it through CSharpNodeMatcher, then
 * leaves the final answer to the inherited accept2; a node matching no type is rejected.
 */
package webtool.wizard.csharp;

import java.util.Iterator;
import java.util.Vector;

import webtool.wizard.NodeClient;
import webtool.wizard.RuleCreator;

import wizard.node.AnyNode;
import wizard.rule.NodeComponent;

public class CSharpNodeClient extends NodeClient {

	public CSharpNodeClient(NodeComponent nc, RuleCreator ec) {
		super(nc, ec);
	}

	/* (non-Javadoc)
	 * @see webtool.wizard.NodeClient#acceptIgnoringTriggers(java.lang.Object)
	 */
	public boolean acceptIgnoringTriggers(Object inNode) throws InterruptedException {
		Vector types= component.getTypes();

		Iterator iter= types.iterator();
		while (iter.hasNext()) {
			AnyNode next= (AnyNode) iter.next();
			// The first matching type decides, and later types are not tried.
			if (CSharpNodeMatcher.matches(next, inNode)) {
				return accept2(inNode);
			}
		}

		return false;
	}
}
