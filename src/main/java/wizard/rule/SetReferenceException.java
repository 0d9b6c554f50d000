package wizard.rule;

/**
 * Thrown when a set reference in an expression can't be resolved.
 */
public class SetReferenceException extends Exception {
	public SetReferenceException(String message) {
		super(message);
	}
}
