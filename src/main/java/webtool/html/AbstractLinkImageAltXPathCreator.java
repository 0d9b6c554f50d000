package webtool.html;

import com.ellelia.util.StringUtil;
import com.ellelia.xml.xpath.XPathUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * AbstractLinkImageAltXPathCreator is an abstract base class for classes which
 * create XPaths for hyperlinks that contain images, where the XPath is
 * generated using the "alt" attribute of the image.
 */
abstract class AbstractLinkImageAltXPathCreator extends XPathCreator
{
	protected static final String NL_HYPERLINK_TAG = "a";
	protected static final String NL_IMG_TAG = "img";

	private static final String XPATH_FORMAT = "/descendant::%s[%s/@alt=%s]";
	private static final String ALT_ATTRIBUTE = "alt";

	/**
	 * Returns false for any non-element node. Tag names are compared ignoring case, so "IMG"
	 * matches "img".
	 */
	protected static boolean hasTag(Node node, String tagName)
	{
		boolean result = false;
		if (node instanceof Element) {
			tagName = tagName.toLowerCase(); // don't want case to be a factor
			Element element = (Element)node;
			String elementTagName = element.getTagName().toLowerCase();
			result = elementTagName.equals(tagName);
		}
		return result;
	}

	protected String createXPathForLink(Element link, Element image)
	{
		String xpath = null;
		String altValue = image.getAttribute(ALT_ATTRIBUTE);
		// Only an image that is a direct child of the link counts, and an alt that is only
		// whitespace gives no XPath.
		if ((image.getParentNode() == link) && !StringUtil.isWhitespace(altValue)) {
			String potentialXPath = String.format(XPATH_FORMAT, link.getTagName(), image.getTagName(),
					XPathUtil.quoteLiteralString(altValue));
			// The XPath is kept only if it selects exactly this link in its document; otherwise
			// null is returned.
			if (isUnambiguous(link.getOwnerDocument(), potentialXPath, link)) {
				xpath = potentialXPath;
			}
		}
		return xpath;
	}
}
