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

/**
* DirCreator is a attribute creator which creates
* the attributes for <dir>
**/

public final class DirCreator extends CoreAttrCreator {

    private static final String NL_BODY= "body";
    private static final String NL_COMPACT= "compact";
    private static final String NL_TYPE= "type";

    /**
    * Constructor
    *
    * @param id group-id
    * @param ec the HTMLEnforcerCreator
    **/

    public DirCreator(int id, HTMLEnforcerCreator ec) {
	super(id, ec);
    }

    /**
    * Creates the client for the given name and component.
    *
    * @param name the name of the EnforcerClient to create
    * @param component the RuleComponent for the client
    * @return the EnforcerClient
    *
    **/

    public EnforcerClient getClient(String name, RuleComponent component) {

		// These names are checked before CoreAttrCreator's. "class" and "title" fail the tests in
		// the 'c' and 't' cases and fall through to the superclass.
		switch (name.charAt(0)) {
			case 'B':
			case 'b':
				if (name.equalsIgnoreCase(NL_BODY)) {
					if (component instanceof NodeComponent) {
						return new BodyNodeClient ((NodeComponent) component, ec);
					}
					else {return new BodyNodeClient(null, ec);}
				}
				break;
			case 'C':
			case 'c':
				if (name.equalsIgnoreCase(NL_COMPACT)) {
					// "compact" needs a BooleanComponent. Any other component, a StringComponent
					// included, yields a client without one.
					if (component instanceof BooleanComponent) {
						return new BABooleanClient((BooleanComponent) component, ec, name);
					}
					else {return new BABooleanClient(null, ec, name);}
				}
				break;
			case 'T':
			case 't':
				if (name.equalsIgnoreCase(NL_TYPE)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent) component, ec, name);
					}
					else {return new BAStringClient(null, ec, name);}
				}
				break;
		}
		return super.getClient(name, component);
    }       
}
