/*
 * Hands every node that a DefaultVisitor reaches under each root node in the input vector to the
 * target through acceptIgnoringTriggers.
 */
package webtool.wizard.ecmascript;

import java.util.Enumeration;
import java.util.Vector;

import webtool.ecmascript.node.DefaultVisitor;
import webtool.ecmascript.node.Node;
import webtool.ecmascript.node.NodeVisitor;
import webtool.wizard.EnforcerClient;
import webtool.wizard.SingleEnforcer;
import webtool.wizard.VisitorException;

@SuppressWarnings ({"rawtypes"})
public class ECMADeepEnforcer extends SingleEnforcer {

    ECMADeepEnforcer(EnforcerClient client) {
	super(client);
    }

    public void search(Object inData) throws InterruptedException {
	NodeVisitor visitor = new DefaultVisitor() {
		protected boolean action(Node n) {
		    try {
			getTarget().acceptIgnoringTriggers(n);
			return true;
		    } catch (InterruptedException e) {
			// action cannot throw the checked InterruptedException, so it leaves the visit wrapped
			// in a VisitorException and the outer catch rethrows the original interrupt.
			throw new VisitorException(e);
		    }
		}
	};

	try {
	    // Null input searches nothing; any other input must be a Vector holding only Nodes, or a
	    // cast fails.
	    if (inData != null) {
		/* data ist Vector von Nodes */
		Vector data = (Vector)inData;
		Enumeration elements = data.elements();
		while (elements.hasMoreElements()) {
		    Node node = (Node)elements.nextElement();
		    node.visit(visitor);
		}
	    }
	} catch (VisitorException e) {
	    throw e.getInterrupt();
	}
    }
}
