/*
 * Maps an attribute name of one tag to the EnforcerClient that edits it, choosing a string, number
 * or boolean client per attribute, and hands any name not listed here to AuCreator. getClient
 * switches on the first character of the name as a quick filter, then confirms the full name with
 * equalsIgnoreCase, so matching ignores case. Each listed branch passes the rule component through
 * only when it has the expected component type; otherwise it builds the client with a null
 * component.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BABooleanClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.BooleanComponent;
import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class FigCreator extends AuCreator {
	/**
	 * Attribute names are kept in lower case only; comparison uses equalsIgnoreCase, so callers
	 * may pass any case.
	 */
	private static final String NL_ALIGN = "align";

	private static final String NL_CLEAR = "clear";

	private static final String NL_HEIGHT = "height";

	private static final String NL_IMAGEMAP = "imagemap";

	private static final String NL_INDEX = "index";

	private static final String NL_ISMAP = "ismap";

	private static final String NL_MD = "md";

	private static final String NL_NOWRAP = "nowrap";

	private static final String NL_SRC = "src";

	private static final String NL_UNITS = "units";

	private static final String NL_WIDTH = "width";

	public FigCreator(int id, HTMLEnforcerCreator ec) {
		super(id, ec);
	}

	/**
	 * attr must be non-null and non-empty, because charAt(0) runs before any check and throws on
	 * an empty string. For example, getClient("Height", n) with a NumberComponent n enters case
	 * 'H', matches "height" and returns a number client wrapping n. A StringComponent in the same
	 * call gives a number client with a null component.
	 */
	public EnforcerClient getClient(String attr, RuleComponent component) {
		switch (attr.charAt(0)) {
		case 'A':
		case 'a':
			if (attr.equalsIgnoreCase(NL_ALIGN)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
			}
			break;
		case 'C':
		case 'c':
			if (attr.equalsIgnoreCase(NL_CLEAR)) {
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
		// Three names share the letter i, so they are tried in turn, and ismap is the only boolean
		// one among them.
		case 'I':
		case 'i':
			if (attr.equalsIgnoreCase(NL_IMAGEMAP)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
			}
			if (attr.equalsIgnoreCase(NL_INDEX)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
			}
			if (attr.equalsIgnoreCase(NL_ISMAP)) {
				if (component instanceof BooleanComponent) {
					return new BABooleanClient((BooleanComponent) component,
							ec, attr);
				}
				return new BABooleanClient(null, ec, attr);
			}
			break;
		case 'M':
		case 'm':
			if (attr.equalsIgnoreCase(NL_MD)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
			}
			break;
		case 'N':
		case 'n':
			if (attr.equalsIgnoreCase(NL_NOWRAP)) {
				if (component instanceof BooleanComponent) {
					return new BABooleanClient((BooleanComponent) component,
							ec, attr);
				}
				return new BABooleanClient(null, ec, attr);
			}
			break;
		case 'S':
		case 's':
			if (attr.equalsIgnoreCase(NL_SRC)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
			}
			break;
		case 'U':
		case 'u':
			if (attr.equalsIgnoreCase(NL_UNITS)) {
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
		// Reached when no case matches the first letter, or a case matches but none of its names
		// do; for example "hspace" breaks out of case 'H'.
		return super.getClient(attr, component);
	}
}
