/*
 * Maps OPTION attribute names to enforcer clients: body to a body-node client, selected and
 * disabled to boolean clients, and label and value to string clients. getClient groups names by
 * first letter and then compares whole names, ignoring case. A component of the wrong subtype is
 * replaced by null in the client, and unmatched names go to CoreAttrCreator.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BABooleanClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.BooleanComponent;
import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/*
 * Concrete creator for Option.
 * 
 */
public final class OptionCreator extends CoreAttrCreator {
	/*
	 * Attribute names.
	 */
	private static final String NL_BODY = "body"; // option body
	private static final String NL_LABEL = "label"; // option label
	private static final String NL_VALUE = "value"; // option value
	private static final String NL_SELECTED = "selected"; // option initially selected
	private static final String NL_DISABLED = "disabled"; // option disabled

	/*
	 * Concrete creator.
	 * 
	 * constructor
	 */
	public OptionCreator(int id, HTMLEnforcerCreator ec) {
		// The id goes to CoreAttrCreator unchanged; this class declares only static name
		// constants.
		super(id, ec);
	}

	/**
	 * An empty or null attrName throws at charAt(0) before any lookup. Example: "SELECTED" with a
	 * BooleanComponent goes to case 'S' and returns a BABooleanClient wrapping it. "SELECTED" with
	 * a NumberComponent returns one wrapping null.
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
		case 'D':
		case 'd':
			if (attrName.equalsIgnoreCase(NL_DISABLED)) {
				if (component instanceof BooleanComponent)
					return new BABooleanClient((BooleanComponent)component, ec, attrName);
				else
					return new BABooleanClient(null, ec, attrName);
			}
			break;
		case 'L':
		case 'l':
			if (attrName.equalsIgnoreCase(NL_LABEL)) {
				if (component instanceof StringComponent)
					return new BAStringClient((StringComponent)component, ec, attrName);
				else
					return new BAStringClient(null, ec, attrName);
			}
			break;
		case 'S':
		case 's':
			if (attrName.equalsIgnoreCase(NL_SELECTED)) {
				if (component instanceof BooleanComponent)
					return new BABooleanClient((BooleanComponent)component, ec, attrName);
				else
					return new BABooleanClient(null, ec, attrName);
			}
			break;
		case 'V':
		case 'v':
			if (attrName.equalsIgnoreCase(NL_VALUE)) {
				if (component instanceof StringComponent)
					return new BAStringClient((StringComponent)component, ec, attrName);
				else
					return new BAStringClient(null, ec, attrName);
			}
			break;
		}
		// Names that share a first letter with a known attribute but do not match it, such as
		// "lang", also end up here.
		return super.getClient(attrName, component);
	}
}
