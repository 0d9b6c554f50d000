/*
 * Orders error contexts by the file extension of their referring page, then by the page's display
 * string, comparing both with WebSite.compare.
 */
package webtool.report;

import com.ellelia.util.Sorter;

import webtool.errview.ErrorContext;
import webtool.site.WebItemReference;
import webtool.site.WebSite;

class OrphanSorter implements Sorter
{
    public int compare(Object aIn, Object bIn)
    {
        // Sorting anything other than ErrorContext objects fails here with a ClassCastException.
        ErrorContext a = (ErrorContext) aIn,
                     b = (ErrorContext) bIn;

        WebItemReference aRef, bRef;
        aRef = a.getReferringPage();
        bRef = b.getReferringPage();

        // first check the extension
        int x = WebSite.compare(ReportEngine.getExtension(aRef),
                                ReportEngine.getExtension(bRef));
        if(x != 0) { return x; }

        // Ties on extension fall back to the display string, so pages sharing an extension stay
        // grouped and ordered among themselves.
        return WebSite.compare(aRef.displayString(), bRef.displayString());
    }
}
