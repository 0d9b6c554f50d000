package webtool.report;

import java.io.IOException;
import java.io.PrintWriter;

import webtool.errview.ErrorView;

// something that provides an error view along with a report name and
// directory for the report engine.
public interface Reportable
{
    String getReportName();


    String getReportDirectory();


    ErrorView getReportView();


    /**
     * info pairs this reportable with its view and the sort captured when that info was built.
     */
    boolean showReportSummary(
        ReportEngine e, ReportableInfo info, PrintWriter r, boolean doWrite)
        throws java.io.IOException;


    int showEmailSummary(
        ReportEngine e, ReportableInfo info, PrintWriter r, int startIndex)
        throws java.io.IOException;
}
