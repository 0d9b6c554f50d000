/*
 * Resolves "align" to a string client and "width" to a number client, forwarding every other
 * property name to GenericCreator.getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class SidebarCreator extends GenericCreator {

	private static final String ALIGN = "align";
	
	private static final String WIDTH = "width";
	
	
	public SidebarCreator(int id, HTMLEnforcerCreator ec) 
	{
		super(id, ec);
	}

	public EnforcerClient getClient(String name, RuleComponent component) 
	{
		// The switch reads charAt(0), so name must be at least one character long.
		switch((name).charAt(0))
		{
			case 'A' :
			case 'a' : if(name.equalsIgnoreCase(ALIGN)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name); break;
					
			case 'W' :
			// width is numeric here, so only a NumberComponent is kept; for example "WIDTH" with a
			// StringComponent gives BANumberClient(null, ec, "WIDTH").
			case 'w' : if(name.equalsIgnoreCase(WIDTH)) return component instanceof NumberComponent ? new BANumberClient((NumberComponent)component, ec, name) : new BANumberClient(null, ec, name); break;
		}
		
		return super.getClient(name, component);
	}
}
