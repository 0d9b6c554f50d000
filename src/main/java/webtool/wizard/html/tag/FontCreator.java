/*
 * Maps the attribute names of one tag, plus a body entry, to EnforcerClient objects, and defers
 * unknown names to BADefaultCreator. The switch on the first character narrows the candidates and
 * equalsIgnoreCase confirms the match, so case does not matter. Every listed attribute except body
 * gets a string client, which receives the rule component only when it is a StringComponent and
 * null otherwise.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class FontCreator extends BADefaultCreator {
	private static final String NL_BODY = "body";

	private static final String NL_CLASS = "class";

	private static final String NL_COLOR = "color";

	private static final String NL_DIR = "dir";

	private static final String NL_FACE = "face";

	private static final String NL_ID = "id";

	private static final String NL_SIZE = "size";

	private static final String NL_STYLE = "style";

	private static final String NL_TITLE = "title";

	/**
	 * The tag id is fixed at 56 here rather than taken from the caller, unlike the creators in
	 * this package whose constructors take an id.
	 */
	public FontCreator(HTMLEnforcerCreator ec) {
		super(56, ec);
	}

	public EnforcerClient getClient(String attr, RuleComponent component) {
		switch (attr.charAt(0)) {
		case 'B':
		case 'b':
			// body yields a BodyNodeClient, which is given no attribute name and accepts only a
			// NodeComponent.
			if (attr.equalsIgnoreCase(NL_BODY)) {
				if (component instanceof NodeComponent) {
					return new BodyNodeClient((NodeComponent) component, ec);
				}
				return new BodyNodeClient(null, ec);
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
			// Both "class" and "color" start with c, so they are tested in this order within the
			// same case.
			if (attr.equalsIgnoreCase(NL_COLOR)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
			}
			break;
		case 'D':
		case 'd':
			if (attr.equalsIgnoreCase(NL_DIR)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
			}
			break;
		case 'F':
		case 'f':
			if (attr.equalsIgnoreCase(NL_FACE)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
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
		case 'S':
		case 's':
			// size is handled as a string, not a number, so passing a NumberComponent here
			// produces a string client with a null component.
			if (attr.equalsIgnoreCase(NL_SIZE)) {
				if (component instanceof StringComponent) {
					return new BAStringClient((StringComponent) component, ec,
							attr);
				}
				return new BAStringClient(null, ec, attr);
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
		}
		// A non-matching name reaches the superclass, for example "face2", which enters case 'F'
		// but fails equalsIgnoreCase and breaks out.
		return super.getClient(attr, component);
	}
}
