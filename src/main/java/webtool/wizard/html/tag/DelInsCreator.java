package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BAURLClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
* DelInsCreator is a attribute creator which creates
* the basic attributes for <del> and <ins>
* (body-relating, core-attributes, i18n, events)
**/


public final class DelInsCreator extends CoreAttrCreator {

    private static final String NL_BODY= "body";
    private static final String NL_CITE= "cite";
    private static final String NL_DATETIME= "datetime";  

    /**
    * Constructor
    *
    * @param id group-id
    * @param ec the HTMLEnforcerCreator
    **/

    public DelInsCreator(int id, HTMLEnforcerCreator ec) {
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

		// These names are checked before CoreAttrCreator's. "class" shares the 'c' case with
		// "cite", fails the test here and is served by the superclass. "datafld", "dir" and the
		// other 'd' names behave the same way.
		switch (name.charAt(0)) {
			case 'B':
			case 'b':
				if (name.equalsIgnoreCase(NL_BODY)) {
					if (component instanceof NodeComponent) {
						// The body client takes no attribute name.
						return new BodyNodeClient ((NodeComponent) component, ec);
					}
					else {return new BodyNodeClient(null, ec);}
				}
				break;
			case 'C':
			case 'c':
				if (name.equalsIgnoreCase(NL_CITE)) {
					if (component instanceof NodeComponent) {
						// "cite" becomes a URL client built from a NodeComponent. A
						// StringComponent here gives a client with no component.
						return new BAURLClient((NodeComponent) component, ec, name);
					}
					else {return new BAURLClient(null, ec, name);}
				}
				break;
			case 'D':
			case 'd':
				if (name.equalsIgnoreCase(NL_DATETIME)) {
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
