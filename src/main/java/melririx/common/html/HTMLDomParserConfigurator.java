package melririx.common.html;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Sets the DOM parsers of HTML pages up alike, and evens out the form state of the documents they build.
 */
public class HTMLDomParserConfigurator
{
	private static final String NL_NAMESPACES = "http://xml.org/sax/features/namespaces";
	private static final String NL_DEFER_NODE_EXPANSION = "http://apache.org/xml/features/dom/defer-node-expansion";
	private static final String NL_ELEMENT_NAMES = "http://cyberneko.org/html/properties/names/elems";
	private static final String NL_ATTRIBUTE_NAMES = "http://cyberneko.org/html/properties/names/attrs";
	private static final String NL_LOWER = "lower";
	private static final String NL_INPUT = "input";
	private static final String NL_TYPE = "type";
	private static final String NL_CHECKBOX = "checkbox";
	private static final String NL_RADIO = "radio";
	private static final String NL_CHECKED = "checked";
	private static final String NL_ID = "id";
	private static final String NL_TEXTAREA = "textarea";
	private static final String NL_VALUE = "value";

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
	 * Makes the id attributes the IDs that getElementById finds, gives every text area a value
	 * attribute holding its text, and gives every check box and radio button a checked attribute
	 * that reads "true" or "false", whatever the case of the names in the page: "false" only when
	 * it is absent or says false.
	 */
	public void modifyDocument(Document doc)
	{
		if (doc != null && doc.getDocumentElement() != null)
			modifyElement(doc.getDocumentElement());
	}

	private static void modifyElement(Element element)
	{
		Attr id = findAttribute(element, NL_ID);
		if (id != null)
			element.setIdAttributeNode(id, true);
		if (NL_INPUT.equalsIgnoreCase(element.getTagName()))
		{
			Attr type = findAttribute(element, NL_TYPE);
			if (type != null && (NL_CHECKBOX.equalsIgnoreCase(type.getValue()) || NL_RADIO.equalsIgnoreCase(type.getValue())))
			{
				Attr checked = findAttribute(element, NL_CHECKED);
				boolean isChecked = checked != null && !String.valueOf(false).equalsIgnoreCase(checked.getValue().trim());
				if (checked != null)
					element.removeAttributeNode(checked);
				element.setAttribute(NL_CHECKED, String.valueOf(isChecked));
			}
		}
		else if (NL_TEXTAREA.equalsIgnoreCase(element.getTagName()))
			element.setAttribute(NL_VALUE, element.getTextContent());
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child instanceof Element)
				modifyElement((Element)child);
		}
	}

	private static Attr findAttribute(Element element, String name)
	{
		NamedNodeMap attrs = element.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
		{
			Attr a = (Attr)attrs.item(i);
			if (name.equalsIgnoreCase(a.getName()))
				return a;
		}
		return null;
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
