package melririx.common.html;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Sets the DOM parsers of HTML pages up alike, and tidies the documents they build.
 */
public class HTMLDomParserConfigurator
{
	private static final String NL_NAMESPACES = "http://xml.org/sax/features/namespaces";
	private static final String NL_DEFER_NODE_EXPANSION = "http://apache.org/xml/features/dom/defer-node-expansion";
	private static final String NL_ELEMENT_NAMES = "http://cyberneko.org/html/properties/names/elems";
	private static final String NL_ATTRIBUTE_NAMES = "http://cyberneko.org/html/properties/names/attrs";
	private static final String NL_LOWER = "lower";

	/**
	 * Turns namespaces and deferred nodes off and, for an HTML parser, makes element and
	 * attribute names lower case. A setting the parser does not know is left out.
	 */
	public void configureParser(DOMParser parser)
	{
		setFeature(parser, NL_NAMESPACES, false);
		setFeature(parser, NL_DEFER_NODE_EXPANSION, false);
		setProperty(parser, NL_ELEMENT_NAMES, NL_LOWER);
		setProperty(parser, NL_ATTRIBUTE_NAMES, NL_LOWER);
	}

	/**
	 * Joins adjacent text nodes of the document.
	 */
	public void modifyDocument(Document doc)
	{
		if (doc != null && doc.getDocumentElement() != null)
			doc.getDocumentElement().normalize();
	}

	private static void setFeature(DOMParser parser, String name, boolean value)
	{
		try
		{
			parser.setFeature(name, value);
		}
		catch (SAXException e)
		{
			// not a feature of this parser
		}
	}

	private static void setProperty(DOMParser parser, String name, Object value)
	{
		try
		{
			parser.setProperty(name, value);
		}
		catch (SAXException e)
		{
			// not a property of this parser
		}
	}
}
