/*
 * Base for boolean properties. A subclass computes the value for a node, and the client accepts
 * only when that value equals the expected value from the component. It then hands a boolean
 * provider holding the value and node to the parent dispatcher.
 */
package webtool.wizard.html;

import webtool.wizard.BooleanNodeProvider;
import webtool.wizard.RuleCreator;

import wizard.rule.BooleanComponent;

/**
 * Used to evaluate a boolean node.
 */
public abstract class SimpleBooleanClient extends SimplePropertyClient
{
    private static final String NL_BOOLEAN_CLIENT = "SimpleBooleanClient = ";

    /**
     * Expected value; it stays false when the client is built without a component.
     */
    protected boolean match;

	public SimpleBooleanClient(BooleanComponent c, RuleCreator ec) {
		super(c, ec);
		if (c != null) {
		    match = c.getValue();
		}
	}

	public abstract boolean getValue(Object node);

    public boolean acceptIgnoringTriggers(Object node)
        throws InterruptedException
    {
        boolean value = getValue(node);
        // On a mismatch the parent dispatcher is never consulted.
        if (!accept(value)) {
            return false;
        }
        return parentDispatcher.acceptSimple
            (new BooleanNodeProvider(new Boolean(value), node));
    }

	public boolean accept(boolean value) {
        if (value == match) {
            return true;
		}
		return false;
	}

	public void print() {
	    System.out.println(NL_BOOLEAN_CLIENT + match);
	}

}
