/*
 * Adds "forms" and "version" string attribute clients on top of GenericCreator, whose getClient
 * this one calls for every other name. That chain then runs through GenericCreator's body check
 * and on to BADefaultCreator. The id is taken from the caller.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class HtmlplusCreator extends GenericCreator {
    // non-listable attributes
    private static final String NL_FORMS = "forms";
    private static final String NL_VERSION = "version";

    public HtmlplusCreator(int id, HTMLEnforcerCreator ec) {
        super(id, ec);
    }

    @Override
    public EnforcerClient getClient(String name, RuleComponent component) {
        switch (name.charAt(0)) {
            case 'F':
            case 'f':
                // A non-string component, or null, still gives a forms client, just with a null
                // component; e.g. a NumberComponent rule on "Forms" yields a BAStringClient named
                // "Forms".
                if (name.equalsIgnoreCase(NL_FORMS)) {
                    if (component instanceof StringComponent) {
                        return new BAStringClient((StringComponent) component, ec, name);
                    } else {
                        return new BAStringClient(null, ec, name);
                    }
                }
                break;
            case 'V':
            case 'v':
                if (name.equalsIgnoreCase(NL_VERSION)) {
                    if (component instanceof StringComponent) {
                        return new BAStringClient((StringComponent) component, ec, name);
                    } else {
                        return new BAStringClient(null, ec, name);
                    }
                }
                break;
        }
        return super.getClient(name, component);
    }

}
