package webtool.wizard.rules.Accessibility.HTML;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.EndAnchor;
import com.ellelia.html.HTMLConstants;
import com.ellelia.html.HTMLNode;
import com.ellelia.util.StringUtil;

import webtool.wizard.RuleContext;

/**
 * @category AccessibilityRules
 * 
 * The AdjacentImageAndTextLink rule execution is represented by this class. 
 * Looks for adjacent and consecutive image and text links
 */
public class AdjacentImageAndTextLink {

    private static final String HREF_ATTR = "href";
    /**
     * Holds the href of the previous non-image link between calls. The result therefore depends on
     * which anchor was checked just before.
     */
    private static final String LAST_HREF_KEY = "last resource";
    /**
     * Holds the node that directly follows the previous non-image link.
     */
    private static final String LAST_FOLLOWER_KEY = "last resource follower";

    /**
     * This method returns true under 2 conditions: If an image link is followed
     * by an adjacent text link that has precisely the same resource. Or If a
     * text link is followed by an adjacent image link that has the same resource
     * as the text link.
     * @param linkEl The link that is potentially a deprecated link
     * @param context The context of this test in the application.
     * @return true if the a link is a deprecated link, false otherwise
     */
    public boolean isDeprecatedIconicLink(BeginAnchor linkEl,
            RuleContext context) {
        boolean ret = false;
        String lastHref = new String();

        String thisHref = linkEl.getAttribute(HREF_ATTR);

        // Whitespace-only text nodes are skipped to find the link content.
        HTMLNode next = nextNodeAfterSpaces(linkEl);
        if (next == null) {
            return ret;
        }
        
        //Check to see if there is an adjacent text link that references the same resource...
        int linkContentID = next.getID();
        // node ID 76: the link content is an image
        if (linkContentID == 76) {

            // get last resouce
            lastHref = (String) context.get(LAST_HREF_KEY);
            if (context.get(LAST_FOLLOWER_KEY) == linkEl && StringUtil.equalsIgnoreCase(lastHref, thisHref)) {
                ret = true;
            } else {
                // get next tag after the end of this link
                HTMLNode textNext = nextTagAfterEndTag(linkEl);
                HTMLNode afterNext = nextNodeAfterSpaces(textNext);
        
                // node ID 3: an anchor whose content is not an image
                if (textNext != null && textNext.getID() == 3 && afterNext != null && afterNext.getID() != 76) {
                    // find the href for the next link
                    String nextHref = ((BeginAnchor) textNext).getAttribute(HREF_ATTR);
                    
                    // check if they are the same
                    if (StringUtil.equalsIgnoreCase(thisHref, nextHref))
                        ret  = true;
                }
            } 
            // reset the last href field
            context.put(LAST_HREF_KEY, null);

        } else { // Not enough information there to find out if this is a deprecated link
            // Context will be used for the next pass if necessary
            context.put(LAST_HREF_KEY, thisHref);
            context.put(LAST_FOLLOWER_KEY, nextTagAfterEndTag(linkEl));
        }

        return ret;
    }

    private HTMLNode nextTagAfterEndTag(BeginAnchor linkEl) {
        // Without an end anchor, the next element is used as it is, with no whitespace skipping.
        EndAnchor end = linkEl.getEnd();
        if (end == null)
            return (HTMLNode) linkEl.getNextElement();
        else
            return nextNodeAfterSpaces(end); // finds the node after the end anchor tag
    }
    
    private HTMLNode nextNodeAfterSpaces(HTMLNode baseNode) {
      
        HTMLNode next = null;
        if(baseNode != null) {
            next = baseNode.getNext();
            // Stops at null, because isNonNode(null) is false.
            while(isNonNode(next)) {
                next = next.getNext();
            }
        }
        return next;
    }
    
    // A node with ID 0 whose body is only whitespace
    private boolean isNonNode(HTMLNode n) {
        boolean isNonNode = false;
        if(n != null) {
            isNonNode = (n.getID() == HTMLConstants.ID_TEXT);
            isNonNode &= n.getBody().trim().equals("");
        }
        return isNonNode;
    }
}
