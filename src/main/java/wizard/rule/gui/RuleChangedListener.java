package wizard.rule.gui;

/**
 * Told when a rule shown in a viewer is edited.
 */
public interface RuleChangedListener {
	void ruleChanged();
}
