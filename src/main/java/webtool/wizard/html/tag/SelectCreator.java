/*
 * Builds clients for fourteen properties: "size" and "tabindex" as number clients, "disabled" and
 * "multiple" as boolean clients, "body" as a BodyNodeClient, and the remaining nine names as
 * string clients. Any name without a match here is forwarded to CoreAttrCreator.getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BABooleanClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.BooleanComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class SelectCreator extends CoreAttrCreator {

	private static final String ALIGN = "align";
	
	private static final String BODY = "body";
	
	private static final String DATAFLD = "datafld";
	
	private static final String DATAFORMATAS = "dataformatas";
	
	private static final String DATASRC = "datasrc";
	
	private static final String DISABLED = "disabled";
	
	private static final String MULTIPLE = "multiple";
	
	private static final String NAME = "name";
	
	private static final String ONBLUR = "onblur";
	
	private static final String ONCHANGE = "onchange";
	
	private static final String ONCLICK = "onclick";
	
	private static final String ONFOCUS = "onfocus";
	
	private static final String SIZE = "size";
	
	private static final String TABINDEX = "tabindex";
	
	
	public SelectCreator(int id, HTMLEnforcerCreator ec) 
	{
		super(id, ec);
	}

	public EnforcerClient getClient(String name, RuleComponent component) 
	{
		// A letter branch may test several names in order; the first equalsIgnoreCase match
		// returns, and a branch with no match breaks to the superclass call.
		switch((name).charAt(0))
		{
			case 'A' :
			// align expects a StringComponent, like the other text attributes; any other component
			// type gives a client with a null component.
			case 'a' : if(name.equalsIgnoreCase(ALIGN)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name);
					
			case 'B' :
			// body wraps a NodeComponent in a BodyNodeClient and, unlike the attribute clients,
			// passes no name.
			case 'b' : if(name.equalsIgnoreCase(BODY)) return component instanceof NodeComponent ? new BodyNodeClient((NodeComponent)component, ec) : new BodyNodeClient(null, ec); break;
					
			case 'D' :
			// Four names share 'd'; for example "DataSrc" fails DATAFLD and DATAFORMATAS, matches
			// DATASRC and gets a BAStringClient, while "disabled" gets the boolean client from the
			// last test.
			case 'd' : if(name.equalsIgnoreCase(DATAFLD)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name);
						if(name.equalsIgnoreCase(DATAFORMATAS)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name);
						if(name.equalsIgnoreCase(DATASRC)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name);
						if(name.equalsIgnoreCase(DISABLED)) return component instanceof BooleanComponent ? new BABooleanClient((BooleanComponent)component, ec, name) : new BABooleanClient(null, ec, name);
						break;
			case 'M' :
			// multiple, like disabled, is checked against BooleanComponent and built as a
			// BABooleanClient.
			case 'm' : if(name.equalsIgnoreCase(MULTIPLE)) return component instanceof BooleanComponent ? new BABooleanClient((BooleanComponent)component, ec, name) : new BABooleanClient(null, ec, name); break;

			case 'N' :
			case 'n' : if(name.equalsIgnoreCase(NAME)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name); break;
				
			case 'O' :
			// The four on* names are all kept as plain strings; a name such as "onload" matches
			// none of them and breaks to the super call.
			case 'o' : if(name.equalsIgnoreCase(ONBLUR)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name);
						if(name.equalsIgnoreCase(ONCHANGE)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name);
						if(name.equalsIgnoreCase(ONCLICK)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name);
						if(name.equalsIgnoreCase(ONFOCUS)) return component instanceof StringComponent ? new BAStringClient((StringComponent)component, ec, name) : new BAStringClient(null, ec, name);
						break;

			case 'S' :
			// size and tabindex need a NumberComponent and produce a BANumberClient; a
			// StringComponent passed for "size" yields a number client with a null component.
			case 's' : if(name.equalsIgnoreCase(SIZE)) return component instanceof NumberComponent ? new BANumberClient((NumberComponent)component, ec, name) : new BANumberClient(null, ec, name); break;				
				
			case 'T' :
			case 't' : if(name.equalsIgnoreCase(TABINDEX)) return component instanceof NumberComponent ? new BANumberClient((NumberComponent)component, ec, name) : new BANumberClient(null, ec, name); break;
		}
		
		return super.getClient(name, component);
	}
}
