package wizard.node;

import java.io.IOException;

/**
 * Thrown when a dictionary file is not a well-formed dictionary.
 */
public class DictionaryReadingException extends IOException {
	private String fileName;

	public DictionaryReadingException(String fileName, String message) {
		super(message);
		this.fileName = fileName;
	}

	public String getLengthyDescription() {
		return wizard.WizardConstants.get("dictionary.reading.error.compound", new Object[] {fileName, getMessage()});
	}
}
