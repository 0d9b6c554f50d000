package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * This class creates enforcer clients for the MULTICOL tag.
 */
public final class MulticolCreator extends BADefaultCreator {

    private final static String NL_BODY = "body";

    private final static String NL_CLASS = "class";

    private final static String NL_COLS = "cols";

    private final static String NL_GUTTER = "gutter";

    private final static String NL_STYLE = "style";

    private final static String NL_WIDTH = "width";

	public MulticolCreator(HTMLEnforcerCreator ec) {
		// The fixed value is handed to BADefaultCreator, and callers cannot choose it.
		super(110, ec);
	}

	/**
	 * This method generates a enforcer client for given name and component by
	 * creating an instance of the default enforcer client and returns it.
	 * @param name the name of the attribute.
	 * @param component the component associated with the attribute having the 
	 * 	 given name.
	 * @return null if the given name is not the name of an attribute of this
	 * 	 tag; otherwise a newly created enforcer client of the default type is 
	 *		 returned.
	 */
	public EnforcerClient getClient(String name,RuleComponent component) {
		// Case order does not matter because each name is matched exactly, ignoring case. A null
		// name or an empty name throws here.
		switch (name.charAt(0)) {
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
				// cols, gutter and width get number clients, while class and style get string
				// clients.
				if (name.equalsIgnoreCase(NL_COLS)) {
					if (component instanceof NumberComponent) {
						return new BANumberClient((NumberComponent)component,ec,
													name);
					}
					else {
						return new BANumberClient(null,ec,name);
					}
				}
				break;	
			case 'b':	
			case 'B':
				// body is backed by a node component, and BodyNodeClient is not given the
				// attribute name.
				if (name.equalsIgnoreCase(NL_BODY)) {
					if (component instanceof NodeComponent) {
						return new BodyNodeClient((NodeComponent)component,ec);
					}
					else {
						return new BodyNodeClient(null,ec);
					}
				}
				break;
			case 'g':
			case 'G':	
				if (name.equalsIgnoreCase(NL_GUTTER)) {
					if (component instanceof NumberComponent) {
						return new BANumberClient((NumberComponent)component,ec,
													name);
					}
					else {
						return new BANumberClient(null,ec,name);
					}
				}
				break;
			case 's':
			case 'S':
				if (name.equalsIgnoreCase(NL_STYLE)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component,ec,
													name);
					}
					else {
						return new BAStringClient(null,ec,name);
					}
				}
				break;
			case 'w':
			case 'W':	
				if (name.equalsIgnoreCase(NL_WIDTH)) {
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
		// Names not matched above are left to BADefaultCreator.
		return super.getClient(name,component);
	}

}
