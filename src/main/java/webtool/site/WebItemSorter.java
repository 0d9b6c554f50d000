/*
 * Orders site items for display. Error contexts are first replaced by their referring page.
 * Directories sort before non-directories, and items of the same kind are ordered by
 * WebSite.compare on their names.
 */
package webtool.site;

import com.ellelia.util.AppLogger;
import com.ellelia.util.Sorter;

import webtool.errview.ErrorContext;

public class WebItemSorter implements Sorter {
  private static final String NL_WIS_1 = "WIS:1";
  private static final String NL_WIS_2 = "WIS:2";

  public WebItemSorter() {
  }

  public int compare(Object left, Object right) {
  	if (left instanceof ErrorContext)
  		left = ((ErrorContext) left).getReferringPage();
  	
  	if (right instanceof ErrorContext)
  		right = ((ErrorContext) right).getReferringPage();
  	
    // Whichever operand is not a WebItemReference is logged and ordered before the other. If both
    // fail, the left one is reported first because it is checked first.
    if (!(left instanceof WebItemReference)) {
      AppLogger.firewall(NL_WIS_1);
      return -1;
    }
    if (!(right instanceof WebItemReference)) {
      AppLogger.firewall(NL_WIS_2);
      return 1;
    }
    WebItemReference ra = (WebItemReference) left;
    WebItemReference rb = (WebItemReference) right;
    if (ra.isDirectory()) {
      if (!rb.isDirectory())
        return -1;
    } else {
      if (rb.isDirectory())
        return 1;
    }
    return WebSite.compare(ra.getName(), rb.getName());
  }
}
