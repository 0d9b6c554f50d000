/*
 * Builds an EnforcerClient for an attribute name, for an element whose id is given to the
 * constructor and handed to CoreAttrCreator. getClient picks a branch by the first character of
 * the name, then compares the whole name, ignoring case, against the NL_ constants. Each match
 * wraps the component in a string client, a URL client or a body-node client, using null when the
 * component is not of the type that client takes. Names that match nothing here go to the
 * superclass getClient, so the names listed here take precedence over it.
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

public final class ACreator extends CoreAttrCreator {
	/**
	 * The names are stored in lower case, but matching uses equalsIgnoreCase and a switch that
	 * lists both cases of each first letter, so a name such as "HrEf" still resolves.
	 */
	private static final String NL_ACCESSKEY	= "accesskey";
	private static final String NL_BODY			= "body";
	private static final String NL_CHARSET		= "charset";
	private static final String NL_COORDS		= "coords";
	private static final String NL_DATAFLD		= "datafld";
	private static final String NL_DATASRC		= "datasrc";
	private static final String NL_HREF			= "href";
	private static final String NL_HREFLANG		= "hreflang";
	private static final String NL_NAME			= "name";
	private static final String NL_REL			= "rel";
	private static final String NL_REV			= "rev";
	private static final String NL_SHAPE		= "shape";
	private static final String NL_TARGET		= "target";
	private static final String NL_TYPE			= "type";

	// Additional attributes
	private static final String NL_ONCLICK		= "onclick";
	private static final String NL_ONFOCUS		= "onfocus";
	private static final String NL_ONBLUR		= "onblur";
	private static final String NL_URN			= "urn";

	
	/**
	 * Constructor with an enforcer.
	 * @param id The new element ID.
	 * @param ec The enforcer.
	 */
	public ACreator(int id, HTMLEnforcerCreator ec) {
		// The id is passed to CoreAttrCreator unchanged; this class declares no instance fields of
		// its own, only static name constants.
		super(id, ec);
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
		// Switching on the first character means each lookup makes at most three equalsIgnoreCase
		// calls. A null attrName throws NullPointerException here, and an empty one throws
		// StringIndexOutOfBoundsException, before the superclass is asked.
		switch (attrName.charAt(0)) {
			// Both cases of each letter are listed because the switch itself is case-sensitive. A
			// name that begins with any other character skips every case and goes straight to the
			// superclass call.
			case 'a':
			case 'A':
				if (attrName.equalsIgnoreCase(NL_ACCESSKEY)) {
					// A component of another type, or a null component, is not rejected: the
					// client is built around null instead. The same pattern repeats in every
					// branch below.
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				}
				break;

			case 'b':
			case 'B':
				// Creates <body> node
				if (attrName.equalsIgnoreCase(NL_BODY)) {
					if (component instanceof NodeComponent) {
						// Unlike the attribute clients, the body client is built without attrName.
						return new BodyNodeClient((NodeComponent)component, ec);
					} else {
						return new BodyNodeClient(null, ec);
					}
				}
				break;
				
			case 'c':
			case 'C':
				if (attrName.equalsIgnoreCase(NL_CHARSET)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				} else if (attrName.equalsIgnoreCase(NL_COORDS)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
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
				// Example: "hreflang" starts with 'h' and fails equalsIgnoreCase("href") because
				// the lengths differ, so it matches the next test and gets a string client. "HREF"
				// matches here and gets a URL client.
				if (attrName.equalsIgnoreCase(NL_HREF)) {
					// The URL client takes a NodeComponent, not a StringComponent, so a
					// StringComponent supplied for href is dropped and null is used.
					if (component instanceof NodeComponent) {
						return new BAURLClient((NodeComponent)component, ec, attrName);
					} else {
						return new BAURLClient(null, ec, attrName);
					}
				} else if (attrName.equalsIgnoreCase(NL_HREFLANG)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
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
				// The three event-handler names share the letter 'o' and are tested in turn; all
				// three produce string clients.
				if (attrName.equalsIgnoreCase(NL_ONBLUR)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				} else if (attrName.equalsIgnoreCase(NL_ONCLICK)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				} else if (attrName.equalsIgnoreCase(NL_ONFOCUS)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				}
				break;

			case 'r':
			case 'R':
				if (attrName.equalsIgnoreCase(NL_REL)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				} else if (attrName.equalsIgnoreCase(NL_REV)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				}
				break;

			case 's':
			case 'S':
				if (attrName.equalsIgnoreCase(NL_SHAPE)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				}
				break;
				
			case 't':
			case 'T':
				if (attrName.equalsIgnoreCase(NL_TARGET)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				} else if (attrName.equalsIgnoreCase(NL_TYPE)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				}
				break;

			case 'u':
			case 'U':
				if (attrName.equalsIgnoreCase(NL_URN)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				}
				break;
		}

		// This line is reached in two ways. One is through break, when a case letter matched but
		// no name did, as with "alink". The other is when no case matched the first character. The
		// superclass then decides what client those names get.
		return super.getClient(attrName, component);
	}
}
