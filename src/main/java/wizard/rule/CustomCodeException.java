package wizard.rule;

/**
 * Thrown when no code can be had for the type of a custom component.
 */
public class CustomCodeException extends Exception {
	public CustomCodeException(String message) {
		super(message);
	}
}
