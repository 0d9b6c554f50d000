/*
 * Builds clients for five properties under the fixed id 144: "align" and "type" as strings, and
 * "height", "size" and "width" as numbers. Other names fall through to BADefaultCreator.getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class SpacerCreator extends BADefaultCreator {

	private static final String ALIGN = "align";
	
	private static final String HEIGHT = "height";
	
	private static final String SIZE = "size";
	
	private static final String TYPE = "type";
	
	private static final String WIDTH = "width";
	
	
	public SpacerCreator(HTMLEnforcerCreator ec) 
	{
		// The id is fixed rather than passed in, so every instance hands the same value to
		// BADefaultCreator.
		super(144, ec);
	}

	public EnforcerClient getClient(String name, RuleComponent component) 
	{
		// Only the first character selects a branch; for example "hspace" enters 'h', fails
		// HEIGHT, and breaks to the super call.
		switch((name).charAt(0))
		{
			case 'A' :
			case 'a' : if(name.equalsIgnoreCase(ALIGN)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name); break;
					
			case 'H' :
			case 'h' : if(name.equalsIgnoreCase(HEIGHT)) return component instanceof NumberComponent ? new BANumberClient((NumberComponent)component, ec, name) : new BANumberClient(null, ec, name); break;
			
			case 'S' :
			// size is numeric, so a component that is not a NumberComponent gives a BANumberClient
			// with a null component.
			case 's' : if(name.equalsIgnoreCase(SIZE)) return component instanceof NumberComponent ? new BANumberClient((NumberComponent)component, ec, name) : new BANumberClient(null, ec, name); break;
			
			case 'T' :
			case 't' : if(name.equalsIgnoreCase(TYPE)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name); break;
			
			case 'W' :
			case 'w' : if(name.equalsIgnoreCase(WIDTH)) return component instanceof NumberComponent ? new BANumberClient((NumberComponent)component, ec, name) : new BANumberClient(null, ec, name); break;
		}
		
		return super.getClient(name, component);
	}
}
