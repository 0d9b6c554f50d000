/*
 * Maps img attribute names to enforcer clients and defers unrecognised names to CoreAttrCreator.
 * getClient narrows on the first letter, compares the full name ignoring case, and chooses a
 * string, number, boolean or URL client for each attribute. A component is handed on only when it
 * is the type that client accepts; otherwise the client is created with null. The class is not
 * final: ImageCreator subclasses it and calls it after its own check, so mappings here also apply
 * there.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BABooleanClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BAURLClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.BooleanComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 *	Creates attribute clients for img values
 *
 */

public class ImgCreator extends CoreAttrCreator
{
	/**
	 * Attribute names recognised for img; anything else goes to CoreAttrCreator.
	 */
	private static final String
		NL_ALIGN		= "align",
		NL_ALT			= "alt",
		NL_BORDER		= "border",
		NL_CONTROLS		= "controls",
		NL_DATAFLD		= "datafld",
		NL_DATASRC		= "datasrc",
		NL_DYNSRC		= "dynsrc",
		NL_GALLERYIMG	= "galleryimg",
		NL_HEIGHT		= "height",
		NL_HSPACE		= "hspace",
		NL_ISMAP		= "ismap",
		NL_LONGDESC		= "longdesc",
		NL_LOOP			= "loop",
		NL_LOWSRC		= "lowsrc",
		NL_NAME			= "name",
		NL_ONABORT		= "onabort",
		NL_ONERROR		= "onerror",
		NL_ONLOAD		= "onload",
		NL_SRC			= "src",
		NL_START		= "start",
		NL_SUPPRESS		= "suppress",
		NL_USEMAP		= "usemap",
		NL_VSPACE		= "vspace",
		NL_WIDTH		= "width"
	;

	/**
	 * The caller's type passes unchanged to CoreAttrCreator, which lets a subclass reuse this
	 * mapping under its own type.
	 */
	public	ImgCreator(int type,HTMLEnforcerCreator ec)
	{
		super(type,ec);
	}


	/**
	 * Requires a non-null, non-empty aName, since charAt(0) would throw. Example: "ISMAP" with a
	 * BooleanComponent hits case 'I', equals "ismap" ignoring case, and returns a BABooleanClient
	 * wrapping that component. With a StringComponent it returns BABooleanClient with null
	 * instead.
	 */
	public EnforcerClient getClient(String aName, RuleComponent component)
	{
		switch (aName.charAt(0))
		{
			case 'a':
			case 'A':

				if(aName.equalsIgnoreCase(NL_ALIGN))
				{
					if(component instanceof StringComponent)
					{
						return (new BAStringClient((StringComponent)component,ec,aName));
					}

					return (new BAStringClient(null,ec,aName));
				}

				if(aName.equalsIgnoreCase(NL_ALT))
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

				if(aName.equalsIgnoreCase(NL_BORDER))
				{
					if(component instanceof NumberComponent)
					{
						return (new BANumberClient((NumberComponent)component,ec,aName));
					}

					return (new BANumberClient(null,ec,aName));
				}

				break;

			case 'c':
			case 'C':

				// controls is a flag attribute, so it gets a boolean client.
				if(aName.equalsIgnoreCase(NL_CONTROLS))
				{
					if(component instanceof BooleanComponent)
					{
						return (new BABooleanClient((BooleanComponent)component,ec,aName));
					}

					return (new BABooleanClient(null,ec,aName));
				}

				break;

			case 'd':
			case 'D':

				if(aName.equalsIgnoreCase(NL_DATAFLD))
				{
					if(component instanceof StringComponent)
					{
						return (new BAStringClient((StringComponent)component,ec,aName));
					}

					return (new BAStringClient(null,ec,aName));
				}

				if (aName.equalsIgnoreCase(NL_DATASRC))
				{
					if(component instanceof StringComponent)
					{
						return (new BAStringClient((StringComponent)component,ec,aName));
					}

					return (new BAStringClient(null,ec,aName));
				}

				// dynsrc takes a NodeComponent and a URL client. src, lowsrc, longdesc and usemap
				// in this class are handled the same way.
				if (aName.equalsIgnoreCase(NL_DYNSRC))
				{
					if(component instanceof NodeComponent)
					{
						return (new BAURLClient((NodeComponent)component,ec,aName));
					}

					return (new BAURLClient(null,ec,aName));
				}

				break;

			case 'g':
			case 'G':

				if(aName.equalsIgnoreCase(NL_GALLERYIMG))
				{
					if(component instanceof StringComponent)
					{
						return (new BAStringClient((StringComponent)component,ec,aName));
					}

					return (new BAStringClient(null,ec,aName));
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

				if(aName.equalsIgnoreCase(NL_HSPACE))
				{
					if(component instanceof NumberComponent)
					{
						return (new BANumberClient((NumberComponent)component,ec,aName));
					}

					return (new BANumberClient(null,ec,aName));
				}

				break;

			case 'i':
			case 'I':

				if(aName.equalsIgnoreCase(NL_ISMAP))
				{
					if(component instanceof BooleanComponent)
					{
						return (new BABooleanClient((BooleanComponent)component,ec,aName));
					}

					return (new BABooleanClient(null,ec,aName));
				}

				break;

			case 'l':
			case 'L':

				// For img, longdesc is a URL attribute, whereas IframeCreator treats the same name
				// as a string.
				if(aName.equalsIgnoreCase(NL_LONGDESC))
				{
					if(component instanceof NodeComponent)
					{
						return (new BAURLClient((NodeComponent)component,ec,aName));
					}

					return (new BAURLClient(null,ec,aName));
				}

				// loop is handled as a string, not a number, so a NumberComponent for it is
				// dropped to null.
				if(aName.equalsIgnoreCase(NL_LOOP))
				{
					if(component instanceof StringComponent)
					{
						return (new BAStringClient((StringComponent)component,ec,aName));
					}

					return (new BAStringClient(null,ec,aName));
				}

				if(aName.equalsIgnoreCase(NL_LOWSRC))
				{
					if(component instanceof NodeComponent)
					{
						return (new BAURLClient((NodeComponent)component,ec,aName));
					}

					return (new BAURLClient(null,ec,aName));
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

			case 'o':
			case 'O':

				// Each event-handler name is tested on its own, but all three produce the same
				// kind of string client.
				if(aName.equalsIgnoreCase(NL_ONABORT))
				{
					if(component instanceof StringComponent)
					{
						return (new BAStringClient((StringComponent)component,ec,aName));
					}

					return (new BAStringClient(null,ec,aName));
				}

				if(aName.equalsIgnoreCase(NL_ONERROR))
				{
					if(component instanceof StringComponent)
					{
						return (new BAStringClient((StringComponent)component,ec,aName));
					}

					return (new BAStringClient(null,ec,aName));
				}

				if(aName.equalsIgnoreCase(NL_ONLOAD))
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

				if(aName.equalsIgnoreCase(NL_SRC))
				{
					if(component instanceof NodeComponent)
					{
						return (new BAURLClient((NodeComponent)component,ec,aName));
					}

					return (new BAURLClient(null,ec,aName));
				}

				// start and suppress are plain strings despite starting like src.
				if(aName.equalsIgnoreCase(NL_START))
				{
					if(component instanceof StringComponent)
					{
						return (new BAStringClient((StringComponent)component,ec,aName));
					}

					return (new BAStringClient(null,ec,aName));
				}

				if(aName.equalsIgnoreCase(NL_SUPPRESS))
				{
					if(component instanceof StringComponent)
					{
						return (new BAStringClient((StringComponent)component,ec,aName));
					}

					return (new BAStringClient(null,ec,aName));
				}

				break;

			case 'u':
			case 'U':

				// usemap expects a NodeComponent and is checked by a URL client.
				if(aName.equalsIgnoreCase(NL_USEMAP))
				{
					if(component instanceof NodeComponent)
					{
						return (new BAURLClient((NodeComponent)component,ec,aName));
					}

					return (new BAURLClient(null,ec,aName));
				}

				break;

			case 'v':
			case 'V':

				if(aName.equalsIgnoreCase(NL_VSPACE))
				{
					if(component instanceof NumberComponent)
					{
						return (new BANumberClient((NumberComponent)component,ec,aName));
					}

					return (new BANumberClient(null,ec,aName));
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
		}

		// Names not matched above, such as "id" or "style", fall through to CoreAttrCreator.
		return (super.getClient(aName,component));
	}

}
