package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * This class creates enforcer clients for the NOTE tag.
 */
public final class NoteCreator extends AuCreator {

    /**
     * These attributes are checked before the ones handled by AuCreator, which serves any name not
     * matched here.
     */
    private final static String NL_CLEAR = "clear";

    private final static String NL_INDEX = "index";

    private final static String NL_MD = "md";

    private final static String NL_ROLE = "role";

    private final static String NL_SRC = "src";

	/**
	 * Constructor. Initializes the ation of tags created by this class. 
	 * No action is taken for association of the enforcer client with its
	 * component; so, the enforcer client is not activated.
	 * @param id the identifier of the tag(s) for which this class creates 
	 *	   enforcer clients.
	 * @param ec the enforcer creator storing the data for the creation of all 
	 * 	   enforcers.
	 */
	public NoteCreator(int id,HTMLEnforcerCreator ec) {
		// The id is passed through unchanged to AuCreator.
		super(id,ec);
	}

	/**
	 * This method generates a enforcer client for given name and component by
	 * creating an instance of the default enforcer client and returns it.
	 * @param name the name of the attribute.
	 * @param component the component associated with the attribute having the 
	 * 	 given name.
	 * @return null if the given name is not the name of an attribute of this
	 * 	 tag; otherwise, a newly created enforcer client of the default type 
	 *	 (or correct type in some cases) is returned.
	 */
	public EnforcerClient getClient(String name,RuleComponent component) {
		// Dispatch on the first character, then match the whole name ignoring case. A null name or
		// an empty name throws here.
		switch (name.charAt(0)) {
			case 'c':
			case 'C':
				if (name.equalsIgnoreCase(NL_CLEAR)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component,
													ec,name);
					}
					else {
						// A component that is null or not a StringComponent is dropped, but the
						// attribute still gets a client.
						return new BAStringClient(null,ec,name);
					}
				}
				break;
			case 'i':
			case 'I':
				if (name.equalsIgnoreCase(NL_INDEX)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component,
													ec,name);
					}
					else {
						return new BAStringClient(null,ec,name);
					}
				}
				break;
			case 'm':
			case 'M':
				if (name.equalsIgnoreCase(NL_MD)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component,
													ec,name);
					}
					else {
						return new BAStringClient(null,ec,name);
					}
				}
				break;
			case 'r':
			case 'R':
				if (name.equalsIgnoreCase(NL_ROLE)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component,
													ec,name);
					}
					else {
						return new BAStringClient(null,ec,name);
					}
				}
				break;
			case 's':
			case 'S':
				// src gets a plain string client here, not a URL client.
				if (name.equalsIgnoreCase(NL_SRC)) {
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
		// Names not matched above are left to AuCreator.
		return super.getClient(name,component);
	}

}
