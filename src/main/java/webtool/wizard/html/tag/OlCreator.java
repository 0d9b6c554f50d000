/*
 * Maps the OL attribute names body, compact, start and type to enforcer clients and sends every
 * other name to CoreAttrCreator. Dispatch goes by first letter, then by a case-insensitive
 * full-name match. The component is passed to the client only when it has the expected type;
 * otherwise the client gets null.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BABooleanClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.BooleanComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/*
 * Concrete creator for OL.
 * 
 */
public final class OlCreator extends CoreAttrCreator {
	/*
	 * Attribute names.
	 */
	private static final String NL_BODY = "body"; // body child node
	private static final String NL_COMPACT = "compact"; // whether a sub--element is
													// compact
	private static final String NL_START = "start"; // starting number for items
	private static final String NL_TYPE = "type"; // type of sub--elements/numbering
													// style

	public OlCreator(int id, HTMLEnforcerCreator ec) {
		super(id, ec);
	}

	/**
	 * Throws on an empty or null attrName because of charAt(0). Example: "Start" with a
	 * NumberComponent hits case 'S', matches start, and yields a BANumberClient wrapping that
	 * component. "Start" with a StringComponent yields one wrapping null.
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
			if (attrName.equalsIgnoreCase(NL_COMPACT)) {
				if (component instanceof BooleanComponent)
					return new BABooleanClient((BooleanComponent)component, ec, attrName);
				else
					return new BABooleanClient(null, ec, attrName);
			}
			break;
		case 'S':
		case 's':
			if (attrName.equalsIgnoreCase(NL_START)) {
				if (component instanceof NumberComponent)
					return new BANumberClient((NumberComponent)component, ec, attrName);
				else
					return new BANumberClient(null, ec, attrName);
			}
			break;
		case 'T':
		case 't':
			if (attrName.equalsIgnoreCase(NL_TYPE)) {
				if (component instanceof StringComponent)
					return new BAStringClient((StringComponent)component, ec, attrName);
				else
					return new BAStringClient(null, ec, attrName);
			}
			break;
		}
		// Reached for any other name; "class", for example, fails the compact test, breaks out,
		// and is handled here.
		return super.getClient(attrName, component);
	}
}
