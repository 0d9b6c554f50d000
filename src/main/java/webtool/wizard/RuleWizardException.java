package webtool.wizard;

/**
 * RuleWizardException is thrown to indicate failure to enforce
 * a rule.
 *
 */

public class RuleWizardException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare it.
     */
    public RuleWizardException(String s) {
        super(s);
    }

    public RuleWizardException(String message, Throwable cause) {
        super(message, cause);
    }
}
