/*
 * Reports whether a link's own text, read without alt text, equals, ignoring case, the alt
 * attribute of any image inside it; a link with empty text never matches, and the scan stops at
 * the first match.
 */
package webtool.wizard.rules.Accessibility.HTML;

import com.ellelia.api.html.NodeList;
import com.ellelia.html.BeginAnchor;
import com.ellelia.util.StringUtil;

import webtool.wizard.RuleContext;

public class ImageAndTextLink {

  public static final String NL_ALT = "alt";

  public boolean isLinkWithDuplicateAltText(
      BeginAnchor anchor, RuleContext context) {

    boolean ret = false;
    NodeList images = anchor.getElementsByTagName("img");
    String linkText = Section508Util.getBodyText(anchor, false);

    if (linkText.length() > 0) {

      for (int i = 0; (i < images.getLength()) && !ret; i++) {
        BeginAnchor image = (BeginAnchor) images.item(i);

        String alt = image.getAttribute(NL_ALT);

        ret = StringUtil.equalsIgnoreCase(linkText, alt);
      }
    }

    return ret;
  }
}
