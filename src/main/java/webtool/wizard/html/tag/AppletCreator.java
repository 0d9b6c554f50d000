/*
 * Builds an EnforcerClient for an attribute name, for the element whose id the constructor fixes
 * at 11. Names it does not recognise fall back to BADefaultCreator. getClient picks a branch by
 * the first character of the name, compares the name with the NL_ constants ignoring case, and
 * wraps the component in a string, number, boolean, URL or body-node client. When the component is
 * not of the type that client takes, null is used instead. The class holds no instance state, and
 * the inherited ec is passed to every client it creates.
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
 * Unlike the other creators here, this class extends BADefaultCreator, so unmatched names are
 * resolved there.
 */
public final class AppletCreator extends BADefaultCreator {
	private static final String NL_ALIGN			= "align";
	private static final String NL_ALT				= "alt";
	private static final String NL_ARCHIVE			= "archive";
	private static final String NL_BODY				= "body";
	private static final String NL_CODE				= "code";
	private static final String NL_CODEBASE			= "codebase";
	private static final String NL_DATAFLD			= "datafld";
	private static final String NL_DATASRC			= "datasrc";
	private static final String NL_HEIGHT			= "height";
	private static final String NL_HSPACE			= "hspace";
	/**
	 * id is resolved here, as are style and title, so these names never reach BADefaultCreator.
	 */
	private static final String NL_ID				= "id";
	private static final String NL_MAYSCRIPT		= "mayscript";
	private static final String NL_NAME				= "name";
	private static final String NL_OBJECT			= "object";
	private static final String NL_ONAFTERUPDATE	= "onafterupdate";
	private static final String NL_ONBEFOREUPDATE	= "onbeforeupdate";
	private static final String NL_ONERRORUPDATE	= "onerrorupdate";
	private static final String NL_SRC				= "src";
	private static final String NL_STYLE			= "style";
	private static final String NL_TITLE			= "title";
	private static final String NL_VSPACE			= "vspace";
	private static final String NL_WIDTH			= "width";

	/**
	 * Constructor with an enforcer.
	 * @param ec The enforcer.
	 */
	public AppletCreator(HTMLEnforcerCreator ec) {
		// 11 is the applet element ID
		super(11, ec);
	}

	/**
	 * Returns a client for the specified attribute. This check uses
	 * equalsIgnoreCase on the names.
	 * @param attrName The name of the attribute.
	 * @param component The component for the client, used if of the matching type.
	 * @return An instance of the client.
	 */
	@Override
	public EnforcerClient getClient(String attrName, RuleComponent component) {
		// A null attrName throws NullPointerException and an empty one throws
		// StringIndexOutOfBoundsException before any branch runs. A name such as "9x" matches no
		// case and goes straight to the superclass.
		switch (attrName.charAt(0)) {
			case 'a':
			case 'A':
				if (attrName.equalsIgnoreCase(NL_ALIGN)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				} else if (attrName.equalsIgnoreCase(NL_ALT)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				} else if (attrName.equalsIgnoreCase(NL_ARCHIVE)) {
					// archive and codebase become URL clients, which take a NodeComponent. A
					// StringComponent supplied for them is replaced by null.
					if (component instanceof NodeComponent) {
						return new BAURLClient((NodeComponent)component, ec, attrName);
					} else {
						return new BAURLClient(null, ec, attrName);
					}
				}
				break;

			case 'b':
			case 'B':
				// Creates a body node
				if (attrName.equalsIgnoreCase(NL_BODY)) {
					// The body client is the only client here built without attrName.
					if (component instanceof NodeComponent) {
						return new BodyNodeClient((NodeComponent)component, ec);
					} else {
						return new BodyNodeClient(null, ec);
					}
				}
				break;

			case 'c':
			case 'C':
				if (attrName.equalsIgnoreCase(NL_CODE)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				} else if (attrName.equalsIgnoreCase(NL_CODEBASE)) {
					if (component instanceof NodeComponent) {
						return new BAURLClient((NodeComponent)component, ec, attrName);
					} else {
						return new BAURLClient(null, ec, attrName);
					}
				}
				break;
				
			case 'd':
			case 'D':
				if (attrName.equalsIgnoreCase(NL_DATAFLD)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				} else if (attrName.equalsIgnoreCase(NL_DATASRC)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				}
				break;

			case 'h':
			case 'H':
				if (attrName.equalsIgnoreCase(NL_HEIGHT)) {
					// height, hspace, vspace and width take a NumberComponent. Any other
					// component, including a StringComponent, results in a number client around
					// null.
					if (component instanceof NumberComponent) {
						return new BANumberClient((NumberComponent)component, ec, attrName);
					} else {
						return new BANumberClient(null, ec, attrName);
					}
				} else if (attrName.equalsIgnoreCase(NL_HSPACE)) {
					if (component instanceof NumberComponent) {
						return new BANumberClient((NumberComponent)component, ec, attrName);
					} else {
						return new BANumberClient(null, ec, attrName);
					}
				}
				break;

			case 'i':
			case 'I':
				if (attrName.equalsIgnoreCase(NL_ID)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				}
				break;

			case 'm':
			case 'M':
				if (attrName.equalsIgnoreCase(NL_MAYSCRIPT)) {
					// mayscript is the only attribute here mapped to a boolean client.
					if (component instanceof BooleanComponent) {
						return new BABooleanClient((BooleanComponent)component, ec, attrName);
					} else {
						return new BABooleanClient(null, ec, attrName);
					}
				}
				break;

			case 'n':
			case 'N':
				if (attrName.equalsIgnoreCase(NL_NAME)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				}
				break;
				
			case 'o':
			case 'O':
				// Because equalsIgnoreCase compares whole strings, testing "object" before the
				// update handlers does not change which branch matches.
				if (attrName.equalsIgnoreCase(NL_OBJECT)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				} else if (attrName.equalsIgnoreCase(NL_ONAFTERUPDATE)
				|| attrName.equalsIgnoreCase(NL_ONBEFOREUPDATE)
				|| attrName.equalsIgnoreCase(NL_ONERRORUPDATE)) {
					// One branch serves all three update handlers. Each client is still given
					// attrName exactly as the caller passed it, including its case, so clients for
					// different handlers carry different names.
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				}
				break;

			case 's':
			case 'S':
				// src gets a plain string client, unlike archive and codebase, which get URL
				// clients.
				if (attrName.equalsIgnoreCase(NL_SRC)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				} else if (attrName.equalsIgnoreCase(NL_STYLE)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				}
				break;

			case 't':
			case 'T':
				if (attrName.equalsIgnoreCase(NL_TITLE)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				}
				break;

			case 'v':
			case 'V':
				if (attrName.equalsIgnoreCase(NL_VSPACE)) {
					if (component instanceof NumberComponent) {
						return new BANumberClient((NumberComponent)component, ec, attrName);
					} else {
						return new BANumberClient(null, ec, attrName);
					}
				}
				break;

			case 'w':
			case 'W':
				if (attrName.equalsIgnoreCase(NL_WIDTH)) {
					if (component instanceof NumberComponent) {
						return new BANumberClient((NumberComponent)component, ec, attrName);
					} else {
						return new BANumberClient(null, ec, attrName);
					}
				}
				break;
		}

		// This line is reached when the first letter matched a case but the name did not, for
		// example "alink", or when no case matched at all. BADefaultCreator then supplies the
		// client.
		return super.getClient(attrName, component);
	}
}
