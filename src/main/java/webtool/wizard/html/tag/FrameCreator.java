/*
 * Builds the EnforcerClient for each attribute name of one tag, choosing among string, number,
 * boolean, URL and body node clients, and defers names it does not list to BADefaultCreator.
 * getClient switches on the first character of the name and then confirms candidates in order with
 * equalsIgnoreCase, so the same name in any case reaches the same branch. Each branch checks the
 * rule component against the type its client needs and, on a mismatch or a null component, builds
 * the client with a null component instead.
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

public final class FrameCreator extends BADefaultCreator {
	/**
	 * Names are stored in lower case only; lookups ignore case, so each constant needs just one
	 * spelling.
	 */
	private static final String NL_ALLOWTRANSPARENCY = "allowtransparency";

	private static final String NL_BODY = "body";

	private static final String NL_BORDERCOLOR = "bordercolor";

	private static final String NL_CLASS = "class";

	private static final String NL_DATAFLD = "datafld";

	private static final String NL_DATASRC = "datasrc";

	private static final String NL_FRAMEBORDER = "frameborder";

	private static final String NL_HEIGHT = "height";

	private static final String NL_ID = "id";

	private static final String NL_LONGDESC = "longdesc";

	private static final String NL_MARGINHEIGHT = "marginheight";

	private static final String NL_MARGINWIDTH = "marginwidth";

	private static final String NL_NAME = "name";

	private static final String NL_NORESIZE = "noresize";

	private static final String NL_SCROLLING = "scrolling";

	private static final String NL_SECURITY = "security";

	private static final String NL_SRC = "src";

	private static final String NL_STYLE = "style";

	private static final String NL_TITLE = "title";

	private static final String NL_WIDTH = "width";

	/**
	 * The tag id is fixed at 59 instead of being a constructor argument.
	 */
	public FrameCreator(HTMLEnforcerCreator ec) {
		super(59, ec);
	}

	/**
	 * Throws on a null or empty attr, because charAt(0) runs first. Example:
	 * getClient("MarginWidth", n) with a NumberComponent n enters case 'M', fails marginheight,
	 * matches marginwidth and returns a number client wrapping n; passing a StringComponent
	 * instead gives a number client with a null component.
	 */
	public EnforcerClient getClient(String attr, RuleComponent component) {
		switch (attr.charAt(0)) {
		case 'A':
		case 'a':
			if (attr.equalsIgnoreCase(NL_ALLOWTRANSPARENCY)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
			}
			break;
		case 'B':
		case 'b':
			// body gets a BodyNodeClient, which is built without the attribute name, unlike every
			// other branch.
			if (attr.equalsIgnoreCase(NL_BODY)) {
				if (component instanceof NodeComponent) {
					return new BodyNodeClient((NodeComponent) component, ec);
				}
				return new BodyNodeClient(null, ec);
			}
			if (attr.equalsIgnoreCase(NL_BORDERCOLOR)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
			}
			break;
		case 'C':
		case 'c':
			if (attr.equalsIgnoreCase(NL_CLASS)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
			}
			break;
		case 'D':
		case 'd':
			if (attr.equalsIgnoreCase(NL_DATAFLD)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
			}
			if (attr.equalsIgnoreCase(NL_DATASRC)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
			}
			break;
		case 'F':
		case 'f':
			// frameborder is kept as a string, while height, width, marginheight and marginwidth
			// use number clients.
			if (attr.equalsIgnoreCase(NL_FRAMEBORDER)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
			}
			break;
		case 'H':
		case 'h':
			if (attr.equalsIgnoreCase(NL_HEIGHT)) {
				if (component instanceof NumberComponent) {
					return new BANumberClient((NumberComponent) component, ec,
							attr);
				}
				return new BANumberClient(null, ec, attr);
			}
			break;
		case 'I':
		case 'i':
			if (attr.equalsIgnoreCase(NL_ID)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
			}
			break;
		case 'L':
		case 'l':
			// longdesc, like src, is URL-typed and needs a NodeComponent rather than a
			// StringComponent.
			if (attr.equalsIgnoreCase(NL_LONGDESC)) {
				if (component instanceof NodeComponent) {
					return new BAURLClient((NodeComponent) component, ec, attr);
				}
				return new BAURLClient(null, ec, attr);
			}
			break;
		case 'M':
		case 'm':
			if (attr.equalsIgnoreCase(NL_MARGINHEIGHT)) {
				if (component instanceof NumberComponent) {
					return new BANumberClient((NumberComponent) component, ec,
							attr);
				}
				return new BANumberClient(null, ec, attr);
			}
			if (attr.equalsIgnoreCase(NL_MARGINWIDTH)) {
				if (component instanceof NumberComponent) {
					return new BANumberClient((NumberComponent) component, ec,
							attr);
				}
				return new BANumberClient(null, ec, attr);
			}
			break;
		case 'N':
		case 'n':
			if (attr.equalsIgnoreCase(NL_NAME)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
			}
			// noresize is the only boolean attribute here; any component that is not a
			// BooleanComponent yields a boolean client with a null component.
			if (attr.equalsIgnoreCase(NL_NORESIZE)) {
				if (component instanceof BooleanComponent) {
					return new BABooleanClient((BooleanComponent) component,
							ec, attr);
				}
				return new BABooleanClient(null, ec, attr);
			}
			break;
		case 'S':
		case 's':
			// Four names start with s and are tried in this order. Only src is URL-typed, whereas
			// FigCreator treats src as a plain string.
			if (attr.equalsIgnoreCase(NL_SCROLLING)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
			}
			if (attr.equalsIgnoreCase(NL_SECURITY)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
			}
			if (attr.equalsIgnoreCase(NL_SRC)) {
				if (component instanceof NodeComponent) {
					return new BAURLClient((NodeComponent) component, ec, attr);
				}
				return new BAURLClient(null, ec, attr);
			}
			if (attr.equalsIgnoreCase(NL_STYLE)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
			}
			break;
		case 'T':
		case 't':
			if (attr.equalsIgnoreCase(NL_TITLE)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
			}
			break;
		case 'W':
		case 'w':
			if (attr.equalsIgnoreCase(NL_WIDTH)) {
				if (component instanceof NumberComponent) {
					return new BANumberClient((NumberComponent) component, ec,
							attr);
				}
				return new BANumberClient(null, ec, attr);
			}
			break;
		}
		// Reached when no case matches the first letter, as with "onload", or when a case matches
		// but none of its names do, as with "hspace" in case 'H'.
		return super.getClient(attr, component);
	}
}
