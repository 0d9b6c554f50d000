/*
 * Chooses the EnforcerClient for each attribute name of one tag: string clients for most names, a
 * URL client for action and a body node client for body, with any other name handled by
 * CoreAttrCreator. The first character selects a switch case, and equalsIgnoreCase then tests the
 * names inside that case one by one, so matching ignores case. A rule component of the wrong type,
 * or a null one, yields a client holding a null component rather than an error.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BAURLClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class FormCreator extends CoreAttrCreator {
	private static final String NL_ACCEPT = "accept";

	private static final String NL_ACCEPTCHARSET = "acceptcharset";

	private static final String NL_ACCEPT_CHARSET = "accept-charset";

	private static final String NL_ACTION = "action";

	private static final String NL_AUTOCOMPLETE = "autocomplete";

	private static final String NL_BODY = "body";

	private static final String NL_ENCTYPE = "enctype";

	private static final String NL_METHOD = "method";

	private static final String NL_NAME = "name";

	private static final String NL_ONRESET = "onreset";

	private static final String NL_ONSUBMIT = "onsubmit";

	private static final String NL_TARGET = "target";

	public FormCreator(int id, HTMLEnforcerCreator ec) {
		super(id, ec);
	}

	/**
	 * attr must be non-null and non-empty, since charAt(0) is read before any check. Example:
	 * getClient("ACTION", node) with a NodeComponent node enters case 'A', misses accept,
	 * acceptcharset and accept-charset, matches action and returns a URL client wrapping node.
	 */
	public EnforcerClient getClient(String attr, RuleComponent component) {
		switch (attr.charAt(0)) {
		case 'A':
		case 'a':
			if (attr.equalsIgnoreCase(NL_ACCEPT)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
			}
			// Both spellings, with and without the hyphen, lead to a string client; because attr
			// is passed on as given, the client receives whichever spelling the caller used.
			if (attr.equalsIgnoreCase(NL_ACCEPTCHARSET)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
			}

			if (attr.equalsIgnoreCase(NL_ACCEPT_CHARSET)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
			}

			// action is the only URL-typed attribute here, so it needs a NodeComponent instead of
			// a StringComponent.
			if (attr.equalsIgnoreCase(NL_ACTION)) {
				if (component instanceof NodeComponent) {
					return new BAURLClient((NodeComponent) component, ec, attr);
				}
				return new BAURLClient(null, ec, attr);
			}
			if (attr.equalsIgnoreCase(NL_AUTOCOMPLETE)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
			}
			break;
		case 'B':
		case 'b':
			// body builds a BodyNodeClient without the attribute name, unlike every other branch
			// in this method.
			if (attr.equalsIgnoreCase(NL_BODY)) {
				if (component instanceof NodeComponent) {
					return new BodyNodeClient((NodeComponent) component, ec);
				}
				return new BodyNodeClient(null, ec);
			}
			break;
		case 'E':
		case 'e':
			if (attr.equalsIgnoreCase(NL_ENCTYPE)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
			}
			break;
		case 'M':
		case 'm':
			if (attr.equalsIgnoreCase(NL_METHOD)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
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
			break;
		case 'O':
		case 'o':
			// The event handler attributes onreset and onsubmit are treated as plain strings.
			if (attr.equalsIgnoreCase(NL_ONRESET)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
			}
			if (attr.equalsIgnoreCase(NL_ONSUBMIT)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
			}
			break;
		case 'T':
		case 't':
			if (attr.equalsIgnoreCase(NL_TARGET)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
			}
			break;
		}
		// Reached for a first letter with no case, or for an unmatched name under a listed letter;
		// for example "accesskey" breaks out of case 'A'.
		return super.getClient(attr, component);
	}
}
