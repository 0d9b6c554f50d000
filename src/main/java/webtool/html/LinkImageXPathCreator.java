/*
 * Builds an XPath for an a element by trying each img inside it, in document order, with
 * createXPathForLink, and returns the first non-null result. It returns null when the node is not
 * an a or when no image gives a result.
 */
package webtool.html;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Try to make an XPath from an <code>a</code> tag that wraps an <code>img</code> tag.
 */
public class LinkImageXPathCreator extends AbstractLinkImageAltXPathCreator
{

    public LinkImageXPathCreator()
    {
    }

    public String createXPath(Node node)
    {
        String xpath = null;
        if(hasTag(node, "a")) {
            Element link = (Element) node;
            NodeList images = link.getElementsByTagName("img");
            int imageCount = images.getLength();
            for(int i = 0; i < imageCount && xpath == null; i++) {
                Element image = (Element) images.item(i);
                xpath = createXPathForLink(link, image);
            }
        }
        return xpath;
    }
}
