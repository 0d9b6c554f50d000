/*
 * Supplies the tag of a begin or end anchor node as the string that the inherited StringClient
 * matching tests against the component's pattern.
 */
package webtool.wizard.html;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.EndAnchor;
import com.ellelia.util.UnreachableCodeException;

import webtool.wizard.RuleCreator;
import webtool.wizard.StringClient;

import wizard.rule.StringComponent;

/**
 * Client for testing the tag of an HTML node
 * against a regular expression.
 */

public final class TagStringClient extends StringClient {

    private static final String TAG_STRING_CLIENT_PREFIX = "TagStringClient = ";

    public TagStringClient(StringComponent sc, RuleCreator creator) {
	super(sc, creator);
    }

    /**
     * Only BeginAnchor and EndAnchor nodes are handled; any other node, including null, throws
     * UnreachableCodeException.
     */
    public String getString(Object node) {
	if (node instanceof BeginAnchor) {
	    return ((BeginAnchor) node).getTag();
        }
	else if (node instanceof EndAnchor) {
	    return ((EndAnchor) node).getTag();
        }
	else {
	    throw new UnreachableCodeException();
	}
    }

    /**
     * The prefix is printed without a newline, so the pattern printed next follows on the same
     * line.
     */
    public void print() {
 	System.out.print(TAG_STRING_CLIENT_PREFIX);
	super.printPattern();
    }
}
