package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BABooleanClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.BooleanComponent;
import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;

/**
* DlCreator is a attribute creator which creates
* the attributes for <dl>
**/

public final class DlCreator extends CoreAttrCreator {

    private static final String NL_BODY= "body";
    private static final String NL_COMPACT= "compact";

    /**
    * Constructor
    *
    * @param id group-id
    * @param ec the HTMLEnforcerCreator
    **/

    public DlCreator(int id, HTMLEnforcerCreator ec) {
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
    	
    	// These names are checked before CoreAttrCreator's, so "class" fails the 'c' test and
    	// falls through. A null or empty name throws at charAt.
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
    				// "compact" needs a BooleanComponent. A component of any other type gives a
    				// client without one.
    				if (component instanceof BooleanComponent) {
    					return new BABooleanClient((BooleanComponent) component, ec, name);
    				}
    				else {return new BABooleanClient(null, ec, name);}
    			}
    			break;
		}
				
    	// All other names, the core attributes included, resolve through CoreAttrCreator.
    	return super.getClient(name, component); 
    }       
}
