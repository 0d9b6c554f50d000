/*
 * Resolves three properties: "body" to a BodyStringClient, "code" to a ScriptletCodeClient, and
 * "IsWhitespace" to an inline BooleanClient that tests a node's text. Names that none of these
 * branches returns for go to the inherited getNonBeginAnchorClient instead of super.getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.BooleanClient;
import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BodyStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;
import webtool.wizard.html.ScriptletCodeClient;

import wizard.rule.BooleanComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class ScriptletCreator extends BADefaultCreator {

	private static final String BODY = "body";
	
	private static final String CODE = "code";
	
	private static final String IS_WHITESPACE = "IsWhitespace";
	
	
	public ScriptletCreator(int id, HTMLEnforcerCreator ec) 
	{
		super(id, ec);
	}

	public EnforcerClient getClient(String name, RuleComponent component) 
	{
		switch((name).charAt(0))
		{
			case 'B' :
			case 'b' : if(name.equalsIgnoreCase(BODY)) return component instanceof StringComponent ? new BodyStringClient((StringComponent)component, ec) : new BodyStringClient(null, ec); break;
					
			case 'C' :
			case 'c' : if(name.equalsIgnoreCase(CODE)) return component instanceof StringComponent ? new ScriptletCodeClient((StringComponent)component, ec) : new ScriptletCodeClient(null, ec); 
			case 'I' :
			case 'i' : if(name.equalsIgnoreCase(IS_WHITESPACE)) 
						{
							// comp stays null unless the component is a BooleanComponent, so the
							// anonymous client is built in either case.
							BooleanComponent comp = null;
							
							if(component instanceof BooleanComponent) comp = (BooleanComponent)component;
							
							// true when the node's text is empty or only whitespace
							return new BooleanClient(comp, ec) {
							
								public boolean getValue(Object node) 
								{
									boolean ret = false;
									
									// A null node gives false; otherwise toString() is trimmed
									// before the length test, so " \n" gives true and " a " gives
									// false.
									if(node != null) ret = node.toString().trim().length() == 0;
									
									return ret;
									
								}
								
							};
						 }
						break;
		}
		
		// Names that no branch above returned for reach this call rather than super.getClient.
		return getNonBeginAnchorClient(name, component);
	}
}
