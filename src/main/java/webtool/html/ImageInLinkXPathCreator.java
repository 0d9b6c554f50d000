package webtool.html;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Make an xpath from an <code>img</code> tag that is inside an <code>a</code>.
 */
public class ImageInLinkXPathCreator extends AbstractLinkImageAltXPathCreator
{

    public ImageInLinkXPathCreator()
    {
    }

    public String createXPath(Node node)
    {
        String xpath = null;
        // Only an img whose immediate parent is an a qualifies. Anything else yields null.
        if(hasTag(node, "img") && hasTag(node.getParentNode(), "a")) {
            Element link = (Element) node.getParentNode();
            Element image = (Element) node;
            xpath = createXPathForLink(link, image);
        }

        return xpath;
    }
}
