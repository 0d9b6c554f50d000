/*
 * Builds clients for six properties under the fixed id 137: "body" as a BodyNodeClient, "src" as a
 * URL client over a NodeComponent, "defer" as a boolean client, and "charset", "language" and
 * "type" as string clients. Unmatched names go to BADefaultCreator.getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BABooleanClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BAURLClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.BooleanComponent;
import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class ScriptCreator extends BADefaultCreator {

	private static final String BODY = "body";
	
	private static final String CHARSET = "charset";
	
	private static final String DEFER = "defer";
	
	private static final String LANGUAGE = "language";

	private static final String SRC = "src";
	
	private static final String TYPE = "type";
	
	
	public ScriptCreator(HTMLEnforcerCreator ec) 
	{
		// The id is fixed here, unlike the creators that take an int id from their caller.
		super(137, ec);
	}

	public EnforcerClient getClient(String name, RuleComponent component) 
	{
		switch((name).charAt(0))
		{
			case 'B' :
			// BodyNodeClient takes no name argument, unlike the attribute clients, which receive
			// name exactly as passed.
			case 'b' : if(name.equalsIgnoreCase(BODY)) return component instanceof NodeComponent ? new BodyNodeClient((NodeComponent)component, ec) : new BodyNodeClient(null, ec); break;
					
			case 'C' :
			case 'c' : if(name.equalsIgnoreCase(CHARSET)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name); break;
			
			case 'D' :
			// defer is checked against BooleanComponent; "Defer" arriving with a StringComponent
			// still yields a BABooleanClient, just built with a null component.
			case 'd' : if(name.equalsIgnoreCase(DEFER)) return component instanceof BooleanComponent ? new BABooleanClient((BooleanComponent)component, ec, name) : new BABooleanClient(null, ec, name); break;
			
			case 'L' :
			case 'l' : if(name.equalsIgnoreCase(LANGUAGE)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name); break;
			
			case 'S' :
			// src needs a NodeComponent rather than a StringComponent; any other component type
			// gives a BAURLClient with a null component.
			case 's' : if(name.equalsIgnoreCase(SRC)) return component instanceof NodeComponent ? new BAURLClient((NodeComponent)component, ec, name) : new BAURLClient(null, ec, name); break;
			
			case 'T' :
			case 't' : if(name.equalsIgnoreCase(TYPE)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name); break;
		}
		
		return super.getClient(name, component);
	}
}
