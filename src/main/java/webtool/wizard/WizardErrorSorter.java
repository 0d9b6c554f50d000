/*
 * Orders WizardErrors first by header, then by message (both ignoring case), then by the referring
 * page's display string through WebSite.compare. The page is reached only when header and message
 * are both equal.
 */
package webtool.wizard;

import com.ellelia.util.Sorter;

import webtool.site.WebItemReference;
import webtool.site.WebSite;

/**
 * A Sorter for comparing WizardErrors.
 */
class WizardErrorSorter implements Sorter {
  public int compare (Object aIn,Object bIn) {
    WizardError a= (WizardError)aIn;
    WizardError b= (WizardError)bIn;
    int diff= a.getHeader().compareToIgnoreCase(b.getHeader());
    if (diff!=0) {
      return diff;
    }

    diff= a.getMessage().compareToIgnoreCase(b.getMessage());
    if (diff!=0) {
      return diff;
    }

    // so far equal, sort by page reference
    WebItemReference pageA= a.getReferringPage();
    WebItemReference pageB= b.getReferringPage();
    return WebSite.compare(pageA.displayString(),pageB.displayString());
  }
}
