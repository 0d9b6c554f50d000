/*
 * Resolves seven properties under the fixed id 149: "body" to a BodyNodeClient, "disabled" to a
 * boolean client, and "dir", "lang", "media", "title" and "type" to string clients. Unmatched
 * names go to BADefaultCreator.getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BABooleanClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.BooleanComponent;
import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class StyleCreator extends BADefaultCreator {

	private static final String BODY = "body";
	
	private static final String DIR = "dir";
	
	private static final String DISABLED = "disabled";
	
	private static final String LANG = "lang";
	
	private static final String MEDIA = "media";
	
	private static final String TITLE = "title";
	
	private static final String TYPE = "type";
	
	
	public StyleCreator(HTMLEnforcerCreator ec) 
	{
		// The id is fixed here rather than taken from the caller.
		super(149, ec);
	}

	public EnforcerClient getClient(String name, RuleComponent component) 
	{
		switch((name).charAt(0))
		{
			case 'B' :
			case 'b' : if(name.equalsIgnoreCase(BODY)) return component instanceof NodeComponent ? new BodyNodeClient((NodeComponent)component, ec) : new BodyNodeClient(null, ec); break;
					
			case 'D' :
			// Both 'd' names are tested in turn: "dir" matches first, "Disabled" fails that test
			// and gets a BABooleanClient, and any other 'd' name breaks to the super call.
			case 'd' : if(name.equalsIgnoreCase(DIR)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name);
						if(name.equalsIgnoreCase(DISABLED)) return component instanceof BooleanComponent ? new BABooleanClient((BooleanComponent)component, ec, name) : new BABooleanClient(null, ec, name);
						break;
			case 'L' :
			case 'l' : if(name.equalsIgnoreCase(LANG)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name); break;

			case 'M' :
			// Each string branch keeps the name as passed, so "MEDIA" reaches BAStringClient in
			// upper case.
			case 'm' : if(name.equalsIgnoreCase(MEDIA)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name); break;

			case 'T' :
			// title and type share 't'; because of equalsIgnoreCase, both "TYPE" and "type" reach
			// the second test after failing TITLE.
			case 't' : if(name.equalsIgnoreCase(TITLE)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name);
						if(name.equalsIgnoreCase(TYPE)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name);
						break;
		}
		
		return super.getClient(name, component);
	}
}
