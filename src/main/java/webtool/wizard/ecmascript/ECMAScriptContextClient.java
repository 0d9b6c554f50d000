/*
 * Visits nodes and calls foreach on each node the chooser accepts, while getNode maps a node to
 * its context object.
 */
package webtool.wizard.ecmascript;

import webtool.ecmascript.node.DefaultVisitor;
import webtool.ecmascript.node.Node;
import webtool.wizard.RuleCreator;
import webtool.wizard.VisitorException;

import wizard.rule.NodeComponent;

public class ECMAScriptContextClient extends ECMAVisitorNodeClient {

    public ECMAScriptContextClient(NodeComponent component, RuleCreator creator) {
	super(component, creator);

	setVisitor(new DefaultVisitor() {
		public boolean action(Node node) {
		    try {
			if (chooser.accept(node))
			    foreach(node);
		    } catch (InterruptedException e) {
			// An interrupt leaves action wrapped in the unchecked VisitorException.
			throw new VisitorException(e);
		    }
		    return false;
		}
	    });
    }

    /**
     * Yields null for any argument that is not a Node, including null.
     */
    public Object getNode(Object n) {
	Object obj = null;
	if (n instanceof Node)
	    obj = ((Node)n).getContext();

	return obj;
    }

}
