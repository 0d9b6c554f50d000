/*
 * Maps layer attribute names to enforcer clients and defers unknown names to BADefaultCreator.
 * getClient switches on the first letter, then matches the full name ignoring case. It returns a
 * string, number, URL or body client for that attribute. The rule component is passed on only when
 * it is the type that client accepts, otherwise null. Every client shares the inherited ec. The
 * caller supplies the tag type, which goes straight to the superclass.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BAURLClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 *	Creates attribute clients for layer values
 *
 */

public final class IlayerCreator extends BADefaultCreator
{

	/**
	 * Attribute names this creator recognises. z-index keeps its hyphen, so it is matched under
	 * case 'z' against the full string.
	 */
	private static final String
		NL_ABOVE		= "above",
		NL_BACKGROUND	= "background",
		NL_BELOW		= "below",
		NL_BGCOLOR		= "bgcolor",
		NL_BODY			= "body",
		NL_CLASS		= "class",
		NL_CLIP			= "clip",
		NL_HEIGHT		= "height",
		NL_LEFT			= "left",
		NL_NAME			= "name",
		NL_SRC			= "src",
		NL_STYLE		= "style",
		NL_TOP			= "top",
		NL_VISIBILITY	= "visibility",
		NL_WIDTH		= "width",
		NL_Z_INDEX		= "z-index"
	;

	/**
	 * The type is not checked here; it is handed to BADefaultCreator as given.
	 */
	public	IlayerCreator(int type,HTMLEnforcerCreator ec)
	{
		super(type,ec);
	}

	/**
	 * aName must be non-null and non-empty because of charAt(0). Example: "BGCOLOR" falls into
	 * case 'B', fails the background and below tests, and matches bgcolor. It returns a
	 * BAStringClient wrapping the component if that is a StringComponent, or with null otherwise.
	 */
	public EnforcerClient getClient(String aName, RuleComponent component)
	{
		switch (aName.charAt(0))
		{
			case 'a':
			case 'A':

				if(aName.equalsIgnoreCase(NL_ABOVE))
				{
					if(component instanceof StringComponent)
					{
						return (new BAStringClient((StringComponent)component,ec,aName));
					}

					return (new BAStringClient(null,ec,aName));
				}

				break;

			case 'b':
			case 'B':

				// Four attributes begin with b. They are tested in turn, and since the names are
				// distinct, at most one can match.
				if(aName.equalsIgnoreCase(NL_BACKGROUND))
				{
					if(component instanceof StringComponent)
					{
						return (new BAStringClient((StringComponent)component,ec,aName));
					}

					return (new BAStringClient(null,ec,aName));
				}

				if(aName.equalsIgnoreCase(NL_BELOW))
				{
					if(component instanceof StringComponent)
					{
						return (new BAStringClient((StringComponent)component,ec,aName));
					}

					return (new BAStringClient(null,ec,aName));
				}

				if(aName.equalsIgnoreCase(NL_BGCOLOR))
				{
					if(component instanceof StringComponent)
					{
						return (new BAStringClient((StringComponent)component,ec,aName));
					}

					return (new BAStringClient(null,ec,aName));
				}

				if(aName.equalsIgnoreCase(NL_BODY))
				{
					// body is the one node-valued branch; BodyNodeClient takes no attribute name.
					if(component instanceof NodeComponent)
					{
						return (new BodyNodeClient((NodeComponent)component,ec));
					}

					return (new BodyNodeClient(null,ec));
				}

				break;

			case 'c':
			case 'C':

				if(aName.equalsIgnoreCase(NL_CLASS))
				{
					if(component instanceof StringComponent)
					{
						return (new BAStringClient((StringComponent)component,ec,aName));
					}

					return (new BAStringClient(null,ec,aName));
				}

				// clip is handled as a number here, so a StringComponent for clip gives a number
				// client with a null component.
				if(aName.equalsIgnoreCase(NL_CLIP))
				{
					if(component instanceof NumberComponent)
					{
						return (new BANumberClient((NumberComponent)component,ec,aName));
					}

					return (new BANumberClient(null,ec,aName));
				}

				break;

			case 'h':
			case 'H':

				if(aName.equalsIgnoreCase(NL_HEIGHT))
				{
					if(component instanceof NumberComponent)
					{
						return (new BANumberClient((NumberComponent)component,ec,aName));
					}

					return (new BANumberClient(null,ec,aName));
				}

				break;

			case 'l':
			case 'L':

				if(aName.equalsIgnoreCase(NL_LEFT))
				{
					if(component instanceof NumberComponent)
					{
						return (new BANumberClient((NumberComponent)component,ec,aName));
					}

					return (new BANumberClient(null,ec,aName));
				}

				break;

			case 'n':
			case 'N':

				if(aName.equalsIgnoreCase(NL_NAME))
				{
					if(component instanceof StringComponent)
					{
						return (new BAStringClient((StringComponent)component,ec,aName));
					}

					return (new BAStringClient(null,ec,aName));
				}

				break;

			case 's':
			case 'S':

				// src expects a NodeComponent and is checked by a URL client.
				if(aName.equalsIgnoreCase(NL_SRC))
				{
					if(component instanceof NodeComponent)
					{
						return (new BAURLClient((NodeComponent)component,ec,aName));
					}

					return (new BAURLClient(null,ec,aName));
				}

				if(aName.equalsIgnoreCase(NL_STYLE))
				{
					if(component instanceof StringComponent)
					{
						return (new BAStringClient((StringComponent)component,ec,aName));
					}

					return (new BAStringClient(null,ec,aName));
				}

				break;

			case 't':
			case 'T':

				if(aName.equalsIgnoreCase(NL_TOP))
				{
					if(component instanceof NumberComponent)
					{
						return (new BANumberClient((NumberComponent)component,ec,aName));
					}

					return (new BANumberClient(null,ec,aName));
				}

				break;

			case 'v':
			case'V':

				if(aName.equalsIgnoreCase(NL_VISIBILITY))
				{
					if(component instanceof StringComponent)
					{
						return (new BAStringClient((StringComponent)component,ec,aName));
					}

					return (new BAStringClient(null,ec,aName));
				}

				break;

			case 'w':
			case 'W':

				if(aName.equalsIgnoreCase(NL_WIDTH))
				{
					if(component instanceof NumberComponent)
					{
						return (new BANumberClient((NumberComponent)component,ec,aName));
					}

					return (new BANumberClient(null,ec,aName));
				}

				break;

			case 'z':
			case 'Z':

				// z-index is numeric; any non-number component is replaced by null.
				if(aName.equalsIgnoreCase(NL_Z_INDEX))
				{
					if(component instanceof NumberComponent)
					{
						return (new BANumberClient((NumberComponent)component,ec,aName));
					}

					return (new BANumberClient(null,ec,aName));
				}

				break;
		}

		// Names with no matching case or attribute, such as "left2" or "x", are resolved by the
		// superclass.
		return (super.getClient(aName,component));
	}

}
