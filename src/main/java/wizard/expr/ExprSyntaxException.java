package wizard.expr;

/**
 * Thrown when the text of an expression can't be parsed.
 */
public class ExprSyntaxException extends Exception {
	public ExprSyntaxException(String message) {
		super(message);
	}
}
