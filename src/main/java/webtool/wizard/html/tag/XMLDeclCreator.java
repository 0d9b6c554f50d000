/*
 * Handles the encoding, standalone and version attributes, all of which take string components.
 * Each matched name is routed to one private helper that builds a BAStringClient, and other names
 * go to BADefaultCreator.getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public class XMLDeclCreator extends BADefaultCreator
{
	private static final String NL_ENCODING ="encoding";
	private static final String NL_STANDALONE ="standalone";
	private static final String NL_VERSION =   "version";
	
	/**
	 * Constructor for XMLDeclCreator.
	 * @param val
	 * @param ec
	 */
	public XMLDeclCreator(int val, HTMLEnforcerCreator ec)
	{
		super(val, ec);
	}
	
	/**
	 * @see BADefaultCreator#getClient(String, RuleComponent)
	 */
	public EnforcerClient getClient(String rc_name, RuleComponent rc)
	{
		// An empty rc_name makes charAt(0) throw before any match is tried.
		switch (rc_name.charAt(0))
		{
			case 'E':
			case 'e':
			
				if(rc_name.equalsIgnoreCase(NL_ENCODING))
				{
					return getBAStringClient(rc_name, rc);
				}
				break;
	
			case 'S':
			case 's':
			
				if(rc_name.equalsIgnoreCase(NL_STANDALONE))
				{
					return getBAStringClient(rc_name, rc);
				}
				break;
	
			case 'V':
			case 'v':
			
				if(rc_name.equalsIgnoreCase(NL_VERSION))
				{
					return getBAStringClient(rc_name, rc);
				}
				break;
		}
					
		return super.getClient(rc_name, rc);
	}

	/**
	 * @param rc_name
	 * @param rc
	 */
	private BAStringClient getBAStringClient(String rc_name, RuleComponent rc)
	{
		// Any rc that is not a StringComponent, including null, is replaced by null. A client is
		// therefore always returned for the three matched names.
		if (rc instanceof StringComponent)
		{
			return new BAStringClient((StringComponent) rc, ec, rc_name);
		}
		else
		{
			return new BAStringClient(null, ec, rc_name);
		}
	}
}
