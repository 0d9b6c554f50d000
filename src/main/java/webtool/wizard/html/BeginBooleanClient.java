/*
 * Boolean client that is true when an end tag is paired with a begin tag, so rules can test for
 * closing tags that have no opener.
 */
package webtool.wizard.html;

import com.ellelia.html.EndAnchor;

import webtool.wizard.BooleanClient;
import webtool.wizard.RuleCreator;

import wizard.rule.BooleanComponent;

/**
 * Begin boolean implementation.
 */

public final class BeginBooleanClient extends BooleanClient {
    private static final String NL_BEGIN_BOOLEAN_CLIENT = "BeginBooleanClient: ";
    /**
     * Constructor.
     * @param c component
     * @param creator rule creator 
     */
    public BeginBooleanClient(BooleanComponent c, RuleCreator creator) {
        super(c, creator);
    }
    /**
     * The node must be an EndAnchor, and a null begin means the end tag has no matching opener.
     */
    public boolean getValue(Object node) {
        if (((EndAnchor)node).getBegin() != null)
            return true;
        else
            return false;
    }
    public void print() {
        System.out.println(NL_BEGIN_BOOLEAN_CLIENT + match);
    }
}
