/*
 * Picks the enforcer client for one attribute of a table tag. getClient first switches on the
 * name's first letter, then compares the whole name case-insensitively against the constants
 * below. It chooses the client class by the kind of value the attribute holds: text, number,
 * boolean, URL, or the body node. Names this class does not recognise are passed unchanged to
 * CoreAttrCreator.getClient. If the component is not of the expected kind, or is null, the right
 * client is still built but is given null in its place.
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
public final class TableCreator extends CoreAttrCreator {

    //attribute names
    private static final String NL_ALIGN = "align";
    /**
     * background is the one name here that goes to a BAURLClient, and it expects a NodeComponent
     * rather than a StringComponent.
     */
    private static final String NL_BACKGROUND = "background";
    private static final String NL_BGCOLOR = "bgcolor";
    /**
     * body is not forwarded as an attribute name: it selects a BodyNodeClient, which is built from
     * the component and ec alone.
     */
    private static final String NL_BODY = "body";
    private static final String NL_BORDER = "border";
    private static final String NL_BORDERCOLOR = "bordercolor";
    private static final String NL_BORDERCOLORDARK = "bordercolordark";
    private static final String NL_BORDERCOLORLIGHT = "bordercolorlight";
    private static final String NL_CELLPADDING = "cellpadding";
    private static final String NL_CELLSPACING = "cellspacing";
    private static final String NL_COLS = "cols";
    private static final String NL_DATAPAGESIZE = "datapagesize";
    private static final String NL_DATASRC = "datasrc";
    private static final String NL_FRAME = "frame";
    private static final String NL_HEIGHT = "height";
    private static final String NL_HSPACE = "hspace";
    private static final String NL_LAYOUT = "layout";
    private static final String NL_NOWRAP = "nowrap";
    private static final String NL_ONAFTERUPDATE = "onafterupdate";
    private static final String NL_ONBEFOREUPDATE = "onbeforeupdate";
    private static final String NL_ONROWENTER = "onrowenter";
    private static final String NL_ONROWEXIT = "onrowexit";
    private static final String NL_RULES = "rules";
    private static final String NL_SUMMARY = "summary";
    private static final String NL_VALIGN = "valign";
    private static final String NL_VSPACE = "vspace";
    private static final String NL_WIDTH = "width";

    /**
     * Creates a handler generator for table tags.
     * @param id The ID used to search the HTML document
     * @param ec The creator that created this creator
     */
    public TableCreator(final int id, final HTMLEnforcerCreator ec) {
        // No state is declared in this class; the ec that getClient hands to every client is
        // inherited, so forwarding both arguments here is all the setup needed.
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
        // Both cases of each letter are listed because the full comparison that follows ignores
        // case. An empty name makes charAt(0) throw StringIndexOutOfBoundsException, and a null
        // name throws NullPointerException, so callers must pass a non-empty name.
        switch (attrName.charAt(0)) {
        case 'a':
        case 'A':

            // equalsIgnoreCase compares the whole string, so a name that only starts with align
            // does not match and reaches the break.
            if (attrName.equalsIgnoreCase(NL_ALIGN)) {

                // instanceof is false for a null component, so null also takes the null-client
                // path below.
                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                // A component of the wrong kind is dropped rather than rejected: a recognised
                // attribute still gets a client, built with null. attrName is passed exactly as
                // the caller spelled it, not as the lower-case constant.
                return new BAStringClient(null, ec, attrName);
            }

            // Reaching this break means the first letter matched but no name did, for example
            // accesskey; that name is then left to the parent class.
            break;

        case 'b':
        case 'B':

            // Names that share a prefix do not interfere. For BorderColorDark, charAt(0) is 'B';
            // background, bgcolor, body, border and bordercolor all fail the full comparison;
            // bordercolordark matches, which yields a BAStringClient.
            if (attrName.equalsIgnoreCase(NL_BACKGROUND)) {

                if (component instanceof NodeComponent) {
                    return new BAURLClient((NodeComponent)component,
                        ec, attrName);
                }

                return new BAURLClient(null, ec, attrName);

            } else if (attrName.equalsIgnoreCase(NL_BGCOLOR)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);

            } else if (attrName.equalsIgnoreCase(NL_BODY)) {

                // Unlike the attribute clients, BodyNodeClient receives no attrName.
                if (component instanceof NodeComponent) {
                    return new BodyNodeClient((NodeComponent)component, ec);
                }

                return new BodyNodeClient(null, ec);

            } else if (attrName.equalsIgnoreCase(NL_BORDER)) {

                // border needs a NumberComponent; a StringComponent holding digits fails this
                // test, so the client is built with null.
                if (component instanceof NumberComponent) {
                    return new BANumberClient((NumberComponent)component,
                        ec, attrName);
                }

                return new BANumberClient(null, ec, attrName);

            } else if (attrName.equalsIgnoreCase(NL_BORDERCOLOR)) {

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

            // cellpadding, cellspacing and cols are all numeric, so each of them builds a
            // BANumberClient.
            if (attrName.equalsIgnoreCase(NL_CELLPADDING)) {

                if (component instanceof NumberComponent) {
                    return new BANumberClient((NumberComponent)component,
                        ec, attrName);
                }

                return new BANumberClient(null, ec, attrName);

            } else if (attrName.equalsIgnoreCase(NL_CELLSPACING)) {

                if (component instanceof NumberComponent) {
                    return new BANumberClient((NumberComponent)component,
                        ec, attrName);
                }

                return new BANumberClient(null, ec, attrName);

            } else if (attrName.equalsIgnoreCase(NL_COLS)) {

                if (component instanceof NumberComponent) {
                    return new BANumberClient((NumberComponent)component,
                        ec, attrName);
                }

                return new BANumberClient(null, ec, attrName);
            }

            break;

        case 'd':
        case 'D':

            // The two 'd' names differ in kind: datapagesize takes a NumberComponent, while
            // datasrc below takes a StringComponent.
            if (attrName.equalsIgnoreCase(NL_DATAPAGESIZE)) {

                if (component instanceof NumberComponent) {
                    return new BANumberClient((NumberComponent)component,
                        ec, attrName);
                }

                return new BANumberClient(null, ec, attrName);

            } else if (attrName.equalsIgnoreCase(NL_DATASRC)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);
            }

            break;

        case 'f':
        case 'F':

            // frame is a text attribute, so only a StringComponent is passed on to the client.
            if (attrName.equalsIgnoreCase(NL_FRAME)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);
            }

            break;

        case 'h':
        case 'H':

            // height and hspace both build BANumberClients and differ only in the attrName they
            // pass.
            if (attrName.equalsIgnoreCase(NL_HEIGHT)) {

                if (component instanceof NumberComponent) {
                    return new BANumberClient((NumberComponent)component,
                        ec, attrName);
                }

                return new BANumberClient(null, ec, attrName);

            } else if (attrName.equalsIgnoreCase(NL_HSPACE)) {

                if (component instanceof NumberComponent) {
                    return new BANumberClient((NumberComponent)component,
                        ec, attrName);
                }

                return new BANumberClient(null, ec, attrName);
            }

            break;

        case 'l':
        case 'L':

            // layout is text-valued and goes to a BAStringClient.
            if (attrName.equalsIgnoreCase(NL_LAYOUT)) {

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

                // nowrap is the one name here that expects a BooleanComponent and builds a
                // BABooleanClient.
                if (component instanceof BooleanComponent) {
                    return new BABooleanClient((BooleanComponent)component,
                        ec, attrName);
                }

                return new BABooleanClient(null, ec, attrName);
            }

            break;

        case 'o':
        case 'O':

            // The four event names share a single branch because each takes a StringComponent. The
            // client receives the caller's spelling, for example OnRowEnter rather than
            // onrowenter.
            if (attrName.equalsIgnoreCase(NL_ONAFTERUPDATE) 
                || attrName.equalsIgnoreCase(NL_ONBEFOREUPDATE)
                || attrName.equalsIgnoreCase(NL_ONROWENTER)
                || attrName.equalsIgnoreCase(NL_ONROWEXIT)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);
            }

            break;

        case 'r':
        case 'R':

            // rules is text-valued, like frame.
            if (attrName.equalsIgnoreCase(NL_RULES)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);
            }

            break;

        case 's':
        case 'S':

            // summary follows the same string pattern as the other text attributes.
            if (attrName.equalsIgnoreCase(NL_SUMMARY)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component, 
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);
            }

            break;

        case 'v':
        case 'V':

            // valign and vspace share a letter but not a kind: valign builds a BAStringClient,
            // vspace a BANumberClient.
            if (attrName.equalsIgnoreCase(NL_VALIGN)) {

                if (component instanceof StringComponent) {
                    return new BAStringClient((StringComponent)component,
                        ec, attrName);
                }

                return new BAStringClient(null, ec, attrName);

            } else if (attrName.equalsIgnoreCase(NL_VSPACE)) {

                if (component instanceof NumberComponent) {
                    return new BANumberClient((NumberComponent)component,
                        ec, attrName);
                }

                return new BANumberClient(null, ec, attrName);
            }

            break;

        case 'w':
        case 'W':

            // width is numeric here, like height.
            if (attrName.equalsIgnoreCase(NL_WIDTH)) {

                if (component instanceof NumberComponent) {
                    return new BANumberClient((NumberComponent)component,
                        ec, attrName);
                }

                return new BANumberClient(null, ec, attrName);
            }

            break;

        // Letters with no table attribute, such as 'i' for id, skip every test and go directly to
        // the parent.
        default:
            break;
        }

        // Every unmatched name ends here, whether its letter had no case or no name under its
        // letter matched. The parent receives the original name and component unchanged.
        return super.getClient(attrName, component);
    }
}
