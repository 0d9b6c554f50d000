/*
 * Maps the attribute names align, background, bgcolor, body, the three bordercolor variants, char,
 * charoff, nowrap and valign to enforcer clients, and leaves all others to
 * CoreAttrCreator.getClient. The lookup switches on the name's first character, then compares with
 * equalsIgnoreCase, so the case of the input does not matter. Each client is built around the
 * inherited ec and, where the component is of the expected kind, around rc; otherwise the client
 * gets null instead of the component.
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

public final class TrCreator extends CoreAttrCreator
{
	private static final String NL_ALIGN = "align";
	private static final String NL_BACKGROUND = "background";
	private static final String NL_BGCOLOR = "bgcolor";
	private static final String NL_BODY = "body";
	private static final String NL_BORDERCOLOR = "bordercolor";
	private static final String NL_BORDERCOLORDARK = "bordercolordark";
	private static final String NL_BORDERCOLORLIGHT = "bordercolorlight";
	private static final String NL_CHAR = "char";
	private static final String NL_CHAROFF = "charoff";
	private static final String NL_NOWRAP = "nowrap";
	private static final String NL_VALIGN = "valign";
	
	/**
	 * Passes val and ec straight to CoreAttrCreator; no other setup is done here.
	 */
	public TrCreator(int val, HTMLEnforcerCreator ec)
	{
		super(val, ec);
	}
	
	public EnforcerClient getClient(String rc_name, RuleComponent rc)
	{
		// rc_name must have at least one character. charAt(0) throws on an empty name, so the
		// superclass never sees such input.
		switch (rc_name.charAt(0))
		{
			case 'A':
			case 'a':
			
				if(rc_name.equalsIgnoreCase(NL_ALIGN))
				{
					if (rc instanceof StringComponent) 
						return new BAStringClient((StringComponent) rc, ec, rc_name);
					else 
						return new BAStringClient(null, ec, rc_name);
				}
				break;
	
			case 'B':
			case 'b':
			
				// Here background is read as a StringComponent and given a BAStringClient. A
				// NodeComponent under this name is not passed through; the client receives null
				// instead.
				if(rc_name.equalsIgnoreCase(NL_BACKGROUND))
				{
					if (rc instanceof StringComponent) 
						return new BAStringClient((StringComponent) rc, ec, rc_name);
					else 
						return new BAStringClient(null, ec, rc_name);
				}
				if(rc_name.equalsIgnoreCase(NL_BGCOLOR))
				{
					if (rc instanceof StringComponent) 
						return new BAStringClient((StringComponent) rc, ec, rc_name);
					else 
						return new BAStringClient(null, ec, rc_name);
				}
				// The body client receives no rc_name argument, only the component and ec.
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
				// charoff expects a NumberComponent, unlike char just above, which takes a string.
				if(rc_name.equalsIgnoreCase(NL_CHAROFF))
				{
					if (rc instanceof NumberComponent) 
						return new BANumberClient((NumberComponent) rc, ec, rc_name);
					else 
						return new BANumberClient(null, ec, rc_name);
				}
				break;	
	
			case 'N':
			case 'n':
		
				if(rc_name.equalsIgnoreCase(NL_NOWRAP))
				{
					if (rc instanceof BooleanComponent) 
						return new BABooleanClient((BooleanComponent) rc, ec, rc_name);
					else 
						return new BABooleanClient(null, ec, rc_name);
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
		}
					
		// Unmatched names end up here, whether their first letter has no case or the full name
		// differs.
		return super.getClient(rc_name, rc);
	}
}
