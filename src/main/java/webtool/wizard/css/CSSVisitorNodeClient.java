/*
 * Walks CSS node trees and applies the rule's per-node action to every node that the CSSChooser
 * accepts. visit() resolves its argument through getNode, which subclasses may override. It
 * accepts either a single CSSNode or a Vector of them and walks each with a CSSTraversal. An
 * InterruptedException raised inside the traversal is carried out wrapped in a VisitorException,
 * then unwrapped and rethrown by visit().
 */
package webtool.wizard.css;

import java.util.Enumeration;
import java.util.Vector;

import webtool.css.CSSTraversal;
import webtool.css.CSSVisitor;
import webtool.css.node.CSSNode;
import webtool.wizard.RuleCreator;
import webtool.wizard.VisitorException;
import webtool.wizard.VisitorNodeClient;

import wizard.rule.NodeComponent;

/**
 * The CSSVisitorNodeClient is the client that attaches to a component that walks the
 * tree
 */
public class CSSVisitorNodeClient extends VisitorNodeClient {
    /**
     * Prefix of the IllegalArgumentException message raised when getNode returns neither a Vector
     * nor a CSSNode.
     */
    private static final String NL_CSS_VISITOR_NODE_CLIENT = "CSSVisitorNodeClient.visit(";
    CSSChooser chooser;
    private CSSVisitor visitor;

    public CSSVisitorNodeClient(NodeComponent nc, RuleCreator ec) {
        super(nc,ec);
	chooser = new CSSChooser(nc);
	visitor = new CSSTraversal () {
		// The node is checked first and the traversal descends into children afterwards. A
		// matching parent is therefore handled before its descendants.
		public void action(CSSNode node) {
		    // action cannot throw InterruptedException, so it is wrapped here and unwrapped in
		    // visit().
		    try {
			if (chooser.accept (node))
			    foreach(node);
			// Also visit children after finishing the current node.
			super.action (node);
		    }
		    catch(InterruptedException e){throw new VisitorException (e);}
		}
	    };
    }
    
    // Accepts a CSS node, or the first element of a vector of CSS nodes
    public boolean directAcceptIgnoringTriggers(Object inNode) throws InterruptedException
    {
	Object fetchedNode = getNode(inNode);
	// node stays null when the fetched object is neither a CSSNode nor a non-empty Vector whose
	// first element is a CSSNode.
	CSSNode node = null;
	if ( fetchedNode instanceof CSSNode)
	    node = (CSSNode)fetchedNode;
	else if (fetchedNode instanceof Vector){
	    Vector v = (Vector)fetchedNode;
	    if (! v.isEmpty() && v.firstElement() instanceof CSSNode)
		node = (CSSNode) v.firstElement();
	}
	
	boolean ret = false;
	if ( chooser.accept(node) )
	    ret = accept2(node);

	return ret;
    }

    private void _visit(CSSNode n) throws VisitorException 
    {
	n.accept (visitor);
    }

    public void visit(Object n) throws InterruptedException 
    {
	try {
	    Object obj = getNode(n);
	    // When getNode yields null, visit returns without doing anything.
	    if (obj == null)
		return;

	    if (obj instanceof Vector){
		Vector v = (Vector)obj;
		Enumeration enumr = v.elements();
		// Every Vector element is cast to CSSNode. An element of any other type throws
		// ClassCastException, which is not caught here.
		while( enumr.hasMoreElements() )
		    _visit((CSSNode) enumr.nextElement());
	    }
	    else if (obj instanceof CSSNode)
		_visit ((CSSNode)obj);
	    else
		throw new IllegalArgumentException(NL_CSS_VISITOR_NODE_CLIENT + obj + ")");
	}
	catch (VisitorException e) {
	    // The wrapped InterruptedException is rethrown, so callers see the original interruption.
	    throw e.getInterrupt ();
	}
    }
}
