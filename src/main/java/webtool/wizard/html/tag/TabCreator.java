/*
 * Maps five properties to clients: "at", "dp", "id" and "to" as strings and "indent" as a number.
 * Every other name is forwarded to GenericCreator.getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class TabCreator extends GenericCreator {

	private static final String AT = "at";
	
	private static final String DP = "dp";
	
	private static final String ID = "id";
	
	private static final String INDENT = "indent";
	
	private static final String TO = "to";
	
	
	public TabCreator(int id, HTMLEnforcerCreator ec) 
	{
		super(id, ec);
	}

	public EnforcerClient getClient(String name, RuleComponent component) 
	{
		// equalsIgnoreCase compares whole strings, so short names such as "at" or "to" match only
		// exactly; "atx" breaks to the super call.
		switch((name).charAt(0))
		{
			case 'A' :
			case 'a' : if(name.equalsIgnoreCase(AT)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name); break;
					
			case 'D' :
			case 'd' : if(name.equalsIgnoreCase(DP)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name); break;
				
			case 'I' :
			// id is tested before indent; "Indent" fails the two-letter ID check and is then
			// matched as a numeric attribute built with BANumberClient.
			case 'i' : if(name.equalsIgnoreCase(ID)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name);
						if(name.equalsIgnoreCase(INDENT)) return component instanceof NumberComponent ? new BANumberClient((NumberComponent)component, ec, name) : new BANumberClient(null, ec, name);
						break;
			case 'T' :
			// A "to" property with a component that is not a StringComponent still gets a
			// BAStringClient, constructed with a null component.
			case 't' : if(name.equalsIgnoreCase(TO)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name); break;
		}
		
		return super.getClient(name, component);
	}
}
