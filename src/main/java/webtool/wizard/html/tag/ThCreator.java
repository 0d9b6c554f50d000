/*
 * Maps attribute names such as abbr, colspan, background and nowrap to enforcer clients. getClient
 * takes a rule component's name and the component itself, picks a client class from the name, and
 * returns a new client built around the inherited ec. Names are grouped by first character in a
 * switch, so each lookup compares against only the few constants starting with that letter.
 * equalsIgnoreCase makes the match case-insensitive. Any name not recognised here goes to
 * CoreAttrCreator.getClient, including one whose first letter matches but whose full text does
 * not.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BABooleanClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BAURLClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.BooleanComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class ThCreator extends CoreAttrCreator
{
	/**
	 * Lower-case attribute names matched by getClient. Matching uses equalsIgnoreCase, so the case
	 * of these literals does not limit which input matches.
	 */
	private static final String NL_ABBR = "abbr";
	private static final String NL_ALIGN = "align";
	private static final String NL_AXIS = "axis";
	private static final String NL_BACKGROUND = "background";
	private static final String NL_BGCOLOR = "bgcolor";
	private static final String NL_BODY = "body";
	private static final String NL_BORDERCOLOR = "bordercolor";
	private static final String NL_BORDERCOLORDARK = "bordercolordark";
	private static final String NL_BORDERCOLORLIGHT = "bordercolorlight";
	private static final String NL_CHAR = "char";
	private static final String NL_CHAROFF = "charoff";
	private static final String NL_COLSPAN = "colspan";
	private static final String NL_DATAFLD = "datafld";
	private static final String NL_HEADERS = "headers";
	private static final String NL_HEIGHT = "height";
	private static final String NL_NOWRAP = "nowrap";
	private static final String NL_ROWSPAN = "rowspan";
	private static final String NL_SCOPE =	"scope";
	private static final String NL_VALIGN = "valign";
	private static final String NL_WIDTH = "width";
	
	/**
	 * Constructor for ThCreator.
	 * @param val
	 * @param ec
	 */
	public ThCreator(int val, HTMLEnforcerCreator ec)
	{
		// val is handed unchanged to CoreAttrCreator. This class keeps no state of its own beyond
		// the name constants.
		super(val, ec);
	}
	
	/**
	 * @see CoreAttrCreator#getClient(String, RuleComponent)
	 */
	public EnforcerClient getClient(String rc_name, RuleComponent rc)
	{
		// Dispatch on the first character. Both cases of each letter share a branch, so "COLSPAN"
		// reaches the same test as "colspan". rc_name must be non-null and non-empty: charAt(0)
		// throws on an empty string, and a null name throws before any lookup.
		switch (rc_name.charAt(0))
		{
			case 'A':
			case 'a':
			
				if (rc_name.equalsIgnoreCase(NL_ABBR))
				{
					// Each matched name picks a client type by the component kind it expects. If
					// rc is not that kind, or is null, the client is still built but gets null
					// instead of the component. A recognised name therefore always yields a client
					// and never falls back to the superclass.
					if (rc instanceof StringComponent) 
						return new BAStringClient((StringComponent) rc, ec, rc_name);
					else 
						return new BAStringClient(null, ec, rc_name);
				}
				if(rc_name.equalsIgnoreCase(NL_ALIGN))
				{
					if (rc instanceof StringComponent) 
						return new BAStringClient((StringComponent) rc, ec, rc_name);
					else 
						return new BAStringClient(null, ec, rc_name);
				}
				if(rc_name.equalsIgnoreCase(NL_AXIS))
				{
					if (rc instanceof StringComponent) 
						return new BAStringClient((StringComponent) rc, ec, rc_name);
					else 
						return new BAStringClient(null, ec, rc_name);
				}
				// Breaking out of the switch rather than returning lets a name like "action",
				// which shares a letter but matches no constant, reach super.getClient.
				break;
	
			case 'B':
			case 'b':
			
				if(rc_name.equalsIgnoreCase(NL_BACKGROUND))
				{
					// background expects a NodeComponent and gets a BAURLClient, unlike the colour
					// attributes beside it, which are string-valued.
					if (rc instanceof NodeComponent) 
						return new BAURLClient((NodeComponent) rc, ec, rc_name);
					else 
						return new BAURLClient(null, ec, rc_name);
				}
				if(rc_name.equalsIgnoreCase(NL_BGCOLOR))
				{
					if (rc instanceof StringComponent) 
						return new BAStringClient((StringComponent) rc, ec, rc_name);
					else 
						return new BAStringClient(null, ec, rc_name);
				}
				// body is the one name here whose client receives no rc_name argument; it is built
				// from the component and ec alone.
				if(rc_name.equalsIgnoreCase(NL_BODY))
				{
					if (rc instanceof NodeComponent) 
						return new BodyNodeClient((NodeComponent) rc, ec);
					else 
						return new BodyNodeClient(null, ec);
				}
				if(rc_name.equalsIgnoreCase(NL_BORDERCOLOR))
				{
					if (rc instanceof StringComponent) 
						return new BAStringClient((StringComponent) rc, ec, rc_name);
					else 
						return new BAStringClient(null, ec, rc_name);
				}
				if(rc_name.equalsIgnoreCase(NL_BORDERCOLORDARK))
				{
					if (rc instanceof StringComponent) 
						return new BAStringClient((StringComponent) rc, ec, rc_name);
					else 
						return new BAStringClient(null, ec, rc_name);
				}
				if(rc_name.equalsIgnoreCase(NL_BORDERCOLORLIGHT))
				{
					if (rc instanceof StringComponent) 
						return new BAStringClient((StringComponent) rc, ec, rc_name);
					else 
						return new BAStringClient(null, ec, rc_name);
				}
				break;
	
			case 'C':
			case 'c':
			
				if(rc_name.equalsIgnoreCase(NL_CHAR))
				{
					if (rc instanceof StringComponent) 
						return new BAStringClient((StringComponent) rc, ec, rc_name);
					else 
						return new BAStringClient(null, ec, rc_name);
				}
				// charoff and colspan expect a NumberComponent. A StringComponent passed under
				// either name is discarded, and the client receives null.
				if(rc_name.equalsIgnoreCase(NL_CHAROFF))
				{
					if (rc instanceof NumberComponent) 
						return new BANumberClient((NumberComponent) rc, ec, rc_name);
					else 
						return new BANumberClient(null, ec, rc_name);
				}
				if(rc_name.equalsIgnoreCase(NL_COLSPAN))
				{
					if (rc instanceof NumberComponent) 
						return new BANumberClient((NumberComponent) rc, ec, rc_name);
					else 
						return new BANumberClient(null, ec, rc_name);
				}
				break;
	
			case 'D':
			case 'd':
			
				if(rc_name.equalsIgnoreCase(NL_DATAFLD))
				{
					if (rc instanceof StringComponent) 
						return new BAStringClient((StringComponent) rc, ec, rc_name);
					else 
						return new BAStringClient(null, ec, rc_name);
				}
				break;	
	
			case 'H':
			case 'h':
			
				if(rc_name.equalsIgnoreCase(NL_HEADERS))
				{
					if (rc instanceof StringComponent) 
						return new BAStringClient((StringComponent) rc, ec, rc_name);
					else 
						return new BAStringClient(null, ec, rc_name);
				}
				if(rc_name.equalsIgnoreCase(NL_HEIGHT))
				{
					if (rc instanceof NumberComponent) 
						return new BANumberClient((NumberComponent) rc, ec, rc_name);
					else 
						return new BANumberClient(null, ec, rc_name);
				}
				break;	
	
			case 'N':
			case 'n':
		
				// nowrap is the only boolean-valued attribute handled in this switch.
				if(rc_name.equalsIgnoreCase(NL_NOWRAP))
				{
					if (rc instanceof BooleanComponent) 
						return new BABooleanClient((BooleanComponent) rc, ec, rc_name);
					else 
						return new BABooleanClient(null, ec, rc_name);
				}
				break;
			case 'R':
			case 'r':
			
				if(rc_name.equalsIgnoreCase(NL_ROWSPAN))
				{
					if (rc instanceof NumberComponent) 
						return new BANumberClient((NumberComponent) rc, ec, rc_name);
					else 
						return new BANumberClient(null, ec, rc_name);
				}
				break;
	
			case 'S':
			case 's':
			
				if(rc_name.equalsIgnoreCase(NL_SCOPE))
				{
					if (rc instanceof StringComponent) 
						return new BAStringClient((StringComponent) rc, ec, rc_name);
					else 
						return new BAStringClient(null, ec, rc_name);
				}
				break;
	
			case 'V':
			case 'v':
			
				if(rc_name.equalsIgnoreCase(NL_VALIGN))
				{
					if (rc instanceof StringComponent) 
						return new BAStringClient((StringComponent) rc, ec, rc_name);
					else 
						return new BAStringClient(null, ec, rc_name);
				}
				break;
	
			case 'W':
			case 'w':
			
				if(rc_name.equalsIgnoreCase(NL_WIDTH))
				{
					if (rc instanceof NumberComponent) 
						return new BANumberClient((NumberComponent) rc, ec, rc_name);
					else 
						return new BANumberClient(null, ec, rc_name);
				}
				break;
		}
					
		// Reached for a first letter with no case, or for an unmatched name under a handled
		// letter. The superclass decides the result.
		return super.getClient(rc_name, rc);
	}
}
