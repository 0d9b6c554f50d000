package webtool.wizard.html;

import com.ellelia.html.BeginAnchor;

import webtool.wizard.BooleanClient;
import webtool.wizard.RuleCreator;

import wizard.rule.BooleanComponent;

/**
 * Tell whether a BeginAnchor has a terminator (end tag).
 */
public final class EndBooleanClient extends BooleanClient {
    private static final String NL_END_BOOLEAN_CLIENT = "EndBooleanClient: ";

    /**
     * Constructor.
     */
    public EndBooleanClient(BooleanComponent c, RuleCreator creator) {
        super(c, creator);
    }

    /**
     * Return true if given HTMLNode has an end tag.
     */
    public boolean getValue(Object node) {
        // The argument must be a BeginAnchor. Any other type throws ClassCastException.
        if (((BeginAnchor) node).getEnd() != null) {
            return true;
        }
        return false;
    }

    /**
     * Print string representation of this client.
     */
    public void print() {
        // Writes to standard output and shows the inherited match value.
        System.out
                .println(NL_END_BOOLEAN_CLIENT + match);
    }
}
