package webtool.wizard.html;

import com.ellelia.html.BeginAnchor;

import webtool.wizard.RuleCreator;

import wizard.rule.StringComponent;

/**
 * Tag value-based string implementation.
 */

public final class BAStringClient extends SimpleStringClient {
    private static final String NL_BASTRING_CLIENT = "BAStringClient: ";
    protected String tag;
    /**
     * Constructor.
     * @param c component
     * @param creator rule creator 
     * @param tag tag description
     */
    public BAStringClient(StringComponent c, RuleCreator creator, String tag) {
        super(c, creator);
        this.tag = tag;
    }
    public String getString(Object node) {
        // Returns the attribute value as is, without trimming or case folding.
        return ((BeginAnchor)node).tokenValue(tag);
    }
    public void print() {
        // Uses print rather than println so that printPattern continues on the same line.
        System.out.print(NL_BASTRING_CLIENT + tag + " = ");
        super.printPattern();
    }
}
