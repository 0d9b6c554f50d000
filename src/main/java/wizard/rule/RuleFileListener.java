package wizard.rule;

/**
 * Receives the metadata tags of a rule file as RuleFileReader streams them.
 */
public interface RuleFileListener {
	/**
	 * Called once for each metadata tag with its text.
	 */
	void tag(String name, String value);
}
