/*
 * Adds one string attribute, index, to those handled by AuCreator. The client gets the component
 * only when it is a StringComponent, and null otherwise. Every other name, including one that
 * starts with 'i' but is not index, is passed to AuCreator.getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/*
 * Concrete creator for PERSON.
 * 
 */
public final class PersonCreator extends AuCreator {
	/*
	 * Attribute names.
	 */
	private static final String NL_INDEX = "index"; // index attribute

	public PersonCreator(int id, HTMLEnforcerCreator ec) {
		super(id, ec);
	}

	public EnforcerClient getClient(String attrName,
			RuleComponent component) {
		switch (attrName.charAt(0)) {
		case 'I':
		case 'i':
			if (attrName.equalsIgnoreCase(NL_INDEX)) {
				if (component instanceof StringComponent)
					return new BAStringClient((StringComponent)component, ec, attrName);
				else
					return new BAStringClient(null, ec, attrName);
			}
			break;
		}
		return super.getClient(attrName, component);
	}
}
