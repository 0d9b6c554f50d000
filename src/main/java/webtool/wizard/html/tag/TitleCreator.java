/*
 * Resolves the three attribute names body, dir and lang to enforcer clients, using a
 * first-character switch and case-insensitive comparison. Every other name goes to
 * BADefaultCreator.getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class TitleCreator extends BADefaultCreator
{
	private static final String NL_BODY = "body";
	private static final String NL_DIR = "dir";
	private static final String NL_LANG = "lang";
	
	/**
	 * Constructor for TitleCreator.
	 * @param ec
	 */
	public TitleCreator(HTMLEnforcerCreator ec)
	{
		// The superclass receives the fixed value 161 rather than a caller-supplied one, so every
		// instance is built the same way.
		super(161, ec);
	}
	
	/**
	 * @see BADefaultCreator#getClient(String, RuleComponent)
	 */
	public EnforcerClient getClient(String rc_name, RuleComponent rc)
	{
		// An empty rc_name throws from charAt(0) before any matching. A component of the wrong
		// type, or null, yields a client holding null.
		switch (rc_name.charAt(0))
		{
			case 'B':
			case 'b':

				if (rc_name.equalsIgnoreCase(NL_BODY))
				{
					if (rc instanceof NodeComponent) 
						return new BodyNodeClient((NodeComponent) rc, ec);
					else
						return new BodyNodeClient(null, ec);
				}
				break;

			case 'D':
			case 'd':

				if (rc_name.equalsIgnoreCase(NL_DIR))
				{
					if (rc instanceof StringComponent) 
						return new BAStringClient((StringComponent) rc, ec, rc_name);
					else
						return new BAStringClient(null, ec, rc_name);
				}
				break;

			case 'L':
			case 'l':

				if (rc_name.equalsIgnoreCase(NL_LANG))
				{
					if (rc instanceof StringComponent) 
						return new BAStringClient((StringComponent) rc, ec, rc_name);
					else
						return new BAStringClient(null, ec, rc_name);
				}

				break;
		}
					
		return super.getClient(rc_name, rc);
	}
}
