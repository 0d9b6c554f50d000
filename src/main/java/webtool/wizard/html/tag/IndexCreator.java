/*
 * Adds the index attribute, checked as a string, to the mapping in GenericCreator. Any other name,
 * in any letter case, is passed to GenericCreator.getClient. A null or empty name throws at
 * charAt(0).
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 *	Creates attribute clients for index values
 *
 */

public final class IndexCreator extends GenericCreator
{

	private static final String
		NL_INDEX	= "index"
	;

	public	IndexCreator(int type,HTMLEnforcerCreator ec)
	{
		super(type,ec);
	}

	public EnforcerClient getClient(String aName, RuleComponent component)
	{
		switch (aName.charAt(0))
		{

			case 'i':
			case 'I':

				if(aName.equalsIgnoreCase(NL_INDEX))
				{
					if(component instanceof StringComponent)
					{
						return (new BAStringClient((StringComponent)component,ec,aName));
					}

					return (new BAStringClient(null,ec,aName));
				}

				break;
		}

		return (super.getClient(aName,component));
	}

}
