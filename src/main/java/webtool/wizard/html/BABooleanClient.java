/*
 * Boolean client whose value is read from a named attribute of a begin tag.
 */
package webtool.wizard.html;

import com.ellelia.html.BeginAnchor;

import webtool.wizard.RuleCreator;

import wizard.rule.BooleanComponent;

/**
 * Tag value-based embedded boolean implementation.
 */

public final class BABooleanClient extends SimpleBooleanClient {
    private static final String NL_TRUE = "true";
    private static final String NL_BABOOLEAN_CLIENT = "BABooleanClient: ";
    protected String tag;
    /**
     * Constructor.
     * @param c component
     * @param creator rule creator 
     * @param tag tag description
     */
    public BABooleanClient(BooleanComponent c, RuleCreator creator, String tag) {
        super(c, creator);
        this.tag = tag;
    }
    public boolean getValue(Object node) {
        String value = ((BeginAnchor)node).tokenValue(tag);
        boolean ret = false;
        // Only the text "true" in any letter case gives true. For example "TRUE" gives true, while
        // "yes", "1" or a missing attribute all give false.
        if (value != null && value.equalsIgnoreCase(NL_TRUE))
            ret = true;
        return ret;
    }
    public void print() {
        System.out.println(NL_BABOOLEAN_CLIENT + tag + " = " + match);
    }
}
