/*
 * Picks the EnforcerClient for a rule property name: "body" yields a BodyNodeClient, "cite" yields
 * a BAURLClient, and every other name is handed to CoreAttrCreator.getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAURLClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;

public final class QCreator extends CoreAttrCreator {

	private static final String BODY = "body";
	
	private static final String CITE = "cite";
	
	
	public QCreator(int id, HTMLEnforcerCreator ec) 
	{
		super(id, ec);
	}

	public EnforcerClient getClient(String name, RuleComponent component) 
	{
		// name must be non-null and at least one character long, because its first character
		// drives the switch; the case labels only prefilter, and equalsIgnoreCase decides the
		// match.
		switch((name).charAt(0))
		{
			case 'B' :
			case 'b' : if(name.equalsIgnoreCase(BODY)) return component instanceof NodeComponent ? new BodyNodeClient((NodeComponent)component, ec) : new BodyNodeClient(null, ec); break;
					
			case 'C' :
			case 'c' : if(name.equalsIgnoreCase(CITE)) return component instanceof NodeComponent ? new BAURLClient((NodeComponent)component, ec, name) : new BAURLClient(null, ec, name); break;
		}
		
		return super.getClient(name, component);
	}
}
