/*
 * Maps iframe attribute names to the enforcer client that checks each value, and hands any name it
 * does not recognise to BADefaultCreator. getClient first narrows by the name's first letter, then
 * compares the whole name ignoring case. It then picks a string, number, URL or body client for
 * that attribute. A client receives the rule component only when the component's runtime type is
 * the one that client accepts; otherwise the client is built with null. Every client shares the
 * inherited ec.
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
 *	Creates attribute clients for iframe values
 *
 */

public final class IframeCreator extends BADefaultCreator
{

	/**
	 * Attribute names that getClient matches ignoring case. A name not listed here goes to the
	 * superclass unchanged.
	 */
	private static final String
		NL_ALIGN			= "align",
		NL_BODY				= "body",
		NL_CLASS			= "class",
		NL_DATAFLD			= "datafld",
		NL_DATASRC			= "datasrc",
		NL_FRAMEBORDER		= "frameborder",
		NL_HEIGHT			= "height",
		NL_HSPACE			= "hspace",
		NL_ID				= "id",
		NL_LONGDESC			= "longdesc",
		NL_MARGINHEIGHT		= "marginheight",
		NL_MARGINWIDTH		= "marginwidth",
		NL_NAME				= "name",
		NL_ONAFTERUPDATE	= "onafterupdate",
		NL_ONBEFOREUPDATE	= "onbeforeupdate",
		NL_ONERRORUPDATE	= "onerrorupdate",
		NL_ONLOAD			= "onload",
		NL_ONTIMEERROR		= "ontimeerror",
		NL_SCROLLING		= "scrolling",
		NL_SECURITY			= "security",
		NL_SRC				= "src",
		NL_STYLE			= "style",
		NL_TITLE			= "title",
		NL_VSPACE			= "vspace",
		NL_WIDTH			= "width"
	;

	/**
	 * Unlike the sibling creators, this one takes no type from its caller.
	 */
	public	IframeCreator(HTMLEnforcerCreator ec)
	{
		// Passes a fixed type value to BADefaultCreator together with the enforcer creator.
		super(73,ec);
	}

	/**
	 * Returns a client for aName, wrapping component only when its type fits the attribute. aName
	 * must be non-null and non-empty, since charAt(0) throws otherwise. Example: "Height" with a
	 * StringComponent goes to case 'H' and matches "height". It fails the NumberComponent test and
	 * yields new BANumberClient(null, ec, "Height"). The caller's spelling of aName is passed on,
	 * not the lower-case constant.
	 */
	public EnforcerClient getClient(String aName, RuleComponent component)
	{
		// The switch only narrows the search. Each letter lists both its upper- and lower-case
		// form, so every spelling reaches the equalsIgnoreCase tests below.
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

					// A missing or mismatched component still yields a client, just without a
					// component.
					return (new BAStringClient(null,ec,aName));
				}

				// A name that starts with a known letter but matches no attribute leaves the
				// switch and reaches the superclass fallback.
				break;

			case 'b':
			case 'B':

				if(aName.equalsIgnoreCase(NL_BODY))
				{
					// body takes a NodeComponent rather than a string or number.
					if(component instanceof NodeComponent)
					{
						// Body clients are built without the attribute name, unlike every other
						// client kind in this method.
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

				if(aName.equalsIgnoreCase(NL_DATASRC))
				{
					if(component instanceof StringComponent)
					{
						return (new BAStringClient((StringComponent)component,ec,aName));
					}

					return (new BAStringClient(null,ec,aName));
				}

				break;

			case 'f':
			case 'F':

				// frameborder is treated as numeric, so a StringComponent given for it produces a
				// number client with a null component.
				if(aName.equalsIgnoreCase(NL_FRAMEBORDER))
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

				if(aName.equalsIgnoreCase(NL_ID))
				{
					if(component instanceof StringComponent)
					{
						return (new BAStringClient((StringComponent)component,ec,aName));
					}

					return (new BAStringClient(null,ec,aName));
				}

				break;

			case 'l':
			case 'L':

				if(aName.equalsIgnoreCase(NL_LONGDESC))
				{
					if(component instanceof StringComponent)
					{
						return (new BAStringClient((StringComponent)component,ec,aName));
					}

					return (new BAStringClient(null,ec,aName));
				}

				break;

			case 'm':
			case 'M':

				if(aName.equalsIgnoreCase(NL_MARGINHEIGHT))
				{
					if(component instanceof NumberComponent)
					{
						return (new BANumberClient((NumberComponent)component,ec,aName));
					}

					return (new BANumberClient(null,ec,aName));
				}

				if(aName.equalsIgnoreCase(NL_MARGINWIDTH))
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

			case 'o':
			case 'O':

				// The five event-handler names share one branch. Any of them, in any letter case,
				// gets a string client carrying the caller's spelling.
				if(    aName.equalsIgnoreCase(NL_ONAFTERUPDATE)
					|| aName.equalsIgnoreCase(NL_ONBEFOREUPDATE)
					|| aName.equalsIgnoreCase(NL_ONERRORUPDATE)
					|| aName.equalsIgnoreCase(NL_ONLOAD)
					|| aName.equalsIgnoreCase(NL_ONTIMEERROR)
				  )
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

				if (aName.equalsIgnoreCase(NL_SCROLLING))
				{
					if(component instanceof StringComponent)
					{
						return (new BAStringClient((StringComponent)component,ec,aName));
					}

					return (new BAStringClient(null,ec,aName));
				}

				if(aName.equalsIgnoreCase(NL_SECURITY))
				{
					if(component instanceof StringComponent)
					{
						return (new BAStringClient((StringComponent)component,ec,aName));
					}

					return (new BAStringClient(null,ec,aName));
				}

				// src is checked by a URL client and expects a NodeComponent; a StringComponent
				// here is dropped to null.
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

				if(aName.equalsIgnoreCase(NL_TITLE))
				{
					if(component instanceof StringComponent)
					{
						return (new BAStringClient((StringComponent)component,ec,aName));
					}

					return (new BAStringClient(null,ec,aName));
				}

				break;

			case 'v':
			case 'V':

				// No break follows this test. A 'v' name other than vspace therefore runs on into
				// the width test, which cannot match a name starting with 'v', so control still
				// breaks and reaches the superclass fallback.
				if (aName.equalsIgnoreCase(NL_VSPACE))
				{
					if(component instanceof NumberComponent)
					{
						return (new BANumberClient((NumberComponent)component,ec,aName));
					}

					return (new BANumberClient(null,ec,aName));
				}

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

		// Reached for unmatched names and for first letters with no case, e.g. "frameborderx" or
		// "x". BADefaultCreator decides what those receive.
		return (super.getClient(aName,component));
	}

}
