/*
 * Builds an EnforcerClient for an attribute name, for an element whose id the constructor passes
 * to GenericCreator. getClient switches on the first character of the name, compares the name with
 * the NL_ constants ignoring case, and wraps the component in a string, number or boolean client.
 * It uses null in place of the component when the component's type does not fit. Names that match
 * nothing here go to GenericCreator.getClient.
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

/**
 * This class extends GenericCreator rather than CoreAttrCreator, so unmatched names are resolved
 * by GenericCreator.
 */
public final class AudioscopeCreator extends GenericCreator {
	private static final String NL_ALIGN		= "align";
	private static final String NL_BORDER		= "border";
	private static final String NL_GAIN			= "gain";
	private static final String NL_HEIGHT		= "height";
	private static final String NL_LEFTCOLOR	= "leftcolor";
	private static final String NL_LEFTOFFSET	= "leftoffset";
	private static final String NL_MAXLEVEL		= "maxlevel";
	private static final String NL_RIGHTCOLOR	= "rightcolor";
	private static final String NL_RIGHTOFFSET	= "rightoffset";
	private static final String NL_WIDTH		= "width";

	/**
	 * Constructor with an enforcer.
	 * @param ex The new element ID.
	 * @param ec The enforcer.
	 */
	public AudioscopeCreator(int ex, HTMLEnforcerCreator ec) {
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
		// A null attrName throws NullPointerException and an empty one throws
		// StringIndexOutOfBoundsException before any branch is tried.
		switch (attrName.charAt(0)) {
			case 'a':
			case 'A':
				if (attrName.equalsIgnoreCase(NL_ALIGN)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				}
				break;

			case 'b':
			case 'B':
				if (attrName.equalsIgnoreCase(NL_BORDER)) {
					// border, gain, height, width and both offsets take a NumberComponent. Any
					// other component type results in a number client around null.
					if (component instanceof NumberComponent) {
						return new BANumberClient((NumberComponent)component, ec, attrName);
					} else {
						return new BANumberClient(null, ec, attrName);
					}
				}
				break;

			case 'g':
			case 'G':
				if (attrName.equalsIgnoreCase(NL_GAIN)) {
					if (component instanceof NumberComponent) {
						return new BANumberClient((NumberComponent)component, ec, attrName);
					} else {
						return new BANumberClient(null, ec, attrName);
					}
				}
				break;

			case 'h':
			case 'H':
				if (attrName.equalsIgnoreCase(NL_HEIGHT)) {
					if (component instanceof NumberComponent) {
						return new BANumberClient((NumberComponent)component, ec, attrName);
					} else {
						return new BANumberClient(null, ec, attrName);
					}
				}
				break;

			case 'l':
			case 'L':
				// Both names under 'l' share the same first letter but get different kinds of
				// client. leftcolor gives a string client and leftoffset gives a number client.
				// rightcolor and rightoffset follow the same split.
				if (attrName.equalsIgnoreCase(NL_LEFTCOLOR)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				} else if (attrName.equalsIgnoreCase(NL_LEFTOFFSET)) {
					if (component instanceof NumberComponent) {
						return new BANumberClient((NumberComponent)component, ec, attrName);
					} else {
						return new BANumberClient(null, ec, attrName);
					}
				}
				break;

			case 'm':
			case 'M':
				if (attrName.equalsIgnoreCase(NL_MAXLEVEL)) {
					// maxlevel is mapped to a boolean client, so a NumberComponent supplied for it
					// is replaced by null.
					if (component instanceof BooleanComponent) {
						return new BABooleanClient((BooleanComponent)component, ec, attrName);
					} else {
						return new BABooleanClient(null, ec, attrName);
					}
				}
				break;

			case 'r':
			case 'R':
				if (attrName.equalsIgnoreCase(NL_RIGHTCOLOR)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				} else if (attrName.equalsIgnoreCase(NL_RIGHTOFFSET)) {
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
		
		// This line is reached by break when the first letter matched but no name did, for example
		// "hspace", and by falling out of the switch for any other first character.
		return super.getClient(attrName, component);
	}
}
