package webtool.wizard.css;

import webtool.wizard.Lookup;
import webtool.wizard.RuleCreator;

import wizard.rule.NodeComponent;

/**
 * The CSSVisitorNodeLookup is similar to CSSVisitorNodeClient, except
 * that it uses a supplied lookup to find the node.
 */
public class CSSVisitorNodeLookup extends CSSVisitorNodeClient {
    Lookup lookup;

    public CSSVisitorNodeLookup (NodeComponent nc, RuleCreator ec, Lookup theLook) {
        super (nc, ec);
	lookup = theLook;
    }

    // Override getNode() with one that uses the lookup.
    public Object getNode (Object obj) {
	// The node comes from the supplied lookup, so both visit() and directAcceptIgnoringTriggers()
	// act on the looked-up value.
	return lookup.lookup (obj);
    }
}
