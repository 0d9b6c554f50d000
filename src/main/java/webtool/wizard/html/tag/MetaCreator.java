package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BAURLClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * This class creates enforcer clients for the Meta tag.
 */
public final class MetaCreator extends BADefaultCreator {

	private final static String NL_CHARSET = "charset";

	private final static String NL_CONTENT = "content";
	
	private final static String NL_DIR = "dir";
	
	/**
	 * The hyphen is part of the name, and the name is matched under the 'h' case.
	 */
	private final static String NL_HTTP_EQUIV = "http-equiv";

	private final static String NL_LANG = "lang";

	private final static String NL_NAME = "name";

	private final static String NL_SCHEME = "scheme";

	private final static String NL_URL = "url";

	/**
	 * Constructor. Initializes the ation of tags created by this class. 
	 * No action is taken for association of the enforcer client with its
	 * component; so, the enforcer client is not activated.
	 * @param ec the enforcer creator storing the data for the creation of all 
	 * 	   enforcers.
	 */
	public MetaCreator(HTMLEnforcerCreator ec) {
		// The fixed value is handed to BADefaultCreator, and callers cannot choose it.
		super(108,ec);
	}

	/**
	 * This method generates a enforcer client for given name and component by
	 * creating an instance of the default enforcer client and returns it.
	 * @param name the name of the attribute.
	 * @param component the component associated with the attribute having the 
	 * 	 given name.
	 * @return null if the given name is not the name of an attribute of this
	 * 	 tag; otherwise, a newly created enforcer client of the default type is 
	 *	 returned.
	 */
	public EnforcerClient getClient(String name,RuleComponent component) {
		// Dispatch on the first character, then match the whole name ignoring case. A null name or
		// an empty name throws here.
		switch(name.charAt(0)) {
			case 'c':
			case 'C':
				if (name.equalsIgnoreCase(NL_CHARSET)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component,ec,
													name);
					}
					else {
						// A component that is null or not a StringComponent is dropped, but the
						// attribute still gets a client.
						return new BAStringClient(null,ec,name);
					}
				}
				if (name.equalsIgnoreCase(NL_CONTENT)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component,ec,
													name);
					}
					else {
						return new BAStringClient(null,ec,name);
					}
				}
				break;
			case 'd':
			case 'D':	
				if (name.equalsIgnoreCase(NL_DIR)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component,ec,
													name);
					}
					else {
						return new BAStringClient(null,ec,name);
					}
				}
				break;
			case 'h':
			case 'H':	
				if (name.equalsIgnoreCase(NL_HTTP_EQUIV)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component,ec,
													name);
					}
					else {
						return new BAStringClient(null,ec,name);
					}
				}
				break;
			case 'l':
			case 'L':	
				if (name.equalsIgnoreCase(NL_LANG)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component,ec,
													name);
					}
					else {
						return new BAStringClient(null,ec,name);
					}
				}
				break;
			case 'n':
			case 'N':	
				if (name.equalsIgnoreCase(NL_NAME)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component,ec,
													name);
					}
					else {
						return new BAStringClient(null,ec,name);
					}
				}
				break;
			case 's':
			case 'S':	
				if (name.equalsIgnoreCase(NL_SCHEME)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component,ec,
													name);
					}
					else {
						return new BAStringClient(null,ec,name);
					}
				}
				break;
			case 'u':
			case 'U':	
				if (name.equalsIgnoreCase(NL_URL)) {
					// url expects a NodeComponent, not a StringComponent, and is the only
					// attribute here given a URL client. A string component for it is dropped.
					if (component instanceof NodeComponent) {
						return new BAURLClient((NodeComponent)component,ec,name);
					}
					else {
						return new BAURLClient(null,ec,name);
					}
				}
		}
		// The 'u' case is last, so a 'u' name other than url leaves the switch without a break and
		// still reaches this call.
		return super.getClient(name,component);

	}

}
