/*
 * Handles only "src", built as a BAURLClient over a NodeComponent, and forwards all other names,
 * including other names starting with 's', to GenericCreator.getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAURLClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;

public final class SoundCreator extends GenericCreator {

	private static final String SRC = "src";
	
	
	public SoundCreator(int id, HTMLEnforcerCreator ec) 
	{
		super(id, ec);
	}

	public EnforcerClient getClient(String name, RuleComponent component) 
	{
		switch((name).charAt(0))
		{
			case 'S' :
			// Any component that is not a NodeComponent, null included, still yields a BAURLClient
			// with a null component.
			case 's' : if(name.equalsIgnoreCase(SRC)) return component instanceof NodeComponent ? new BAURLClient((NodeComponent)component, ec, name) : new BAURLClient(null, ec, name); break;
		}
		
		return super.getClient(name, component);
	}
}
