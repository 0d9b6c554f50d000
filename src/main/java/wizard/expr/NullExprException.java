package wizard.expr;

/**
 * Thrown when an expression is evaluated while one of its variables has no value.
 */
public class NullExprException extends Exception {
	public NullExprException(String message) {
		super(message);
	}
}
