/*
 * Maps OPTGROUP attribute names to enforcer clients: body to a body-node client, disabled to a
 * boolean client and label to a string client. Each client is built with null when the component
 * is not of the matching type. Any other name, including one that only shares a first letter, goes
 * to CoreAttrCreator.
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
 * Concrete creator for OptGroup.
 * 
 */
public final class OptgroupCreator extends CoreAttrCreator {
	/*
	 * Attribute names. 
	 */
	private static final String NL_BODY = "body"; // body child node
	private static final String NL_DISABLED = "disabled"; // whether option is disabled
	private static final String NL_LABEL = "label"; // label for option group

	public OptgroupCreator(int id, HTMLEnforcerCreator ec) {
		super(id, ec);
	}

	/**
	 * attrName must be non-empty, since its first character picks the case.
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
		}
		// A name such as "dir" reaches case 'd', fails the disabled test, and ends up here.
		return super.getClient(attrName, component);
	}
}
