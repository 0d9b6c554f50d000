package webtool.wizard.html;

import webtool.app.WebtoolConstants;
import webtool.wizard.RuleCreator;
import webtool.wizard.StringClient;

import wizard.rule.StringComponent;

/**
 * Client for testing the name of a bogus token
 * against a regular expression.
 */
public final class UnknownNameClient extends StringClient {

    private static final String STR_UNKNOWN_NAME =
	    WebtoolConstants.get("unknown.name");

    public UnknownNameClient(StringComponent c, RuleCreator creator) {
	super(c, creator);
    }

    public String getString(Object node) {
	// The node must be an Unknown; its name is the trimmed text before the first '=', or the whole
	// token.
	return ((Unknown) node).getName();
    }

    public void print() {
 	System.out.print(STR_UNKNOWN_NAME + " ");
	super.printPattern();
    }
}
