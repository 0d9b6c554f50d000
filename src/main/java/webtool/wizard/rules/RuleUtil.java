package webtool.wizard.rules;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.EndAnchor;
import com.ellelia.html.HTMLNode;
import com.ellelia.html.HTMLText;

public class RuleUtil {

  /**
   * Retrieves (some) all of the body text of an HTML node. The body is
   * considered to be all of the text between a begin and matching end tag. If
   * this node is a BeginAnchor, the body starts at the node otherwise the body
   * starts at the begin tag for this node. This may return text from other
   * elements in nested cases.
   * 
   * @param node
   *          the node to use for the start of the text retrieval
   * @param appendAlt
   *          whether or not to append the alt text
   * @return the body of the node
   */
  public static String getBodyText(HTMLNode node, boolean appendAlt) {
    // Walks forward with getNext until the end tag whose getBegin equals the start tag. If the list runs
    // out first, the collected text is discarded and "" is returned.
    HTMLNode start = (node instanceof BeginAnchor || node.getParent() == null) ? node : node.getParent();
    HTMLNode next = start;
    StringBuffer body = new StringBuffer();

    do {
      next = next.getNext();
      if (next instanceof HTMLText) {
        HTMLText text = (HTMLText) next;
        body.append(text.getBody());
      } else if (next instanceof BeginAnchor && appendAlt) {
        BeginAnchor begin = (BeginAnchor) next;
        String alt = begin.getAttribute("alt");
        if (alt != null)
          body.append(alt);
      }
    } while (next != null && !isMatchingEndTag(start, next));

    // Only the ends of the whole result are trimmed; whitespace between pieces is kept.
    return next == null ? "" : body.toString().trim();
  }

  private static boolean isMatchingEndTag(HTMLNode begin, HTMLNode endCandidate) {
    if (endCandidate instanceof EndAnchor) {
      EndAnchor end = (EndAnchor) endCandidate;
      BeginAnchor otherBegin = end.getBegin();
      if (otherBegin != null && otherBegin.equals(begin)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Retrieves (some) all of the body text of an HTML node. The body is
   * considered to be all of the text between a begin and matching end tag.  If
   * this node is a BeginAnchor, the body starts at the node otherwise the body
   * starts at the begin tag for this node.  This may return text from other
   * elements in nested cases.
   * 
   * @param node
   *          the node to use for the start of the text retrieval
   * @return the body of the element
   */
  public static HTMLText getBodyTextNode(HTMLNode node) {
    String bodyText = getBodyText(node, false);  
    
    BeginAnchor begin = null;
    if (node instanceof BeginAnchor) {
      begin = (BeginAnchor)node;
    } else {
      begin = node.getParent();
    }
    // The new text node takes its line from node and always uses column 0.
    return new HTMLText(begin, bodyText, node.getLine(), 0);
  }
}
