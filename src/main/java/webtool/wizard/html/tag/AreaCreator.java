/*
 * Builds an EnforcerClient for an attribute name, for an element whose id the constructor takes
 * and hands to CoreAttrCreator. getClient switches on the first character of the name, then checks
 * the name against the NL_ constants ignoring case. It returns a string, URL, boolean or number
 * client, built around the component when its type fits and around null otherwise. Names not
 * listed fall through to the superclass getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BABooleanClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BAURLClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.BooleanComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class AreaCreator extends CoreAttrCreator {
	private static final String NL_ACCESSKEY	= "accesskey";
	private static final String NL_ALT			= "alt";
	private static final String NL_COORDS		= "coords";
	private static final String NL_HREF			= "href";
	private static final String NL_NOHREF		= "nohref";
	private static final String NL_NOTAB		= "notab";
	private static final String NL_ONBLUR		= "onblur";
	private static final String NL_ONFOCUS		= "onfocus";
	private static final String NL_SHAPE		= "shape";
	private static final String NL_TABINDEX		= "tabindex";
	private static final String NL_TABORDER		= "taborder";
	private static final String NL_TARGET		= "target";
	
	/**
	 * Constructor with an enforcer and an element ID.
	 * @param ex The new element ID.
	 * @param ec The enforcer.
	 */
	public AreaCreator(int ex, HTMLEnforcerCreator ec) {
		// The id is passed to the superclass unchanged; this class declares no instance fields.
		super(ex, ec);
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
		// A null or empty attrName throws here, from charAt(0), before the superclass is asked. A
		// name whose first letter has no case skips every branch.
		switch (attrName.charAt(0)) {
			case 'a':
			case 'A':
				if (attrName.equalsIgnoreCase(NL_ACCESSKEY)) {
					// A component of another type, or null, is not rejected; the client gets null
					// instead. Every branch below follows the same pattern.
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
				}
				break;
				
			case 'c':
			case 'C':
				if (attrName.equalsIgnoreCase(NL_COORDS)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				}
				break;
				
			case 'h':
			case 'H':
				if (attrName.equalsIgnoreCase(NL_HREF)) {
					// href becomes a URL client, which takes a NodeComponent, so a StringComponent
					// supplied for it is dropped.
					if (component instanceof NodeComponent) {
						return new BAURLClient((NodeComponent)component, ec, attrName);
					} else {
						return new BAURLClient(null, ec, attrName);
					}
				}
				break;
				
			case 'n':
			case 'N':
				if (attrName.equalsIgnoreCase(NL_NOHREF)) {
					// nohref and notab are flags and get boolean clients. A NumberComponent or
					// StringComponent for them becomes null.
					if (component instanceof BooleanComponent) {
						return new BABooleanClient((BooleanComponent)component, ec, attrName);
					} else {
						return new BABooleanClient(null, ec, attrName);
					}
				} else if (attrName.equalsIgnoreCase(NL_NOTAB)) {
					if (component instanceof BooleanComponent) {
						return new BABooleanClient((BooleanComponent)component, ec, attrName);
					} else {
						return new BABooleanClient(null, ec, attrName);
					}
				}
				break;

			case 'o':
			case 'O':
				if (attrName.equalsIgnoreCase(NL_ONBLUR)) {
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
				// The 't' branch makes up to three comparisons. tabindex and taborder give number
				// clients, and target gives a string client.
				if (attrName.equalsIgnoreCase(NL_TABINDEX)) {
					if (component instanceof NumberComponent) {
						return new BANumberClient((NumberComponent)component, ec, attrName);
					} else {
						return new BANumberClient(null, ec, attrName);
					}
				} else if (attrName.equalsIgnoreCase(NL_TABORDER)) {
					if (component instanceof NumberComponent) {
						return new BANumberClient((NumberComponent)component, ec, attrName);
					} else {
						return new BANumberClient(null, ec, attrName);
					}
				} else if (attrName.equalsIgnoreCase(NL_TARGET)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				}
				break;
		}
		
		// This line is reached by break when the first letter matched but no name did, for example
		// "title", and by falling out of the switch for any other first character.
		return super.getClient(attrName, component);
	}
}
