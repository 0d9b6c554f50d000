/*
 * Supplies the part of an Unknown token after '=', with one pair of matching surrounding quotes
 * removed, as the string tested against the pattern.
 */
package webtool.wizard.html;

import webtool.app.WebtoolConstants;
import webtool.wizard.RuleCreator;
import webtool.wizard.StringClient;

import wizard.rule.StringComponent;

/**
 * Client for testing the value of an Unknown instance (text following
 * the first "=" if any.
 */
public final class UnknownValueClient extends StringClient {

    private static final String STR_UNKNOWN_VALUE =
	    WebtoolConstants.get("unknown.value");

    public UnknownValueClient(StringComponent c, RuleCreator creator) {
	super(c, creator);
    }

    public String getString(Object node) {
	Object value = ((Unknown) node).getValue();

	// A token with no '=' has no value, so null is returned.
	if (value == null) {
	    return null;
	}

	String str = value.toString();
	// Quotes are stripped only when the value has at least two characters and starts and ends with
	// the same quote kind. For example, "\"a b\"" becomes "a b", while "'x\"" stays unchanged.
	if (str.length() > 1) {
	    int last = str.length() - 1;
	    if (str.charAt(0) == '\"' && str.charAt(last) == '\"') {
		str = str.substring(1, last);
	    }
	    else if (str.charAt(0) == '\'' && str.charAt(last) == '\'') {
		str = str.substring(1, last);
	    }
	}

	return str;
    }

    public void print() {
 	System.out.println(STR_UNKNOWN_VALUE + " ");
	super.printPattern();
    }
}
