package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;

/**
* EndTagCreator is a attribute creator which creates
* the EnforcerClients for tags with core-attr. and body
**/

public class EndTagCreator extends CoreAttrCreator {

    private static final String NL_BODY= "body";

    /**
    * Constructor
    *
    * @param id group-id
    * @param ec the HTMLEnforcerCreator
    **/

    public EndTagCreator(int id, HTMLEnforcerCreator ec) {
	// The group id is chosen by the caller.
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
    	// There is no switch here. A null name throws at this call, while an empty name passes
    	// this test and then throws at charAt in CoreAttrCreator.
    	if (name.equalsIgnoreCase(NL_BODY)) {
			if (component instanceof NodeComponent) {
				return new BodyNodeClient ((NodeComponent) component, ec);
			}
			else {return new BodyNodeClient(null, ec);}
		}
    	// All other names, the core attributes included, resolve through CoreAttrCreator.
    	return super.getClient(name, component);
    }       
}
