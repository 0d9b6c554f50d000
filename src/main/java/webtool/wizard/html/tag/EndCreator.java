package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BeginBooleanClient;
import webtool.wizard.html.HTMLEnforcerCreator;
import webtool.wizard.html.TagStringClient;

import wizard.rule.BooleanComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
* EndCreator is a attribute creator which creates
* the attributes for end tags
**/

public final class EndCreator extends BADefaultCreator {

    private static final String NL_BEGINTAG= "begintag";
    private static final String NL_TAG= "tag";

    /**
    * Constructor
    *
    * @param ec the HTMLEnforcerCreator
    **/

    public EndCreator(HTMLEnforcerCreator ec) {
	// The group id is fixed, so the caller does not choose it.
	super(1, ec);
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
    	
    	// A null name throws NullPointerException and an empty name throws
    	// StringIndexOutOfBoundsException here.
    	switch (name.charAt(0)) {
    		
    		case 'B':
    		case 'b':
    			if (name.equalsIgnoreCase(NL_BEGINTAG)) {
    				if (component instanceof BooleanComponent) {
    					// Neither this client nor the tag client is given the attribute name.
    					return new BeginBooleanClient((BooleanComponent) component, ec);
    				}
    				else {return new BeginBooleanClient(null, ec);}
    				}    			
    			break;
    		case 'T':
    		case 't':
    			if (name.equalsIgnoreCase(NL_TAG)) {
    				if (component instanceof StringComponent) {
    					return new TagStringClient((StringComponent) component, ec);
    				}
    				else {return new TagStringClient(null, ec);}
    			}
    			break;
    			
    		}
    		
    	// Unmatched names go to getNonBeginAnchorClient rather than getClient, unlike the other
    	// creators in this package.
    	return getNonBeginAnchorClient(name, component);     	
    }       
}
