package webtool.wizard.rules.Accessibility.HTML;

import com.ellelia.api.Context;
import com.ellelia.api.RuleContext;
import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLNode;

public class LinksGroup {
  private static final String CURRENT_GROUP_SIZE = "current.size";
  private static final int GROUP_MIN_SIZE = 5;

  private static final String ANCHOR_END_TAG = "</a>";

  private static final int MAX_SEPARATOR_SIZE = 100;

  /**
   * A link is considered a candidate member of a logical group of links if it is followed by
   * another link, separated only by text and line breaks whose text is at most
   * MAX_SEPARATOR_SIZE characters long.
   * <p>
   * If any other token is found the function will fail.
   *
   * @param token the link that could be a candidate
   * @return <code>true</code> if is a candidate;
   * <code>false</code> otherwise
   */
  public boolean isACandidateLink(BeginAnchor token) {
    HTMLNode currToken = token.getEnd();

    if (currToken == null) {
      return false;
    }

    String tokenBody = new String();
    int currId = 0;

    do {
      currToken = currToken.getNext();

      if (currToken == null) {
        return false;
      }

      currId = currToken.getID();
      if (!(currId == 0
          || currId == 30
          || currId == 3)) {
        return false;
      }

      if (currId == 0) {
        tokenBody += currToken.getBody();
      }

    } while (currId != 3 && tokenBody.length() <= MAX_SEPARATOR_SIZE);

    if (tokenBody.length() <= MAX_SEPARATOR_SIZE) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Counts consecutive candidate links. The current link belongs to a logical group of links when
   * it is the GROUP_MIN_SIZE-th consecutive candidate.
   *
   * @param token - the current link that could be a candidate
   * @param context - rule context
   * @return <code>true</code> if the current link belongs to a group of links;
   * <code>false</code> otherwise
   */
  public boolean belongsToALogicalSet(HTMLNode token, RuleContext context) {
    boolean ret = false;
    Context parentCurrent = context.getParentContext();

    if (parentCurrent != null) {
      if (token instanceof BeginAnchor && isACandidateLink((BeginAnchor) token)) {
        Integer currentSize = (Integer) parentCurrent.get(CURRENT_GROUP_SIZE);
        int groupSize = 0;
        if (currentSize != null) {
          groupSize = currentSize.intValue();
          ret = (groupSize + 1 == GROUP_MIN_SIZE);
        }
        parentCurrent.put(CURRENT_GROUP_SIZE, new Integer(groupSize + 1));
      } else {
        parentCurrent.put(CURRENT_GROUP_SIZE, null);
      }
    }

    return ret;
  }
}
