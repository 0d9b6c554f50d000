package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;

/**
 * This class creates enforcer clients for the NEXTID tag.
 */
public final class NextidCreator extends BADefaultCreator {

    /**
     * This is a one-letter attribute name, matched under the 'n' case like any other.
     */
    private final static String NL_N = "n";

	public NextidCreator(HTMLEnforcerCreator ec) {
		super(111, ec);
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
		// A null name or an empty name throws here. Any other name reaches the superclass unless
		// it equals n, ignoring case.
		switch (name.charAt(0)) {
			case 'n':
			case 'N':
				if (name.equalsIgnoreCase(NL_N)) {
					// n is numeric, so a component of another type is dropped and replaced by
					// null.
					if (component instanceof NumberComponent) {
						return new BANumberClient((NumberComponent)component,ec,
													name);
					}
					else {
						return new BANumberClient(null,ec,name);
					}
				}
				break;
		}
		// Names other than n are left to BADefaultCreator.
		return super.getClient(name,component);
	}

}
