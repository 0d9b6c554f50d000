/*
 * Picks the enforcer client for one attribute of a textarea tag. The first letter of the name
 * selects a case, and a case-insensitive comparison of the whole name selects the attribute.
 * disabled and readonly build BABooleanClients; cols, rows and tabindex build BANumberClients;
 * body builds a BodyNodeClient; the remaining names here build BAStringClients. A component that
 * does not match the expected kind, or is null, is replaced by null in the client. Names not
 * handled here go to CoreAttrCreator.getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BABooleanClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.BooleanComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * HTML enforcer tag-handler generator class.
 */
public final class TextareaCreator extends CoreAttrCreator {

    //attribute names
    private static final String NL_ACCESSKEY = "accesskey";
    /**
     * body selects a BodyNodeClient and is not passed on as an attribute name.
     */
    private static final String NL_BODY = "body";
    private static final String NL_COLS = "cols";
    private static final String NL_DATAFLD = "datafld";
    private static final String NL_DATASRC = "datasrc";
    private static final String NL_DISABLED = "disabled";
    private static final String NL_NAME = "name";
    private static final String NL_ONBLUR = "onblur";
    private static final String NL_ONFOCUS = "onfocus";
    private static final String NL_ONCHANGE = "onchange";
    private static final String NL_ONCLICK = "onclick";
    private static final String NL_ONSELECT = "onselect";
    private static final String NL_READONLY = "readonly";
    private static final String NL_ROWS = "rows";
    private static final String NL_TABINDEX = "tabindex";
    private static final String NL_WRAP = "wrap";

    /**
     * Creates a handler generator for textarea tags.
     * @param id The ID used to search the HTML document
     * @param ec The creator that created this creator
     */
    public TextareaCreator(final int id, final HTMLEnforcerCreator ec) {
        // getClient relies on the inherited ec, so forwarding both arguments is the only setup
        // needed.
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
        // A null or empty attrName throws here, before any comparison is made.
        switch (attrName.charAt(0)) {
        case 'a':
        case 'A':

            // accesskey takes text; a non-string component leaves the client with null.
            if (attrName.equalsIgnoreCase(NL_ACCESSKEY)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);
            }

            break;

        case 'b':
        case 'B':

            if (attrName.equalsIgnoreCase(NL_BODY)) {

                if (component instanceof NodeComponent) {
                    return new BodyNodeClient((NodeComponent)component, ec);
                }

                return new BodyNodeClient(null, ec);
            }

            break;

        case 'c':
        case 'C':

            // cols is numeric, so a NumberComponent is required.
            if (attrName.equalsIgnoreCase(NL_COLS)) {

                if (component instanceof NumberComponent) {
                    return new BANumberClient((NumberComponent)component,
                        ec, attrName);
                }

                return new BANumberClient(null, ec, attrName);
            }

            break;

        case 'd':
        case 'D':

            if (attrName.equalsIgnoreCase(NL_DATAFLD)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);

            } else if (attrName.equalsIgnoreCase(NL_DATASRC)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);

            } else if (attrName.equalsIgnoreCase(NL_DISABLED)) {

                // The 'd' case mixes kinds: datafld and datasrc are text, while disabled needs a
                // BooleanComponent.
                if (component instanceof BooleanComponent) {
                    return new BABooleanClient((BooleanComponent)component,
                        ec, attrName);
                }

                return new BABooleanClient(null, ec, attrName);
            }

            break;

        case 'n':
        case 'N':

            // name is text-valued.
            if (attrName.equalsIgnoreCase(NL_NAME)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);
            }

            break;

        case 'o':
        case 'O':

            // Each event name has its own test, and all of them build a BAStringClient. attrName
            // is passed as the caller spelled it.
            if (attrName.equalsIgnoreCase(NL_ONBLUR)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);

            } else if (attrName.equalsIgnoreCase(NL_ONCHANGE)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);

            } else if (attrName.equalsIgnoreCase(NL_ONCLICK)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);

            } else if (attrName.equalsIgnoreCase(NL_ONFOCUS)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);

            } else if (attrName.equalsIgnoreCase(NL_ONSELECT)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);
            }

            break;

        case 'r':
        case 'R':

            // readonly and rows share a letter: readonly needs a BooleanComponent, rows a
            // NumberComponent.
            if (attrName.equalsIgnoreCase(NL_READONLY)) {

                if (component instanceof BooleanComponent) {
                    return new BABooleanClient((BooleanComponent)component,
                        ec, attrName);
                }

                return new BABooleanClient(null, ec, attrName);

            } else if (attrName.equalsIgnoreCase(NL_ROWS)) {

                if (component instanceof NumberComponent) {
                    return new BANumberClient((NumberComponent)component,
                        ec, attrName);
                }

                return new BANumberClient(null, ec, attrName);
            }

            break;

        case 't':
        case 'T':

            // tabindex is numeric.
            if (attrName.equalsIgnoreCase(NL_TABINDEX)) {

                if (component instanceof NumberComponent) {
                    return new BANumberClient((NumberComponent)component,
                        ec, attrName);
                }

                return new BANumberClient(null, ec, attrName);
            }

            break;

        case 'w':
        case 'W':

            // wrap takes a StringComponent.
            if (attrName.equalsIgnoreCase(NL_WRAP)) {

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

        // Unmatched names, for example id or style, are passed here with their original component.
        return super.getClient(attrName, component);
    }
}
