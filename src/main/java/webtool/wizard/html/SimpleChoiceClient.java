/*
 * Base for choice properties. A subclass returns the matched string for a node, or null when
 * nothing matches. Null rejects the node; otherwise the match and the node go to the parent
 * dispatcher as a string provider.
 */
package webtool.wizard.html;

import webtool.wizard.RuleCreator;
import webtool.wizard.StringNodeProvider;

import wizard.rule.ChoiceComponent;

/**
 * Used to evaluate a choice node.
 */
public abstract class SimpleChoiceClient extends SimplePropertyClient  {

    /**
     * Allowed values from the component, left null when no component is given.
     */
    protected String[] choices;

	public SimpleChoiceClient(ChoiceComponent c, RuleCreator ec) {
		super(c, ec);
		if (c != null) {
			choices = c.getValues();
		}
	}

	public abstract String getMatch(Object node);

    public boolean acceptIgnoringTriggers(Object node)
        throws InterruptedException
    {
        String match = getMatch(node);
        if (match == null) {
            return false;
        }
        return parentDispatcher.acceptSimple(new StringNodeProvider(match, node));
	}
}
