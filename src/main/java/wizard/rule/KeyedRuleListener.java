package wizard.rule;

/**
 * Picks the text of one metadata tag out of a rule file and stops reading once it has it.
 */
public class KeyedRuleListener implements RuleFileListener {
	public static final long DEFAULT_TIME = RuleInfo.DEFAULT_TIME;

	private String key;
	private RuleFileReader reader;
	private String value;

	public KeyedRuleListener(String key, RuleFileReader reader) {
		this.key = key;
		this.reader = reader;
	}

	public void tag(String name, String text) {
		if (name.equals(key)) {
			value = text;
			reader.stop();
		}
	}

	/**
	 * The tag's text, or null when the file has no such tag.
	 */
	public String getValue() {
		return value;
	}
}
