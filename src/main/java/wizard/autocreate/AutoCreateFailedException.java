package wizard.autocreate;

/**
 * Thrown when a rule can't be created from a sample.
 */
public class AutoCreateFailedException extends Exception {
	public AutoCreateFailedException(String message) {
		super(message);
	}
}
