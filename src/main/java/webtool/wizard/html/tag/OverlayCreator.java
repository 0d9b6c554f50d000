/*
 * Maps OVERLAY attribute names to enforcer clients and falls back to GenericCreator rather than
 * CoreAttrCreator. height, width, x and y get number clients; imagemap, md, src and units get
 * string clients. There is no body entry here, so "body" goes to GenericCreator. As in the other
 * creators, a component of the wrong subtype reaches the client as null.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/*
 * Concrete creator for OVERLAY.
 * 
 */
public final class OverlayCreator extends GenericCreator {
	/*
	 * Attribute names.
	 */
	private static final String NL_UNITS = "units"; // units attribute
	private static final String NL_SRC = "src"; // source attribute
	private static final String NL_IMAGEMAP = "imagemap"; // imagemap attribute
	private static final String NL_MD = "md"; // md attribute
	private static final String NL_X = "x"; // x attribute
	private static final String NL_Y = "y"; // y attribute
	private static final String NL_WIDTH = "width"; // width attribute
	private static final String NL_HEIGHT = "height"; // height attribute

	public OverlayCreator(int id, HTMLEnforcerCreator ec) {
		super(id, ec);
	}

	/**
	 * Selects a group by the first character of attrName, so an empty or null name throws. Only
	 * whole-name, case-insensitive matches count.
	 */
	public EnforcerClient getClient(String attrName,
			RuleComponent component) {
		switch (attrName.charAt(0)) {
		case 'H':
		case 'h':
			if (attrName.equalsIgnoreCase(NL_HEIGHT)) {
				if (component instanceof NumberComponent)
					return new BANumberClient((NumberComponent)component, ec, attrName);
				else
					return new BANumberClient(null, ec, attrName);
			}
			break;
		case 'I':
		case 'i':
			if (attrName.equalsIgnoreCase(NL_IMAGEMAP)) {
				if (component instanceof StringComponent)
					return new BAStringClient((StringComponent)component, ec, attrName);
				else
					return new BAStringClient(null, ec, attrName);
			}
			break;
		case 'M':
		case 'm':
			// Example: "MD" reaches case 'M', matches here, and returns a BAStringClient. A
			// StringComponent is passed through; any other component becomes null.
			if (attrName.equalsIgnoreCase(NL_MD)) {
				if (component instanceof StringComponent)
					return new BAStringClient((StringComponent)component, ec, attrName);
				else
					return new BAStringClient(null, ec, attrName);
			}
			break;
		case 'S':
		case 's':
			// src here gets a plain string client, not a URL client.
			if (attrName.equalsIgnoreCase(NL_SRC)) {
				if (component instanceof StringComponent)
					return new BAStringClient((StringComponent)component, ec, attrName);
				else
					return new BAStringClient(null, ec, attrName);
			}
			break;
		case 'U':
		case 'u':
			if (attrName.equalsIgnoreCase(NL_UNITS)) {
				if (component instanceof StringComponent)
					return new BAStringClient((StringComponent)component, ec, attrName);
				else
					return new BAStringClient(null, ec, attrName);
			}
			break;
		case 'W':
		case 'w':
			if (attrName.equalsIgnoreCase(NL_WIDTH)) {
				if (component instanceof NumberComponent)
					return new BANumberClient((NumberComponent)component, ec, attrName);
				else
					return new BANumberClient(null, ec, attrName);
			}
			break;
		case 'X':
		case 'x':
			// x and y each have their own letter case. Because the whole name must equal "x", a
			// name like "xpos" breaks out and goes to GenericCreator.
			if (attrName.equalsIgnoreCase(NL_X)) {
				if (component instanceof NumberComponent)
					return new BANumberClient((NumberComponent)component, ec, attrName);
				else
					return new BANumberClient(null, ec, attrName);
			}
			break;
		case 'Y':
		case 'y':
			if (attrName.equalsIgnoreCase(NL_Y)) {
				if (component instanceof NumberComponent)
					return new BANumberClient((NumberComponent)component, ec, attrName);
				else
					return new BANumberClient(null, ec, attrName);
			}
			break;
		}
		// Every unmatched name, including each one whose first letter has no case above, is
		// resolved by GenericCreator.
		return super.getClient(attrName, component);
	}
}
