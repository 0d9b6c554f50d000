/*
 * Resolves three names to specialised clients: isjsp to IsJSPClient, tag to TagStringClient and
 * text to BodyStringClient. Each client is built from ec and the component when the component has
 * the expected type, and from null otherwise. Matching is case-insensitive after a first-character
 * switch, and anything else goes to BADefaultCreator.getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BodyStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;
import webtool.wizard.html.IsJSPClient;
import webtool.wizard.html.TagStringClient;

import wizard.rule.BooleanComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * UnknownCreator is used to wrap the Node with id 2.
 */
public final class UnknownCreator extends BADefaultCreator
{
	private static final String NL_ISJSP = "isjsp";
	private static final String NL_TAG = "tag";
	private static final String NL_TEXT = "text";
	
	/**
	 * Constructor for UnknownCreator.
	 * @param ec
	 */
	public UnknownCreator(HTMLEnforcerCreator ec)
	{
		super(2, ec);
	}
	
	/**
	 * @see BADefaultCreator#getClient(String, RuleComponent)
	 */
	public EnforcerClient getClient(String rc_name, RuleComponent rc)
	{
		// None of these three clients takes rc_name, so the name only selects the client class and
		// is not passed into it.
		switch (rc_name.charAt(0))
		{
			case 'I':
			case 'i':

				if (rc_name.equalsIgnoreCase(NL_ISJSP))
				{
					if (rc instanceof BooleanComponent) 
						return new IsJSPClient((BooleanComponent) rc, ec);
					else
						return new IsJSPClient(null, ec);
				}
				break;

			case 'T':
			case 't':
				if (rc_name.equalsIgnoreCase(NL_TAG))
				{
					if (rc instanceof StringComponent) 
						return new TagStringClient((StringComponent) rc, ec);
					else 
						return new TagStringClient(null, ec);
				}
				if (rc_name.equalsIgnoreCase(NL_TEXT))
				{
					if (rc instanceof StringComponent) 
						return new BodyStringClient((StringComponent) rc, ec);
					else
						return new BodyStringClient(null, ec);
				}
				break;
		}

		// Names beginning with other letters, and unmatched 'i' or 't' names, reach the
		// superclass.
		return super.getClient(rc_name, rc);
	}
}
