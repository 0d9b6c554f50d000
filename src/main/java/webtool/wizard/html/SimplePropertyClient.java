package webtool.wizard.html;

import webtool.wizard.EnforcerClient;
import webtool.wizard.RuleCreator;

import wizard.rule.PropertyComponent;

/**
 * A client for an enforcer component which tests a particular
 * property of an HTML node.
 */
public
abstract
class SimplePropertyClient extends EnforcerClient {

    /**
     * The parent dispatcher.
     */
    protected ClientDispatcher parentDispatcher;


    public SimplePropertyClient() {
    }

    public SimplePropertyClient(PropertyComponent pc,
				RuleCreator rc) {
	super(pc, rc);
    }

    /**
     * Sends the given node to the correct client so that it can be
     * named or evaluated.
     */
    public boolean acceptDispatch(Object inNode, ClientDispatcher parent)
	throws InterruptedException {

        // Must be set before accepting, because subclasses forward matched values through
        // parentDispatcher.
        parentDispatcher = parent;
        return acceptIgnoringTriggers(inNode);
    }
}
