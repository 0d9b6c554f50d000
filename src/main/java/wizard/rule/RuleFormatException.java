package wizard.rule;

import java.io.IOException;

/**
 * Thrown when a rule file is not a well-formed rule.
 */
public class RuleFormatException extends IOException {
	public RuleFormatException(String message) {
		super(message);
	}
}
