/*
 * Maps PRE attribute names to enforcer clients: body to a body-node client, cols and width to
 * number clients, and wrap to a boolean client. The first letter of the name picks a case, and the
 * whole name is then matched ignoring case. A component of the wrong subtype reaches the client as
 * null. Any name not matched goes to CoreAttrCreator.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BABooleanClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.BooleanComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;

/*
 * Concrete creator for PRE.
 * 
 */
public final class PreCreator extends CoreAttrCreator {
	/*
	 * Attribute names.
	 */
	private static final String NL_BODY = "body"; // body child node
  private static final String NL_COLS = "cols"; // number of columns
  private static final String NL_WIDTH = "width"; // page width
  private static final String NL_WRAP = "wrap"; // wrap text
  
	/*
	 * Concrete creator.
	 * 
	 * constructor
	 */
	public PreCreator(int id, HTMLEnforcerCreator ec) {
		super(id, ec);
	}

	/**
	 * Throws on an empty or null attrName because of charAt(0).
	 */
	public EnforcerClient getClient(String attrName,
			RuleComponent component) {
		switch (attrName.charAt(0)) {
		case 'B':
		case 'b':
			if (attrName.equalsIgnoreCase(NL_BODY)) {
				if (component instanceof NodeComponent)
					return new BodyNodeClient((NodeComponent)component, ec);
				else
					return new BodyNodeClient(null, ec);
			}
			break;
		case 'C':
		case 'c':
			if (attrName.equalsIgnoreCase(NL_COLS)) {
				if (component instanceof NumberComponent)
					return new BANumberClient((NumberComponent)component, ec, attrName);
				else
					return new BANumberClient(null, ec, attrName);
			}
			break;
		case 'W':
		case 'w':
			// width and wrap share case 'W'. Whole names are compared, so testing width first has
			// no effect. Example: "WRAP" with a NumberComponent skips this test and returns a
			// BABooleanClient built with null.
			if (attrName.equalsIgnoreCase(NL_WIDTH)) {
				if (component instanceof NumberComponent)
					return new BANumberClient((NumberComponent)component, ec, attrName);
				else
					return new BANumberClient(null, ec, attrName);
			}
			if (attrName.equalsIgnoreCase(NL_WRAP)) {
				if (component instanceof BooleanComponent)
					return new BABooleanClient((BooleanComponent)component, ec, attrName);
				else
					return new BABooleanClient(null, ec, attrName);
			}
			break;
		}
		// Names like "class" or "wide" reach this line after their letter's tests fail.
		return super.getClient(attrName, component);
	}
}
