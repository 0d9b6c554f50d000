/*
 * A named option whose label is looked up in WizardConstants under "option." plus the internal
 * name; for IGNORE_WHITE_SPACE the key is "option.ignoreWhiteSpace". toString returns that label.
 */
package wizard.rule;

import wizard.WizardConstants;

/**
 * A named choice a rule creator may offer, with its label.
 */
public class Option {
	public static final Option INCLUDE_SAMPLE_TEXT = new Option("includeSampleText");
	public static final Option IGNORE_WHITE_SPACE = new Option("ignoreWhiteSpace");

	private String internalName;

	public Option(String internalName) {
		this.internalName = internalName;
	}

	public String getInternalName() {
		return internalName;
	}

	public String getLabel() {
		return WizardConstants.get("option." + internalName);
	}

	public String toString() {
		return getLabel();
	}
}
