package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * Answers class, dir, id and lang with string clients and passes all other names to
 * GenericCreator.getClient. Unlike the other creators here, it is not final, so it can be
 * subclassed.
 */
public class AuCreator extends GenericCreator {
	private static final String NL_CLASS	= "class";
	private static final String NL_DIR		= "dir";
	private static final String NL_ID		= "id";
	private static final String NL_LANG		= "lang";
	
	/**
	 * Main constructor.
	 * @param id The id number to assign to the creator.
	 * @param ec The enforcer creator.
	 */
	public AuCreator(int id, HTMLEnforcerCreator ec) {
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
		// attrName must be non-null and non-empty, or charAt(0) throws. A component that is not a
		// StringComponent still yields a client, with a null component.
		switch (attrName.charAt(0)) {
			case 'c':
			case 'C':
				if (attrName.equalsIgnoreCase(NL_CLASS)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				}
				break;

			case 'd':
			case 'D':
				if (attrName.equalsIgnoreCase(NL_DIR)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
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

			case 'l':
			case 'L':
				if (attrName.equalsIgnoreCase(NL_LANG)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component, ec, attrName);
					} else {
						return new BAStringClient(null, ec, attrName);
					}
				}
				break;
		}
		
		return super.getClient(attrName, component);
	}
}
