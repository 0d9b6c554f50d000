package webtool.wizard.html;

import java.util.Vector;

import webtool.wizard.RuleCreator;

import wizard.rule.NodeComponent;

/**
 * An client for an enforcer component which finds all nodes
 * that match a particular enforcer component.
 */
public
abstract
class SimpleVisitorNodeClient extends SimpleNodeClient {

    /** 
     * If true, use the tree enumerator to find the target node.  If
     * false, use the `getNode' method.
     * @see #getNode
     */
    protected boolean indirect;

    /**
     * Counts the nodes accepted while visiting.
     */
    protected int ct;

    /**
     * If true, then there is a node list and the children will
     * all need to be checked.
     */
    private boolean hasTypes = false;

    /**
     * Creates a new client for the specified enforcer component.
     */
    public SimpleVisitorNodeClient(NodeComponent nc, RuleCreator creator) {
	super(nc, creator);

	if (nc != null) {
	    Vector types = nc.getTypes();
	    if (types != null && !types.isEmpty()) {
		hasTypes = true;
	    }

	    indirect = nc.isIndirect();
	}
    }

    /**
     * Visits the given node and any node contained therein, determines
     * whether each node is accepted by the enforcer component and
     * dispatches on all accepted nodes.
     *
     * @exception InterruptedException if a subcaller threw
     *      an interrupted exception.
     */
    public abstract void visit(Object node) throws InterruptedException;

    public boolean acceptSingle(Object node) throws InterruptedException {
        return super.accept2(node);
    }

    /**
     * Called by visit for each node it reaches; ct counts the nodes that are accepted.
     */
    public final void foreach(Object node) throws InterruptedException {
        if (acceptSingle(node)) {
            ct++;
        }
    }

    public abstract boolean directAcceptIgnoringTriggers(Object node) throws InterruptedException;

    public boolean acceptIgnoringTriggers(Object inNode) throws InterruptedException {
        boolean ret = true;

	if (indirect) {
	    // With no target node and no type list, the indirect test passes without visiting.
	    if (getNode(inNode) == null && !hasTypes) {
		ret = true;
	    }
            else {
		// ct is reset before each visit so counts from an earlier call don't carry over; one
		// accepted node is enough to pass.
		ct = 0;
		visit(inNode);
		ret = ct > 0;
	    }
	}
        else {
            ret = directAcceptIgnoringTriggers(inNode);
	}

        return ret;
    }

    public boolean getIndirect() {
	return indirect;
    }
}
