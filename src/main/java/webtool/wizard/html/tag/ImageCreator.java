/*
 * Extends the img attribute mapping with one extra string attribute, seethru. Every other name,
 * including any other name that begins with s, falls through to ImgCreator.getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 *	Creates attribute clients for image values
 *
 */

public final class ImageCreator extends ImgCreator
{
	private static final String
		NL_SEETHRU	= "seethru"
	;

	public	ImageCreator(int type,HTMLEnforcerCreator ec)
	{
		super(type,ec);
	}

	public EnforcerClient getClient(String aName, RuleComponent component)
	{
		switch (aName.charAt(0))
		{
			case 's':
			case 'S':

				// Matched ignoring case. A non-string component yields a string client with a null
				// component.
				if(aName.equalsIgnoreCase(NL_SEETHRU))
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
