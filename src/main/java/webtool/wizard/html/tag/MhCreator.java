package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BABooleanClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.BooleanComponent;
import wizard.rule.RuleComponent;

/**
 * This class creates enforcer clients for the MH tag.
 */
public final class MhCreator extends GenericCreator {

	private final static String NL_HIDDEN = "hidden";
	
	/**
	 * Constructor. Initializes the ation of tags created by this class. 
	 * No action is taken for association of the enforcer client with its
	 * component; so, the enforcer client is not activated.
	 * @param id the identifier of the tag(s) for which this class creates 
	 *	   enforcer clients.
	 * @param ec the enforcer creator storing the data for the creation of all 
	 * 	   enforcers.
	 */
	public MhCreator(int id,HTMLEnforcerCreator ec) {
		// The id is passed through unchanged to GenericCreator.
		super(id,ec);
	}

	/**
	 * This method generates a enforcer client for given name and component by
	 * creating an instance of the default enforcer client and returns it.
	 * @param name the name of the attribute.
	 * @param component the component associated with the attribute having the 
	 * 	 given name.
	 * @return null if the given name is not the name of an attribute of this
	 *       	 tag; otherwise, a newly created enforcer client of the default type 
	 *		 (or correct type in some cases) is returned.
	 */
	public EnforcerClient getClient(String name,RuleComponent component) {
		// Dispatch on the first character, then match the whole name ignoring case. A null name or
		// an empty name throws here.
		switch (name.charAt(0)) {
			case 'h':
			case 'H':
				if (name.equalsIgnoreCase(NL_HIDDEN)) {
					// hidden is a boolean attribute. Any other component type is dropped and
					// replaced by null.
					if (component instanceof BooleanComponent) {
						return new BABooleanClient((BooleanComponent)component,ec,name);
					}
					else {
						return new BABooleanClient(null,ec,name);
					}
				}
				break;
		}
		// Any other name, including other names starting with 'h', is left to GenericCreator.
		return super.getClient(name,component);
	}

}
