/*
 * Builds an XPath that finds an element by its whitespace-normalized text. It checks the candidate
 * against the element's own document and adds a position when several elements with that tag share
 * the text. Elements with no non-whitespace text, and the listed container tags, get null.
 */
package webtool.html;

import com.ellelia.util.StringUtil;
import com.ellelia.xml.xpath.XPathUtil;

import java.util.Arrays;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An <code>XPathCreator</code> that creates XPath locators that locate 
 * HTML nodes based on their text contents.  Container tags such as BODY, 
 * FORM and SELECT are not considered.
 */
public class TextXPathCreator extends XPathCreator {

    // Must stay sorted for the binary search
    private static final String[] TAGS_TO_IGNORE;

    private static final String NL_XPATH_FORMAT = "/descendant::%s[normalize-space(.)=%s]";
    private static final String NL_XPATH_INDEX_FORMAT = "[%d]";
    
    static {
        TAGS_TO_IGNORE = new String[] {
            "body", "form", "head", "html", "select", "textarea"};
    }

    /**
     * Tag names are lower-cased first, so BODY and body are both ignored.
     */
    private static boolean isIgnoredTag(String tagName) {
        tagName = tagName.toLowerCase();
        
        if (Arrays.binarySearch(TAGS_TO_IGNORE, tagName) >= 0) {
            return true;
        }
        
        return false;
    }
    
    /**
     * {@inheritDoc}
     */
    public String createXPath(Node node) {
        String xpath = null;
        
        if (node instanceof Element) {
            Element element = (Element)node;
            
            String tagName = element.getNodeName();
            if (!isIgnoredTag(tagName)) {
                String text = element.getTextContent();
                if (!StringUtil.isWhitespace(text)) {
                    String normalizedText = XPathUtil.normalizeSpace(text);
                    String textLiteral = XPathUtil.quoteLiteralString(normalizedText);
                    String potentialXPath = String.format(
                                                NL_XPATH_FORMAT, 
                                                element.getTagName(), 
                                                textLiteral);
                    NodeList results = evaluate(node.getOwnerDocument(), potentialXPath);
                    int resultsLength = results.getLength();
                    // Position of node among the matches, counting from 1; a value below 1 leaves
                    // the result null.
                    int xpathIndex = XPathUtil.xpathIndexOf(results, node);
                    if (xpathIndex >= 1) {
                        xpath = potentialXPath;

                        // The index is left off only for a sole match: if two a elements read Next
                        // and node is the second, the base path gets [2] appended.
                        if (!(xpathIndex == 1 && resultsLength == 1)) {
                            xpath += String.format(NL_XPATH_INDEX_FORMAT, xpathIndex);
                        }
                    }
                }
            }
        }
        
        return xpath;
    }

}
