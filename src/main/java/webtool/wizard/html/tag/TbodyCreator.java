/*
 * Picks the enforcer client for one attribute of a tbody tag. The first letter of the name selects
 * a case, and a case-insensitive comparison of the whole name selects the attribute. align,
 * bgcolor, char and valign get a BAStringClient, charoff gets a BANumberClient, and body gets a
 * BodyNodeClient. A component of the wrong kind, or null, is replaced by null in the client. Any
 * other name goes to CoreAttrCreator.getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * HTML enforcer tag-handler generator class.
 */
public final class TbodyCreator extends CoreAttrCreator {

    //attribute names
    private static final String NL_ALIGN = "align";
    private static final String NL_BGCOLOR = "bgcolor";
    private static final String NL_BODY = "body";
    private static final String NL_CHAR = "char";
    /**
     * charoff is numeric in this class, so only a NumberComponent is passed through.
     */
    private static final String NL_CHAROFF = "charoff";
    private static final String NL_VALIGN = "valign";

    /**
     * Creates a handler generator for tbody tags.
     * @param id The ID used to search the HTML document
     * @param ec The creator that created this creator
     */
    public TbodyCreator(final int id, final HTMLEnforcerCreator ec) {
        // getClient uses the inherited ec, so forwarding both arguments is the only setup this
        // class needs.
        super(id, ec);
    }

    /**
     * Returns an HTML enforcer client according to the given attribute name.
     * @param attrName The attribute name
     * @param component The component to enforce
     * @return The HTML enforcer client
     */
    public EnforcerClient getClient(final String attrName, 
            final RuleComponent component) {
        // An empty or null attrName fails at charAt before any matching happens.
        switch (attrName.charAt(0)) {
        case 'a':
        case 'A':

            if (attrName.equalsIgnoreCase(NL_ALIGN)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);
            }

            break;

        case 'b':
        case 'B':

            // bgcolor and body share a letter, and only the full name decides between them. A name
            // such as Border matches neither and goes to the parent.
            if (attrName.equalsIgnoreCase(NL_BGCOLOR)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);

            } else if (attrName.equalsIgnoreCase(NL_BODY)) {

                // BodyNodeClient is built without attrName, unlike the attribute clients.
                if (component instanceof NodeComponent) {
                    return new BodyNodeClient((NodeComponent)component, ec);
                }

                return new BodyNodeClient(null, ec);
            }

            break;

        case 'c':
        case 'C':

            if (attrName.equalsIgnoreCase(NL_CHAR)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);

            } else if (attrName.equalsIgnoreCase(NL_CHAROFF)) {

                // Example: for CharOff with a NumberComponent, 'C' selects this case, char fails,
                // charoff matches, and the component is kept. With a StringComponent, the
                // BANumberClient is built with null instead.
                if (component instanceof NumberComponent) {
                    return new BANumberClient((NumberComponent)component,
                        ec, attrName);
                }

                return new BANumberClient(null, ec, attrName);
            }

            break;

        case 'v':
        case 'V':

            // valign is text-valued, matching align.
            if (attrName.equalsIgnoreCase(NL_VALIGN)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);
            }

            break;

        default:
            break;
        }

        // All unmatched names end here, including those whose first letter has a case above.
        return super.getClient(attrName, component);
    }
}
