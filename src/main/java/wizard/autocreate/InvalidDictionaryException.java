package wizard.autocreate;

import wizard.WizardConstants;

/**
 * Thrown when the dictionary lacks a node type or property that auto-creation needs.
 */
public class InvalidDictionaryException extends AutoCreateFailedException {
	public InvalidDictionaryException() {
		this(WizardConstants.get("invalid.dictionary"));
	}

	public InvalidDictionaryException(String message) {
		super(message);
	}
}
