package wizard.rule;

import wizard.autocreate.AutoCreationContext;

/**
 * An application feature that opens rules in an editor.
 */
public interface RuleOpener {
	void openRule(Rule rule);

	/**
	 * Opens the rule last created in the context, keeping the context for re-creation.
	 */
	void openRule(AutoCreationContext context);
}
