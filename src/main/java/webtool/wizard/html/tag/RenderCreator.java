/*
 * Maps "style" and "tag" to BAStringClient instances and forwards any other property name to
 * GenericCreator.getClient, so the two names handled here take precedence over the superclass.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class RenderCreator extends GenericCreator {

	private static final String STYLE = "style";
	
	private static final String TAG = "tag";
	
	
	public RenderCreator(int id, HTMLEnforcerCreator ec) 
	{
		super(id, ec);
	}

	public EnforcerClient getClient(String name, RuleComponent component) 
	{
		// A name with no match, such as "size", hits break and reaches the super call below; an
		// empty name fails at charAt(0).
		switch((name).charAt(0))
		{
			case 'S' :
			case 's' : if(name.equalsIgnoreCase(STYLE)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name); break;
					
			case 'T' :
			case 't' : if(name.equalsIgnoreCase(TAG)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name); break;
		}
		
		return super.getClient(name, component);
	}
}
