/*
 * Picks the enforcer client for one attribute of a td tag, using a first-letter switch followed by
 * a case-insensitive comparison of the whole name. The client class follows the kind of value:
 * BAStringClient for text, BANumberClient for colspan, rowspan, height and width, BABooleanClient
 * for nowrap, BAURLClient for background, and BodyNodeClient for body. If the component is not of
 * the expected kind, or is null, the chosen client gets null in its place. Unrecognised names are
 * passed to CoreAttrCreator.getClient with their original arguments.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BABooleanClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BAURLClient;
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
public final class TdCreator extends CoreAttrCreator {

    //attribute names
    private static final String NL_ABBR = "abbr";
    private static final String NL_ALIGN = "align";
    private static final String NL_AXIS = "axis";
    private static final String NL_BACKGROUND = "background";
    private static final String NL_BGCOLOR = "bgcolor";
    private static final String NL_BODY = "body";
    private static final String NL_BORDERCOLOR = "bordercolor";
    private static final String NL_BORDERCOLORDARK = "bordercolordark";
    private static final String NL_BORDERCOLORLIGHT = "bordercolorlight";
    private static final String NL_CHAR = "char";
    /**
     * In this class charoff expects a StringComponent, so a NumberComponent supplied for it is
     * replaced by null.
     */
    private static final String NL_CHAROFF = "charoff";
    private static final String NL_COLSPAN = "colspan";
    private static final String NL_DATAFLD = "datafld";
    private static final String NL_HEIGHT = "height";
    private static final String NL_HEADERS = "headers";
    private static final String NL_NOWRAP = "nowrap";
    private static final String NL_ROWSPAN = "rowspan";
    private static final String NL_SCOPE = "scope";
    private static final String NL_VALIGN = "valign";
    private static final String NL_WIDTH = "width";

    /**
     * Creates a handler generator for td tags.
     * @param id The ID used to search the HTML document
     * @param ec The creator that created this creator
     */
    public TdCreator(final int id, final HTMLEnforcerCreator ec) {
        // The ec passed to every client is inherited, so this call is the whole of the setup.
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
        // charAt(0) throws for an empty name and NullPointerException is raised for a null one,
        // before any attribute is tested.
        switch (attrName.charAt(0)) {
        case 'a':
        case 'A':

            // abbr, align and axis all take text. Because each comparison covers the whole name,
            // the order of the tests does not change which branch runs.
            if (attrName.equalsIgnoreCase(NL_ABBR)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                // A wrong-kind or null component still produces a client for a known attribute,
                // built with null. attrName keeps the caller's spelling.
                return new BAStringClient(null, ec, attrName);

            } else if (attrName.equalsIgnoreCase(NL_ALIGN)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);

            } else if (attrName.equalsIgnoreCase(NL_AXIS)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);
            }

            break;

        case 'b':
        case 'B':

            // background is the one URL-valued name here, and it is built from a NodeComponent.
            if (attrName.equalsIgnoreCase(NL_BACKGROUND)) {

                if (component instanceof NodeComponent) {
                    return new BAURLClient((NodeComponent)component, ec, attrName);
                }

                return new BAURLClient(null, ec, attrName);

            } else if (attrName.equalsIgnoreCase(NL_BGCOLOR)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);

            } else if (attrName.equalsIgnoreCase(NL_BODY)) {

                // BodyNodeClient is built from the component and ec only, with no attrName.
                if (component instanceof NodeComponent) {
                    return new BodyNodeClient((NodeComponent)component, ec);
                }

                return new BodyNodeClient(null, ec);

            } else if (attrName.equalsIgnoreCase(NL_BORDERCOLOR)) {

                // The three border-colour names each take a StringComponent and produce separate
                // BAStringClients that differ only in attrName.
                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);

            } else if (attrName.equalsIgnoreCase(NL_BORDERCOLORDARK)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);

            } else if (attrName.equalsIgnoreCase(NL_BORDERCOLORLIGHT)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);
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

                // Unlike tbody, charoff in this class builds a BAStringClient rather than a
                // BANumberClient.
                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);

            } else if (attrName.equalsIgnoreCase(NL_COLSPAN)) {

                // Example: for ColSpan with a NumberComponent, 'C' selects this case, char and
                // charoff fail, colspan matches, and a BANumberClient keeps the component. With a
                // StringComponent, it gets null instead.
                if (component instanceof NumberComponent) {
                    return new BANumberClient((NumberComponent)component,
                        ec, attrName);
                }

                return new BANumberClient(null, ec, attrName);
            }

            break;

        case 'd':
        case 'D':

            // datafld is text-valued.
            if (attrName.equalsIgnoreCase(NL_DATAFLD)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);
            }

            break;

        case 'h':
        case 'H':

            // height and headers share a letter but not a kind: height is numeric, headers is
            // text.
            if (attrName.equalsIgnoreCase(NL_HEIGHT)) {

                if (component instanceof NumberComponent) {
                    return new BANumberClient((NumberComponent)component,
                        ec, attrName);
                }

                return new BANumberClient(null, ec, attrName);

            } else if (attrName.equalsIgnoreCase(NL_HEADERS)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);
            }

            break;

        case 'n':
        case 'N':

            if (attrName.equalsIgnoreCase(NL_NOWRAP)) {

                // nowrap is the one name in this class that expects a BooleanComponent.
                if (component instanceof BooleanComponent) {
                    return new BABooleanClient((BooleanComponent)component,
                        ec, attrName);
                }

                return new BABooleanClient(null, ec, attrName);
            }

            break;

        case 'r':
        case 'R':

            // rowspan is numeric, like colspan.
            if (attrName.equalsIgnoreCase(NL_ROWSPAN)) {

                if (component instanceof NumberComponent) {
                    return new BANumberClient((NumberComponent)component,
                        ec, attrName);
                }

                return new BANumberClient(null, ec, attrName);
            }

            break;

        case 's':
        case 'S':

            // scope takes a StringComponent.
            if (attrName.equalsIgnoreCase(NL_SCOPE)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);
            }

            break;

        case 'v':
        case 'V':

            if (attrName.equalsIgnoreCase(NL_VALIGN)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);
            }

            break;

        case 'w':
        case 'W':

            // width is numeric.
            if (attrName.equalsIgnoreCase(NL_WIDTH)) {

                if (component instanceof NumberComponent) {
                    return new BANumberClient((NumberComponent)component,
                        ec, attrName);
                }

                return new BANumberClient(null, ec, attrName);
            }

            break;

        // Letters with no td attribute go straight to the parent.
        default:
            break;
        }

        // Every unmatched name reaches this call, including one whose first letter matched a case
        // above, such as class.
        return super.getClient(attrName, component);
    }
}
