/*
 * Bundles a reportable with its error view, recording the view's sort once and a page count that
 * starts at zero.
 */
package webtool.report;

import webtool.errview.ErrorView;

public class ReportableInfo
{
    public ReportableInfo(Reportable r, ErrorView v)
    {
        reportable = r;
        view = v;
        // The sort is read once here, so later sort changes on the view are not reflected; a null
        // view throws NullPointerException.
        sort = v.getCurrentSort();
        nPages = 0;
    }


    public int getNPages() { return nPages; }


    public ErrorView getView() { return view; }


    Reportable reportable;
    ErrorView view;
    int sort;
    int nPages;
}
