/*
 * Number client that reads a named attribute of a begin tag and parses it as a double. Text that
 * cannot be parsed is reported through the HTML enforcer held by the rule creator.
 */
package webtool.wizard.html;

import com.ellelia.html.BeginAnchor;

import webtool.app.WebtoolConstants;
import webtool.wizard.RuleCreator;

import wizard.rule.NumberComponent;

/**
 * Tag value-based number implementation.
 */

public final class BANumberClient extends SimpleNumberClient {
    private static final String NL_BANUMBER_CLIENT = "BANumberClient: ";
    protected String tag;
    protected HTMLEnforcer enforcer;
    /**
     * Constructor.
     * @param c component
     * @param creator rule creator 
     * @param tag tag description
     */
    public BANumberClient(NumberComponent c, RuleCreator creator, String tag) {
        super(c, creator);
        this.tag = tag;
        // The creator's enforcer must be an HTMLEnforcer. It is kept so that parse failures can be
        // reported against the node.
        enforcer = (HTMLEnforcer) creator.getEnforcer();
    }
    public Double getValue(Object node)
        throws InterruptedException
    {
        String text = ((BeginAnchor)node).tokenValue(tag);
        // There are three outcomes: a missing attribute gives null, empty text gives NaN, and any
        // other text gives either its parsed value or null after a report.
        if (text == null)
            return null;
        if (text.length() == 0)
            return new Double(Double.NaN);
        // get rid of percent sign, if it exists (e.g. <td width="95%">)
        if (text.endsWith("%") && text.length() > 0)
            text = text.substring(0, text.length() - 1);
        Double value = null;
        try {
            // After the one trailing percent sign is stripped, "95%" parses to 95.0. Text such as
            // "wide" throws, so it is reported and null is returned.
            value = new Double(Double.parseDouble(text));
        } catch (NumberFormatException ne) {
            String message = WebtoolConstants.get("not.a.number.compound", ne.getMessage());
            HTMLEnforcer.report(node, message, enforcer);
        }
        return value;
    }
    public void print() {
        System.out.println(NL_BANUMBER_CLIENT + tag + " = ??");
    }
}
