/*
 * Resolves four string attributes, "class", "from", "id" and "until", each to a BAStringClient,
 * and passes any other property name to GenericCreator.getClient, so the names handled here are
 * never seen by the superclass.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class RangeCreator  extends GenericCreator {

	private static final String CLASS = "class";
	
	private static final String FROM = "from";
	
	private static final String ID = "id";
	
	private static final String UNTIL = "until";
	
	
	public RangeCreator(int id, HTMLEnforcerCreator ec) 
	{
		super(id, ec);
	}

	public EnforcerClient getClient(String name, RuleComponent component) 
	{
		// Upper- and lower-case labels share each branch, so the first-character test is as
		// case-insensitive as equalsIgnoreCase; for example "Until" lands on 'U' and matches
		// UNTIL.
		switch((name).charAt(0))
		{
			case 'C' :
			// A component that is not a StringComponent, null included, still yields a client
			// built with a null component, and the name is passed exactly as the caller wrote it.
			case 'c' : if(name.equalsIgnoreCase(CLASS)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name); break;
					
			case 'F' :
			case 'f' : if(name.equalsIgnoreCase(FROM)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name); break;
			
			case 'I' :
			case 'i' : if(name.equalsIgnoreCase(ID)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name); break;

			case 'U' :
			case 'u' : if(name.equalsIgnoreCase(UNTIL)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name); break;
		}
		
		return super.getClient(name, component);
	}
}
