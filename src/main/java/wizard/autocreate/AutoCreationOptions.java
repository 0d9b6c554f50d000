package wizard.autocreate;

/**
 * The choices that steer auto-creation: whether whitespace text is ignored and whether the sample
 * goes into the rule's description.
 */
public class AutoCreationOptions {
	private boolean ignoreWhiteSpace = true;
	private boolean includeSampleText;

	public boolean getIgnoreWhiteSpace() {
		return ignoreWhiteSpace;
	}

	public void setIgnoreWhiteSpace(boolean ignoreWhiteSpace) {
		this.ignoreWhiteSpace = ignoreWhiteSpace;
	}

	public boolean getIncludeSampleText() {
		return includeSampleText;
	}

	public void setIncludeSampleText(boolean includeSampleText) {
		this.includeSampleText = includeSampleText;
	}
}
