package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * This class creates enforcer clients for the MATH tag.
 */
public final class MathCreator extends GenericCreator {
	
	/**
	 * Attribute names are matched case-insensitively under the case for their first letter.
	 */
	private final static String NL_BOX = "box";

	private final static String NL_CLASS = "class";
	
	private final static String NL_ID = "id";

	/**
	 * Constructor. Initializes the ation of tags created by this class. 
	 * No action is taken for association of the enforcer client with its
	 * component; so, the enforcer client is not activated.
	 * @param id the identifier of the tag(s) for which this class creates 
	 *	   enforcer clients.
	 * @param ec the enforcer creator storing the data for the creation of all 
	 * 	   enforcers.
	 */
	public MathCreator(int id,HTMLEnforcerCreator ec) {
		// The id is passed through unchanged, so this class can serve more than one tag.
		super(id,ec);
	}

	/**
	 * This method generates a enforcer client for given name and component by
	 * creating an instance of the default enforcer client and returns it.
	 * @param name the name of the attribute.
	 * @param component the component associated with the attribute having the 
	 * 	 given name.
	 * @return null if the given name is not the name of an attribute of this
	 * 	       tag. Otherwise, a newly created enforcer client of the default type 
	 *		   (or correct type in some cases) is returned.
	 */
	public EnforcerClient getClient(String name,RuleComponent component) {
		// Dispatch on the first character, then match the whole name ignoring case. A null or
		// empty name throws here.
		switch (name.charAt(0)) {
			case 'b':
			case 'B':
				if (name.equalsIgnoreCase(NL_BOX)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component,
													ec,name);
					}
					else {
						// A component that is null or not a StringComponent is dropped, and a
						// client is still returned.
						return new BAStringClient(null,ec,name);
					}
				}
				break;
			case 'c':
			case 'C':
				if (name.equalsIgnoreCase(NL_CLASS)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component,
													ec,name);
					}
					else {
						return new BAStringClient(null,ec,name);
					}
				}
				break;
			case 'i':
			case 'I':
				if (name.equalsIgnoreCase(NL_ID)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component,
													ec,name);
					}
					else {
						return new BAStringClient(null,ec,name);
					}
				}
				break;
		}
		// Any other name is left to GenericCreator.
		return super.getClient(name,component);
	}

	
}
