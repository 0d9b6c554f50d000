/*
 * Decides whether an element sets text apart the way a heading would. Elements that have an
 * ancestor of either excluded tag type, or enclose a node of it, are rejected first. The rest pass
 * if their body text equals that of their nearest enclosing paragraph, or else if a line break
 * comes both before and after them with only whitespace text between. All checks walk the node
 * chain through getNext, getParent and getEnd, and keep no state between calls.
 */
package webtool.wizard.rules.Accessibility.HTML;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.EndAnchor;
import com.ellelia.html.HTMLConstants;
import com.ellelia.html.HTMLNode;
import com.ellelia.html.HTMLText;

import webtool.wizard.RuleContext;

public class FalseHeaders {

  /**
   * Determines whether the given node is used as a false header, that is text that is formatted
   * to look like a header without being marked up as one. Links and labels are never considered
   * false headers. A node is a false header if it holds the whole text of its paragraph, or if it
   * stands between line breaks with no other text around it.
   */
  public static boolean isFalseHeader(BeginAnchor node, RuleContext context) {

    boolean isFalseHeader = false;

    if (!isLink(node) && !isLabel(node)) {

      // The paragraph test runs first and the break test only when it fails, so an element inside
      // a paragraph can still pass through breaks.
      isFalseHeader = isFalseHeaderInParagraph(node);

      if (!isFalseHeader) {
        isFalseHeader = isFalseHeaderUsingBreaks(node);
      }

    }

    return isFalseHeader;
  }

  private static boolean isLabel(BeginAnchor node) {

    return isParentOrChildOfType(node, 93);
  }

  private static boolean isLink(BeginAnchor node) {
    return isParentOrChildOfType(node, 3);
  }

  private static boolean isParentOrChildOfType(BeginAnchor node, int type) {

    boolean isParentOrChildOfType = getParent(node, type) != null;

    if (!isParentOrChildOfType) {
      isParentOrChildOfType = isParentOfType(node, type);
    }

    return isParentOrChildOfType;
  }

  /**
   * Walks the nodes after the start tag in document order up to the matching end, so any
   * descendant counts, not only direct children; an element with no end node encloses nothing.
   */
  private static boolean isParentOfType(BeginAnchor node, int type) {
    boolean isParentOfLink = false;
    EndAnchor end = node.getEnd();

    if (end != null) {

      HTMLNode next = node.getNext();

      while (!isParentOfLink && ((next != null) && !next.equals(end))) {
        isParentOfLink = next.getID() == type;
        next = next.getNext();
      }

    }

    return isParentOfLink;
  }

  private static boolean isFalseHeaderUsingBreaks(BeginAnchor node) {

    boolean isFalseHeader = false;
    EndAnchor end = node.getEnd();

    if ((end != null) && isFollowedByBreak(end)) {
      isFalseHeader = isPrecededByBreak(node);
    }

    return isFalseHeader;
  }

  private static boolean isFollowedByBreak(EndAnchor node) {

    boolean isFollowedByBreak = false;
    boolean isFollowedByText = false;
    HTMLNode next = node.getNext();

    // Stops at the first break or non-whitespace text, skipping other tags and blank text: an end
    // followed by blank text then a break gives true, text before the break gives false, and
    // running off the chain gives false.
    while ((next != null) && !isFollowedByText && !isFollowedByBreak) {
      // 30 is the line break tag
      isFollowedByBreak = next.getID() == 30;
      isFollowedByText = isNonWhitespaceText(next);
      next = next.getNext();
    }

    if (isFollowedByBreak && !isFollowedByText) {
      return true;
    } else {
      return false;
    }

  }

  private static boolean isPrecededByBreak(BeginAnchor node) {

    boolean isPrecededByBreak = false;
    boolean isPrecededByText = false;
    BeginAnchor parent = node.getParent();

    if (parent != null) {
      isPrecededByBreak = parent.getID() == 30;

      HTMLNode next = parent.getNext();

      while ((next != null) && !next.equals(node)) {

        int id = next.getID();

        // Each break clears the text seen so far, so only text after the last break before the
        // node matters: break, text, break, node gives true.
        if (id == 30) {
          isPrecededByBreak = true;
          isPrecededByText = false;
        }

        isPrecededByText |= isNonWhitespaceText(next);
        next = next.getNext();
      }

    }

    if (isPrecededByBreak && !isPrecededByText) {
      return true;
    } else {
      return false;
    }
  }

  private static boolean isNonWhitespaceText(HTMLNode node) {

    boolean isNonWhitespaceText = false;

    if (node.getID() == HTMLConstants.ID_TEXT) {

      HTMLText text = (HTMLText) node;
      String body = text.getBody();

      isNonWhitespaceText = body.trim().length() > 0;
    }

    return isNonWhitespaceText;
  }

  private static boolean isFalseHeaderInParagraph(BeginAnchor node) {

    boolean isFalseHeader = false;

    // 124 is the paragraph tag
    if (node.isChildOfTag(124)) {

      BeginAnchor paragraph = getParent(node, 124);

      if (paragraph != null) {
        isFalseHeader = isHeaderParagraph(paragraph, node);
      }

    }

    return isFalseHeader;
  }

  private static boolean isHeaderParagraph(
      BeginAnchor paragraph, BeginAnchor decorationNode) {

    String completeText = Section508Util.getBodyText(paragraph);
    String decoratedText = Section508Util.getBodyText(decorationNode);

    // Exact, case-sensitive comparison, with alt text appended on both sides by the default
    // getBodyText.
    return completeText.equals(decoratedText);
  }

  private static BeginAnchor getParent(BeginAnchor node, int type) {

    BeginAnchor parent = node.getParent();

    // Starts at the direct parent, so the node itself never matches; returns null when no ancestor
    // has the type.
    while ((parent != null) && (parent.getID() != type)) {
      parent = parent.getParent();
    }

    return parent;
  }

}
